/*
 * Robolectric tests that drive the doctor app's follow-up plan screens from login to a saved plan.
 * planFromTemplate logs in, opens the patient 刘娜, passes the start-date check and opens a system
 * template. publishPlan or saveTemplateAsMine then finishes from that template. The other tests
 * reopen the published plan through the patient page's yellow button (openPlan), edit a section
 * through its settings screen, and save through the title-bar menu (clickMenuButton, then menu).
 * Screens load asynchronously, so almost every step waits on a visible condition through
 * AppRun.waitUntil before reading views.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.TemplateDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm.PatientFollowDateSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SelectFollowUpTempActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** D1–D6: follow-up plans and the patient's records. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * planFromTemplate logs in through this rule instance. The static helpers use only AppRun's
     * static methods and need no instance.
     */
    @Rule
    public AppRun run = new AppRun();

    /** D1: a plan needs a start date first; then a template of the case's diagnosis is published for the patient. */
    @Test
    public void createFollowPlanFromTemplate() {
        // All of D1's checks sit inside publishPlan and planFromTemplate: the refusal before a
        // date, both template groups, the publish closing the detail screen, and the changed page
        // button.
        publishPlan();
    }

    /** From the app's start to a plan published for 刘娜; the patient page, showing the plan's button. */
    private Activity publishPlan() {
        // planFromTemplate sets the page field before returning. This method returns that field,
        // so the order of these calls matters.
        PatientFollowDetailActivity detail = planFromTemplate();
        AppRun.click(detail, R.id.tv_right);
        // menu reads the latest popup window, so it must follow the tv_right click that opens the
        // menu.
        menu("直接发布随访计划");
        // Once a plan exists, the patient page's yellow button reads "查看本次随访". openPlan later uses
        // the same button to reopen the plan.
        waitForButton(page, "查看本次随访");
        // Checked after the wait, when the publish has already changed the page.
        assertTrue(detail.isFinishing());
        return page;
    }

    /** D2: a system template, chosen for the patient, is saved under a new name as the doctor's own. */
    @Test
    public void saveTemplateAsMine() {
        // Same start as D1, but the template is saved under a new name instead of being published.
        PatientFollowDetailActivity detail = planFromTemplate();
        AppRun.click(detail, R.id.tv_right);
        menu("另存为我的模版");
        // The menu entry opens a naming dialog, which is the latest dialog shown.
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.et_info)).setText("刘娜的膝关节随访");
        name.findViewById(R.id.tv_ok).performClick();
        waitForFinish(detail);
        // The create screen is still open under the closed detail screen. Opening template
        // selection again reloads both groups.
        AppRun.click(create, R.id.tv_right);
        ExpandableListView list = templates((SelectFollowUpTempActivity) AppRun.follow(create));
        // Group 1 holds the doctor's own templates (group 0 is 系统推荐的随访模版). After the save it has
        // two children, and the new name sits at child 1.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("刘娜的膝关节随访", ((TemplateDomain) list.getExpandableListAdapter().getChild(1, 1)).templateName);
    }

    /**
     * Both fields are set on each planFromTemplate call and read by its callers. JUnit makes a new
     * instance for each test, so they never carry over between tests.
     */
    private Activity page;
    private PatientCreateFollowActivity create;

    /** From the app's start, through the start-date check, to the first system template opened for 刘娜. */
    private PatientFollowDetailActivity planFromTemplate() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        page = PatientsTest.openPatient(main, PatientsTest.openPatients(main), "刘娜");
        // For a patient without a plan, the yellow button asks for confirmation in an alert dialog
        // before plan creation starts.
        AppRun.click(page, R.id.btn_yellow);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        create = (PatientCreateFollowActivity) AppRun.follow(page);
        // Asking for templates before a start date is refused with a toast. That is why the date
        // step below has to come first.
        AppRun.click(create, R.id.tv_right);
        AppRun.waitForToast("请先选择随访开始时间");

        AppRun.click(create, R.id.ll_follow_date);
        PatientFollowDateSelectActivity date = (PatientFollowDateSelectActivity) AppRun.follow(create);
        AppRun.click(date, R.id.ll_operationDate);
        // btn_sure accepts the date dialog's current choice. The date field fills later, so the
        // wait polls for non-empty text.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        AppRun.waitUntil("the start date", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) create.findViewById(R.id.tv_follow_date)).getText().length() > 0;
            }
        });
        // Picking the operation date labels the start date as (手术日期).
        assertEquals("(手术日期)", ((TextView) create.findViewById(R.id.tv_follow_date_info)).getText().toString());

        AppRun.click(create, R.id.tv_right);
        SelectFollowUpTempActivity select = (SelectFollowUpTempActivity) AppRun.follow(create);
        ExpandableListView list = templates(select);
        // The system group has two templates. The doctor's group (1) starts with 李文's template.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("李文的关节术后随访", ((TemplateDomain) list.getExpandableListAdapter().getChild(1, 0)).templateName);
        assertEquals("系统推荐的随访模版", ProfileJobsTest.text(AppRun.row(list, 0), R.id.tv_group_name));
        // The packed (group 0, child 0) position becomes a flat row index that counts group header
        // rows. With group 0's header at flat row 0, its first child is at 1.
        int chosen = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        assertEquals("膝关节置换术后随访", ProfileJobsTest.text(AppRun.row(list, chosen), R.id.tv_template_name));
        // The view is null. Only the position tells the list which template was chosen.
        list.performItemClick(null, chosen, 0);

        final PatientFollowDetailActivity detail = (PatientFollowDetailActivity) AppRun.follow(select);
        // The patient's name appears once the opened template has loaded for this patient.
        AppRun.waitUntil("the plan's patient", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "刘娜".equals(((TextView) detail.findViewById(R.id.tv_patient_name)).getText().toString());
            }
        });
        return detail;
    }

    /**
     * The adapter arrives asynchronously. The list is returned only once it exists and holds both
     * groups, system and the doctor's own, so the counts read by callers are stable.
     */
    private static ExpandableListView templates(SelectFollowUpTempActivity select) {
        final ExpandableListView list = (ExpandableListView) select.findViewById(R.id.expand_list);
        AppRun.waitUntil("both template groups", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        return list;
    }

    /** D2: the published plan opens from the patient page; a section switched off is kept, then the plan is ended. */
    @Test
    public void viewChangeAndEndPlan() {
        // The returned page is the patient page, whose yellow button now opens the plan.
        Activity page = publishPlan();
        PatientFollowDetailActivity detail = openPlan(page);
        // ll_classify holds the plan's tab buttons, and openPlan waits for six of them. The first
        // tab is 复诊.
        assertEquals("复诊", ((TextView) ((ViewGroup) detail.findViewById(R.id.ll_classify)).getChildAt(0)).getText().toString());
        assertTrue(AppRun.shows(detail.getCurrentFragment().getView(), "复诊项目:"));
        // Guards against a label built from a missing value and shown as "null:".
        assertFalse(AppRun.shows(detail.getCurrentFragment().getView(), "null:"));
        // sb_close is the section's on/off switch. It starts on in the template.
        CompoundButton section = (CompoundButton) detail.getCurrentFragment().getView().findViewById(R.id.sb_close);
        assertTrue(section.isChecked());
        section.performClick();
        // This uses the title bar's own menu button, not the fragment's view with the same id.
        clickMenuButton(detail);
        menu("保存修改");
        waitForFinish(detail);

        // Reopening loads the saved plan, so the switch being off proves the change was kept.
        detail = openPlan(page);
        assertFalse(((CompoundButton) detail.getCurrentFragment().getView().findViewById(R.id.sb_close)).isChecked());
        clickMenuButton(detail);
        menu("终止随访");
        waitForFinish(detail);
        // Ending the plan closes the detail screen and shows a toast. The patient page's button
        // then goes back to "创建新的病历".
        AppRun.waitForToast("随访已终止");
        waitForButton(page, "创建新的病历");
    }

    /** D3: a plan's free-text section is edited; empty guidance is refused, new guidance stays with the plan. */
    @Test
    public void editSectionGuidance() {
        Activity page = publishPlan();
        PatientFollowDetailActivity detail = openPlan(page);
        View section = emergencySection(detail);
        // ll_item opens the section's guidance editor.
        section.findViewById(R.id.ll_item).performClick();
        Activity settings = AppRun.follow(detail);
        // A single space counts as empty guidance. It is refused with a toast, and the editor
        // stays open for the next try.
        AppRun.type(settings, R.id.et_guides_content, " ");
        AppRun.click(settings, R.id.tv_right);
        AppRun.waitForToast("请填写紧急情况");
        AppRun.type(settings, R.id.et_guides_content, "术后出血请立即就诊");
        // Accepted guidance closes the editor at once, so no wait is needed. The text lasts only
        // after 保存修改 below.
        AppRun.click(settings, R.id.tv_right);
        assertTrue(settings.isFinishing());
        clickMenuButton(detail);
        menu("保存修改");
        waitForFinish(detail);

        // The reopened plan's emergency tab shows the new guidance.
        assertTrue(AppRun.shows(emergencySection(openPlan(page)), "术后出血请立即就诊"));
    }

    /** D3: a check item is added (a name already listed is refused) and a scale changed through the list and its detail; the saved plan keeps both. */
    @Test
    public void addCheckItemAndChangeScale() {
        Activity page = publishPlan();
        PatientFollowDetailActivity detail = openPlan(page);
        // The section row lists each item's name in brackets, followed by its time.
        assertTrue("an item's time beside its name", AppRun.shows(sectionRow(detail, "检查检验"), "[血常规] 随访开始后14天"));
        Activity settings = section(detail, "检查检验");
        // 血常规 already exists, so it is refused. The same editor stays open and takes the accepted
        // name next.
        Activity item = addRefused(settings, R.id.et_name, "血常规", "不能输入相同的检查项");
        AppRun.type(item, R.id.et_name, "C反应蛋白");
        AppRun.click(item, R.id.tv_right);
        assertTrue(item.isFinishing());
        // The settings screen's tv_right confirms the section's changes back to the plan.
        AppRun.click(settings, R.id.tv_right);

        settings = section(detail, "量表");
        // Tapping an existing item opens its editor instead of a new one.
        tap(row(settings, "膝关节HSS评分"));
        Activity scale = editor(settings);
        AppRun.click(scale, R.id.ll_scale_select);
        Activity scales = AppRun.follow(scale);
        ListView list = ((PullToRefreshListView) scales.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(list, 2);
        // Skips the pull-to-refresh header rows; at is the second data row.
        int at = list.getHeaderViewsCount() + 1;
        assertEquals("WOMAC骨关节炎指数", ProfileJobsTest.text(AppRun.row(list, at), R.id.tv_name));
        list.performItemClick(AppRun.row(list, at), at, at);
        final Activity preview = AppRun.follow(scales);
        // The preview's right button reads 确定 only once the scale's questions have loaded.
        AppRun.waitUntil("the scale's questions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "确定".equals(((TextView) preview.findViewById(R.id.tv_right)).getText().toString());
            }
        });
        AppRun.click(preview, R.id.tv_right);
        // Confirming the preview also closes the scale list.
        assertTrue(scales.isFinishing());
        AppRun.click(scale, R.id.tv_right);
        AppRun.click(settings, R.id.tv_right);
        // Saves the plan, then checks each section for the item added to it.
        savedWith(page, detail, "检查检验", "C反应蛋白", "量表", "WOMAC骨关节炎指数");
    }

    /** D3: a note is written to a questionnaire item's question; a question needs an answer, with one it is added; a medicine of the second category is picked from the list; the saved plan keeps both. */
    @Test
    public void addQuestionAndMedicine() {
        Activity page = publishPlan();
        PatientFollowDetailActivity detail = openPlan(page);
        Activity settings = section(detail, "问题");
        tap(row(settings, "术后膝关节问卷"));
        Activity survey = AppRun.follow(settings);
        // The item's question, and below it the item's time.
        ListView asked = ((PullToRefreshListView) survey.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(AppRun.shows(AppRun.row(asked, 0), "伤口还疼吗"));
        // The survey list's last row holds the item's time, here 默认时间.
        assertEquals("默认时间", ProfileJobsTest.text(AppRun.row(asked, asked.getAdapter().getCount() - 1), R.id.tv_time_title));
        // The note goes into the first question row before the survey editor closes.
        note(survey).setText("肿痛加重请复诊");
        AppRun.click(survey, R.id.tv_right);
        assertTrue(survey.isFinishing());
        // A question with no answer is refused. The open editor then gets one through the answer
        // dialog.
        Activity question = addRefused(settings, R.id.et_guides_content, "膝关节还肿吗", "请创建至少一个答案!");
        AppRun.click(question, R.id.btn_add_answer);
        Dialog answer = ShadowDialog.getLatestDialog();
        ((TextView) answer.findViewById(R.id.et_input)).setText("不肿");
        answer.findViewById(R.id.bt_ok).performClick();
        AppRun.click(question, R.id.tv_right);
        assertTrue(question.isFinishing());
        AppRun.click(settings, R.id.tv_right);

        final Activity medicines = section(detail, "用药");
        AppRun.waitUntil("the medicines", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The medicine data is cached in shared preferences under
                // PathUtil.SP_HTTP_MEDICAL_DATA. An empty string means it has not loaded yet.
                return !SharedPreferencesTool.getSharedPreferences(medicines, PathUtil.SP_HTTP_MEDICAL_DATA, "").isEmpty();
            }
        });
        AppRun.click(medicines, R.id.btn_add_item);
        Activity medicine = AppRun.follow(medicines);
        AppRun.click(medicine, R.id.ll_medical);
        Activity list = AppRun.follow(medicine);
        // Selecting the second category's checkbox fills lv_medical with that category's drugs.
        tap(((ViewGroup) list.findViewById(R.id.ll_category_group)).getChildAt(1).findViewById(R.id.cb_select));
        ListView drugs = (ListView) list.findViewById(R.id.lv_medical);
        assertEquals("利伐沙班", ProfileJobsTest.text(AppRun.row(drugs, 0), R.id.tv_name));
        // Picking a drug closes the list and returns to the medicine editor.
        tap(AppRun.row(drugs, 0));
        assertTrue(list.isFinishing());
        AppRun.type(medicine, R.id.et_amountUsed, "10mg");
        AppRun.click(medicine, R.id.tv_right);
        AppRun.click(medicines, R.id.tv_right);
        // savedWith returns the reopened plan, where the questionnaire item's note is checked as
        // well.
        settings = section(savedWith(page, detail, "问题", "膝关节还肿吗", "用药", "利伐沙班"), "问题");
        tap(row(settings, "术后膝关节问卷"));
        assertEquals("肿痛加重请复诊", note(AppRun.follow(settings)).getText().toString());
    }

    /** The section's default items, opened from the settings screen once they show. */
    private static Activity defaults(Activity settings) {
        // btn_find_orig_item opens the section's default items. The wait expects exactly two of
        // them in ll_main_select.
        AppRun.click(settings, R.id.btn_find_orig_item);
        final Activity defaults = AppRun.follow(settings);
        AppRun.waitUntil("the default items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) defaults.findViewById(R.id.ll_main_select)).getChildCount() == 2;
            }
        });
        return defaults;
    }

    /** The note field of the questionnaire item's first question. */
    private static TextView note(Activity survey) {
        // The first question is the first row after the list's header views.
        ListView list = ((PullToRefreshListView) survey.findViewById(R.id.listView)).getRefreshableView();
        return (TextView) AppRun.row(list, list.getHeaderViewsCount()).findViewById(R.id.et_guide);
    }

    /** D3: a deleted check item comes back from the section's default items; a key figure needs its days, set once, then a repeat and back; a free-text item needs a title of its own. */
    @Test
    public void restoreDefaultItemAndAddKeyFigureAndText() {
        PatientFollowDetailActivity detail = openPlan(publishPlan());
        Activity settings = section(detail, "检查检验");
        // Confirmed unchanged, the default items keep 血常规, which is one of them.
        AppRun.click(defaults(settings), R.id.tv_right);
        assertTrue(AppRun.shows(settings.findViewById(R.id.ll_item_group), "血常规"));
        // iv_delete removes the item from the settings screen right away.
        tap(row(settings, "血常规").findViewById(R.id.iv_delete));
        assertFalse(AppRun.shows(settings.findViewById(R.id.ll_item_group), "血常规"));
        Activity defaults = defaults(settings);
        // Turning the first default's switch on and confirming brings 血常规 back.
        tap(((ViewGroup) defaults.findViewById(R.id.ll_main_select)).getChildAt(0).findViewById(R.id.sb_swith));
        AppRun.click(defaults, R.id.tv_right);
        assertTrue(AppRun.shows(settings.findViewById(R.id.ll_item_group), "血常规"));
        AppRun.click(settings, R.id.tv_right);

        settings = section(detail, "关键指标");
        // A key figure with a name but no time node is refused. The unit and the time are then set
        // in the same editor.
        Activity figure = addRefused(settings, R.id.et_key_name, "体温", "请设置随访时间节点");
        AppRun.type(figure, R.id.et_unit, "℃");
        AppRun.click(figure, R.id.ll_mydefine_execute);
        Activity once = AppRun.follow(figure);
        GridView days = (GridView) once.findViewById(R.id.gv_day);
        // Grid cells count from 0, so day cell 2 reads "3" and month cell 0 reads "1".
        assertEquals("3", ProfileJobsTest.text(AppRun.row(days, 2), R.id.cb_select));
        GridView months = (GridView) once.findViewById(R.id.gv_month);
        assertEquals("1", ProfileJobsTest.text(AppRun.row(months, 0), R.id.cb_select));
        tap(AppRun.row(days, 2).findViewById(R.id.cb_select));
        AppRun.click(once, R.id.tv_right);
        // Choosing day 3 once shows up as 随访开始后3天.
        assertTrue(AppRun.shows(figure.findViewById(R.id.tv_mydefine_execute_info), "随访开始后3天"));
        // Repeat row 1 is 每周. With that repeat set, the save below is refused for lacking a start
        // time, and picking row 0 again lets it through.
        repeat(figure, 1);
        assertEquals("每周", ((TextView) figure.findViewById(R.id.tv_mydefine_interval)).getText().toString());
        AppRun.click(figure, R.id.tv_right);
        AppRun.waitForToast("请选择开始时间");
        repeat(figure, 0);
        AppRun.click(figure, R.id.tv_right);
        assertTrue(figure.isFinishing());
        assertTrue(AppRun.shows(row(settings, "体温"), "随访开始后3天"));
        AppRun.click(settings, R.id.tv_right);

        settings = section(detail, "医嘱");
        // 康复锻炼 is already a title in this section, so it is refused.
        Activity advice = addRefused(settings, R.id.et_name, "康复锻炼", "标题不能重复");
        AppRun.type(advice, R.id.et_name, "饮食");
        AppRun.type(advice, R.id.et_guides_content, "清淡饮食");
        AppRun.click(advice, R.id.tv_right);
        assertTrue(AppRun.shows(row(settings, "饮食"), "清淡饮食"));
    }

    /** D3: the plan's questionnaire section takes one of the doctor's questionnaires, with its questions. */
    @Test
    public void addMyQuestionnaire() {
        Activity page = publishPlan();
        PatientFollowDetailActivity detail = openPlan(page);
        Activity settings = section(detail, "问卷");
        AppRun.click(settings, R.id.btn_add_item);
        Activity mine = AppRun.follow(settings);
        // Opens the doctor's questionnaire with this title; its questions screen follows.
        TemplatesTest.tap(mine, "李文的术后疼痛问卷");
        Activity questions = AppRun.follow(mine);
        // row throws if the question is missing, so this call is itself the check.
        row(questions, "今天伤口疼痛程度");
        AppRun.click(questions, R.id.tv_right);
        // Confirming the questions closes both the questions screen and the list of
        // questionnaires.
        assertTrue(mine.isFinishing() && questions.isFinishing());
        AppRun.click(settings, R.id.tv_right);
        savedWith(page, detail, "问卷", "李文的术后疼痛问卷");
    }

    /** The section's new item, typed into that field, refused with that message when done. */
    private static Activity addRefused(Activity settings, int field, String text, String refusal) {
        // The editor is returned still open after the refusal, so callers can change the field and
        // try again.
        AppRun.click(settings, R.id.btn_add_item);
        Activity item = editor(settings);
        AppRun.type(item, field, text);
        AppRun.click(item, R.id.tv_right);
        AppRun.waitForToast(refusal);
        return item;
    }

    /** Picks the repeat interval of that row for the item. */
    private static void repeat(Activity editor, int at) {
        // The row must show a name before it is tapped. Picking it closes the interval list.
        AppRun.click(editor, R.id.ll_mydefine_interval);
        Activity interval = AppRun.follow(editor);
        ListView list = (ListView) interval.findViewById(R.id.list);
        assertTrue(ProfileJobsTest.text(AppRun.row(list, at), R.id.tv_name).length() > 0);
        tap(AppRun.row(list, at));
        assertTrue(interval.isFinishing());
    }

    /** The section of the plan's third tab (随访项目) with this title, its settings opened. */
    private static Activity section(PatientFollowDetailActivity detail, String title) {
        // ll_click_parent is the part of the section row that opens its settings.
        tap(sectionRow(detail, title).findViewById(R.id.ll_click_parent));
        return AppRun.follow(detail);
    }

    /** The section of the plan's third tab (随访项目) with this title. */
    private static View sectionRow(PatientFollowDetailActivity detail, String title) {
        ((CompoundButton) ((ViewGroup) detail.findViewById(R.id.ll_classify)).getChildAt(4)).setChecked(true);
        // Checking tab 4 switches fragments. Idling the main looper runs that switch, so
        // getCurrentFragment returns the new tab.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup sections = (ViewGroup) detail.getCurrentFragment().getView().findViewById(R.id.ll_parent);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View s = sections.getChildAt(i);
            if (title.equals(((TextView) s.findViewById(R.id.tv_title)).getText().toString())) return s;
        }
        // Reached when no section on the tab has this title.
        throw new AssertionError("no section " + title);
    }

    /** The settings screen's item row with this title. */
    private static View row(Activity settings, String title) {
        // Matches on the item name only, so the first row showing the title is returned.
        ViewGroup items = (ViewGroup) settings.findViewById(R.id.ll_item_group);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (AppRun.shows(items.getChildAt(i).findViewById(R.id.tv_item_name), title)) return items.getChildAt(i);
        }
        throw new AssertionError("no item " + title);
    }

    /** The item editor started from the settings screen, once it shows its item. */
    private static Activity editor(Activity settings) {
        final Activity editor = AppRun.follow(settings);
        AppRun.waitUntil("the item", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) editor.findViewById(R.id.tv_right)).getText().length() > 0;
            }
        });
        return editor;
    }

    private static void tap(View view) {
        // Robolectric's idleFor moves the clock one second and runs the work due by then before
        // the click. idle after the click runs what the click posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Saves the plan, opens it again and finds each section's (name, item) pair listed; the plan reopened. */
    private static PatientFollowDetailActivity savedWith(Activity page, PatientFollowDetailActivity detail, String... sectionItems) {
        // sectionItems holds (section, item) pairs, so it needs an even length. An odd count reads
        // past the end.
        clickMenuButton(detail);
        menu("保存修改");
        waitForFinish(detail);
        detail = openPlan(page);
        for (int i = 0; i < sectionItems.length; i += 2) {
            assertTrue(AppRun.shows(section(detail, sectionItems[i]).findViewById(R.id.ll_item_group), sectionItems[i + 1]));
        }
        return detail;
    }

    /** The plan's second tab, 紧急情况, shown. */
    private static View emergencySection(PatientFollowDetailActivity detail) {
        ((CompoundButton) ((ViewGroup) detail.findViewById(R.id.ll_classify)).getChildAt(2)).setChecked(true);
        // Checking tab 2 and idling lets the emergency fragment become current before its view is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return detail.getCurrentFragment().getView();
    }

    private static PatientFollowDetailActivity openPlan(Activity page) {
        // Once a plan exists, the yellow button opens it. The plan is ready when all six tab
        // buttons exist.
        AppRun.click(page, R.id.btn_yellow);
        final PatientFollowDetailActivity detail = (PatientFollowDetailActivity) AppRun.follow(page);
        AppRun.waitUntil("the plan's sections", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) detail.findViewById(R.id.ll_classify)).getChildCount() == 6;
            }
        });
        return detail;
    }

    /** The detail screen's own menu button, in its title bar (its section pages hold another view of that id). */
    static void clickMenuButton(PatientFollowDetailActivity detail) {
        // Only the siblings of the title text are searched. That skips the section page's view
        // with the same iv_right id.
        ViewGroup root = (ViewGroup) detail.findViewById(R.id.tv_title_info).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.iv_right) root.getChildAt(i).performClick();
        }
    }

    static void waitForFinish(final Activity screen) {
        // The screen's class name labels the wait in its failure message.
        AppRun.waitUntil(screen.getClass().getSimpleName() + " closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Taps the entry of the detail screen's menu with this text. */
    static void menu(String text) {
        // The detail menu is a popup window. Its list is read from the latest popup Robolectric
        // recorded.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        String entries = "";
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = AppRun.row(menu, i);
            // The entries are collected so a failed lookup can list every text it saw.
            entries += " " + ((TextView) row.findViewById(R.id.tv_group_name)).getText();
            if (text.equals(((TextView) row.findViewById(R.id.tv_group_name)).getText().toString())) {
                // Only the first entry with a matching text is clicked.
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text + " in" + entries);
    }

    private static void waitForButton(final Activity page, final String text) {
        AppRun.waitUntil("the page's button " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the page's yellow button until its text matches. The text changes when a
                // plan is published or ended.
                return text.equals(((TextView) page.findViewById(R.id.btn_yellow)).getText().toString());
            }
        });
    }
}
