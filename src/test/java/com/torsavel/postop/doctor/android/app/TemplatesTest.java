/*
 * Drives the "me" tab's template and questionnaire menus: opening, renaming, saving as the
 * doctor's own, creating, deleting, and searching or creating the diagnoses and treatments they
 * are filed under. menu logs in and opens a menu row. position polls a screen's list until a row
 * shows a text, and tap clicks that row. standardTemplates and diagnosesOfQuestionnaires store the
 * doctor's own list screen in the field mine, so that a test can later check that a saved item
 * joined that list. Screens stay alive under the ones they start, which is why mine can still be
 * read.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientScaleDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.CreateDiseaseActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.CreateNewFollowActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyCustomerTemplateListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyFollowFactoryActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyTemplateListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SearchPlanDiseaseActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SelectOperationActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SystemFollowupQuestionareListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** D7–D10: the doctor's follow-up templates and questionnaires, and the diagnoses they are found by. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Each test method gets a fresh rule and a fresh instance of this class, so mine never carries
     * over between tests.
     */
    @Rule
    public AppRun run = new AppRun();

    /** From the app's start, the "me" tab's menu row with this text; the screen it opens. */
    private Activity menu(String text) {
        // Every menu row that shows the text is clicked, and the screen that the main activity
        // starts is then followed.
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        AppRun.click(main, R.id.tv_tab_me);
        ViewGroup rows = (ViewGroup) main.getProfileFragment().getView().findViewById(R.id.ll_additional_mune_group);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRun.shows(rows.getChildAt(i), text)) rows.getChildAt(i).performClick();
        }
        return AppRun.follow(main);
    }

    /** The position in the screen's list of the row that shows the text, once the list shows it. */
    private static int position(final Activity screen, final String text) {
        // The position is returned through a one-element array, because the anonymous Callable can
        // only capture final locals but has to report the index it found.
        final int[] position = new int[1];
        AppRun.waitUntil("a row " + text + " on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = ProfileJobsTest.list(screen.getWindow().getDecorView());
                // Each poll looks up the list and its adapter again. A missing adapter ends the
                // scan as not found instead of failing, and the first row that matches wins.
                for (position[0] = 0; list.getAdapter() != null && position[0] < list.getAdapter().getCount(); position[0]++) {
                    if (AppRun.shows(AppRun.row(list, position[0]), text)) return true;
                }
                return false;
            }
        });
        return position[0];
    }

    /** Taps the list's row with the text, as the row or the list takes the tap. */
    static void tap(Activity screen, String text) {
        // The position is found before the list is fetched again, so the tap hits a row that is
        // already showing the text.
        int position = position(screen, text);
        ListView list = ProfileJobsTest.list(screen.getWindow().getDecorView());
        View item = AppRun.row(list, position);
        // Main-looper tasks due within the next second are run first, so that work still pending
        // on the list does not run after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Some rows have their own click listener and ignore performItemClick, so the row is
        // clicked directly when it has one.
        if (item.hasOnClickListeners()) {
            item.performClick();
        } else {
            list.performItemClick(item, position, position);
        }
        // The final idle runs whatever the tap posted, so the screen it starts is already recorded
        // when follow is called next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** D7: my template opens, is renamed and saved (the list shows the new name), then deleted. */
    @Test
    public void myTemplateIsOpenedSavedAndDeleted() {
        // My template list must contain the named template. Tapping it opens the detail screen,
        // which is polled until the name field is filled.
        Activity list = menu("我的随访模板库");
        assertEquals(MyTemplateListActivity.class, list.getClass());
        tap(list, "李文的关节术后随访");
        final PatientFollowDetailActivity detail = (PatientFollowDetailActivity) AppRun.follow(list);
        AppRun.waitUntil("the template's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李文的关节术后随访".equals(((TextView) detail.findViewById(R.id.et_follow_name)).getText().toString());
            }
        });
        AppRun.type(detail, R.id.et_follow_name, "李文的髋膝术后随访");
        AppRun.click(detail, R.id.tv_right);
        // After the rename is saved and the detail closes, the list is searched for the new name
        // before its row's delete button is clicked.
        FollowTest.waitForFinish(detail);
        ListView rows = ProfileJobsTest.list(list.getWindow().getDecorView());
        AppRun.row(rows, position(list, "李文的髋膝术后随访")).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The list must end empty, so this template has to be the only one on it.
        ProfileJobsTest.waitForRows(rows, 0);
    }

    /** From the app's start to the system templates of 膝关节骨性关节炎, found by "+" on my template list. */
    private Activity standardTemplates() {
        // Waiting for a known row makes sure the list has loaded before "+" is tapped, and mine is
        // kept for the tests that check this list again.
        mine = menu("我的随访模板库");
        position(mine, "李文的关节术后随访");
        AppRun.click(mine, R.id.iv_right);
        Activity diagnoses = AppRun.follow(mine);
        assertEquals(SelectOperationActivity.class, diagnoses.getClass());
        tap(diagnoses, "膝关节骨性关节炎");
        Activity standard = AppRun.follow(diagnoses);
        assertEquals(MyCustomerTemplateListActivity.class, standard.getClass());
        // The named row is awaited so that callers get a loaded list of the diagnosis's system
        // templates.
        position(standard, "膝关节置换术后随访");
        return standard;
    }

    /**
     * Set by the helpers that open my template list or my questionnaire list, and read after a
     * save to find the new row on that list.
     */
    private Activity mine;

    /** D7 and D8: "+" finds the system templates of a diagnosis; one is saved as mine and joins my list. */
    @Test
    public void systemTemplateOfADiagnosisIsSavedAsMine() {
        Activity standard = standardTemplates();
        tap(standard, "膝关节置换快速康复");
        final PatientFollowDetailActivity detail = (PatientFollowDetailActivity) AppRun.follow(standard);
        // Opening a system template closes the list it came from, and this is asserted at once,
        // right after the follow.
        assertTrue(standard.isFinishing());
        AppRun.waitUntil("the template's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "膝关节置换快速康复".equals(((TextView) detail.findViewById(R.id.et_follow_name)).getText().toString());
            }
        });
        // "Save as" is found in the detail's menu. It asks for a name in a dialog, and the new
        // name must then appear on mine.
        FollowTest.clickMenuButton(detail);
        FollowTest.menu("另存为我的模版");
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.et_info)).setText("李文的快速康复随访");
        name.findViewById(R.id.tv_ok).performClick();
        FollowTest.waitForFinish(detail);
        position(mine, "李文的快速康复随访");
    }

    /** D8: a custom template is asked for by a message, which must not be empty. */
    @Test
    public void customTemplateIsAskedFor() {
        Activity standard = standardTemplates();
        AppRun.click(standard, R.id.iv_right);
        // The "+" on the system list opens a dialog, and its OK button leads to the screen that
        // takes the request message.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Activity ask = AppRun.follow(standard);
        AppRun.click(ask, R.id.tv_right);
        // An empty message is refused with a toast. After the text is typed, the toast counts this
        // as the first request and the screen closes.
        AppRun.waitForToast("请输入您要留言的内容的内容");
        ((MaxLengthEdit) ask.findViewById(R.id.ml_et_feedback)).setText("膝关节置换术后一年的科研随访模板");
        AppRun.click(ask, R.id.tv_right);
        AppRun.waitForToast("已收到您的第1条定制需求，工作人员会尽快与您联系");
        assertTrue(ask.isFinishing());
    }

    /** D9: a new questionnaire needs a name and a question; with both it is saved and joins my list. */
    @Test
    public void questionnaireIsCreated() {
        // The local mine hides the field, because this test starts from the questionnaire list
        // directly.
        Activity mine = menu("我的随访问卷");
        assertEquals(MyFollowFactoryActivity.class, mine.getClass());
        position(mine, "李文的术后疼痛问卷");
        AppRun.click(mine, R.id.iv_right);
        // The "+" dialog's first choice creates a questionnaire. The name dialog refuses an empty
        // name with a toast and stays open for the retry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.tv_ok).performClick();
        AppRun.waitForToast("问卷名称不能为空");
        ((TextView) name.findViewById(R.id.et_info)).setText("膝关节术后满意度");
        name.findViewById(R.id.tv_ok).performClick();
        Activity create = AppRun.follow(mine);
        assertEquals(CreateNewFollowActivity.class, create.getClass());
        // Saving a questionnaire with no question is refused with a toast.
        AppRun.click(create, R.id.tv_right);
        AppRun.waitForToast("还未创建问题");

        AppRun.click(create, R.id.btn_add_new_ques);
        final Activity question = AppRun.follow(create);
        AppRun.waitUntil("the new question", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The question screen's feedback section has to become visible before the question
                // text can be typed.
                return question.findViewById(R.id.ll_diseasen_feedback).getVisibility() == View.VISIBLE;
            }
        });
        AppRun.type(question, R.id.et_guides_content, "您对手术效果是否满意");
        AppRun.click(question, R.id.cb_select_answer);
        AppRun.click(question, R.id.tv_right);
        // Saving the question closes its screen at once. The questionnaire is then saved and must
        // show on my list under its new name.
        assertTrue(question.isFinishing());
        AppRun.click(create, R.id.tv_right);
        FollowTest.waitForFinish(create);
        position(mine, "膝关节术后满意度");
    }

    /** D9: my questionnaires are renamed, a plain one in its editor and one of conditions in its own screen, and deleted. */
    @Test
    public void questionnairesAreEditedAndDeleted() {
        Activity mine = menu("我的随访问卷");
        // The wound questionnaire opens in PatientScaleDetailActivity, which is polled until its
        // right button reads as save.
        tap(mine, "李文的伤口观察问卷");
        final Activity conditions = AppRun.follow(mine);
        assertEquals(PatientScaleDetailActivity.class, conditions.getClass());
        AppRun.waitUntil("the save button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保存".equals(((TextView) conditions.findViewById(R.id.tv_right)).getText().toString());
            }
        });
        assertTrue(AppRun.shows(AppRun.row(ProfileJobsTest.list(conditions.getWindow().getDecorView()), 0), "伤口是否红肿"));
        // Saving there asks for a name in a dialog. An empty name gets a toast, and the typed name
        // is then saved.
        AppRun.click(conditions, R.id.tv_right);
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.tv_ok).performClick();
        AppRun.waitForToast("问卷名称不能为空");
        ((TextView) name.findViewById(R.id.et_info)).setText("李文的伤口红肿问卷");
        name.findViewById(R.id.tv_ok).performClick();
        FollowTest.waitForFinish(conditions);

        // The pain questionnaire opens in another editor, where it is renamed in edit_rename and
        // then saved.
        tap(mine, "李文的术后疼痛问卷");
        final Activity edit = AppRun.follow(mine);
        AppRun.waitUntil("the questionnaire's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李文的术后疼痛问卷".equals(((TextView) edit.findViewById(R.id.edit_rename)).getText().toString());
            }
        });
        AppRun.type(edit, R.id.edit_rename, "李文的伤口疼痛问卷");
        AppRun.click(edit, R.id.tv_right);
        FollowTest.waitForFinish(edit);

        ListView rows = ProfileJobsTest.list(mine.getWindow().getDecorView());
        // Deleting the renamed questionnaire, then confirming, must leave only the renamed wound
        // questionnaire on the list.
        AppRun.row(rows, position(mine, "李文的伤口疼痛问卷")).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        position(mine, "李文的伤口红肿问卷");
        ProfileJobsTest.waitForRows(rows, 1);
    }

    /** From the app's start, the diagnoses by which "+" on my questionnaires finds the system's. */
    private Activity diagnosesOfQuestionnaires() {
        mine = menu("我的随访问卷");
        // The "+" dialog's second choice leads to the diagnoses list, and mine is kept for the
        // checks after a save.
        position(mine, "李文的术后疼痛问卷");
        AppRun.click(mine, R.id.iv_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        final Activity diagnoses = AppRun.follow(mine);
        assertEquals(SelectOperationActivity.class, diagnoses.getClass());
        AppRun.waitUntil("the diagnoses' search", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search row gets its listener only after loading. Clicking it before then
                // would start nothing, so the helper waits for the listener.
                return diagnoses.findViewById(R.id.ll_search_disease).hasOnClickListeners();
            }
        });
        return diagnoses;
    }

    /** D9: a system questionnaire of a diagnosis is saved as mine under a new name. */
    @Test
    public void systemQuestionnaireOfADiagnosisIsSavedAsMine() {
        Activity diagnoses = diagnosesOfQuestionnaires();
        tap(diagnoses, "膝关节骨性关节炎");
        Activity system = AppRun.follow(diagnoses);
        assertEquals(SystemFollowupQuestionareListActivity.class, system.getClass());
        // The system questionnaire opens with a save-as button that appears and gets its listener
        // later, so both are awaited before the click.
        tap(system, "膝关节术后功能问卷");
        final Activity questionnaire = AppRun.follow(system);
        AppRun.waitUntil("the save-as button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View saveAs = questionnaire.findViewById(R.id.iv_right_second);
                return saveAs.getVisibility() == View.VISIBLE && saveAs.hasOnClickListeners();
            }
        });
        AppRun.click(questionnaire, R.id.iv_right_second);
        // The save-as button shows a popup whose first row is the "save as my questionnaire" item,
        // and choosing it opens a name dialog.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        assertEquals("另存为我的问卷", ProfileJobsTest.text(AppRun.row(menu, 0), R.id.tv_group_name));
        menu.performItemClick(null, 0, 0);
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.et_info)).setText("李文的膝关节功能问卷");
        name.findViewById(R.id.tv_ok).performClick();
        FollowTest.waitForFinish(questionnaire);
        position(mine, "李文的膝关节功能问卷");
    }

    /** D10: a diagnosis is found by a word and picked; one not found is created under a body part, which it needs. */
    @Test
    public void diagnosisIsSearchedAndCreated() {
        final Activity diagnoses = diagnosesOfQuestionnaires();
        AppRun.click(diagnoses, R.id.ll_search_disease);
        Activity search = AppRun.follow(diagnoses);
        assertEquals(SearchPlanDiseaseActivityV2.class, search.getClass());
        AppRun.type(search, R.id.et_search, "骨折");
        // Searching by a word must list one match, and then the other match is tapped, which opens
        // the system questionnaires of that diagnosis.
        position(search, "股骨颈骨折");
        tap(search, "桡骨远端骨折");
        assertEquals(SystemFollowupQuestionareListActivity.class, AppRun.follow(search).getClass());
        ListView list = ProfileJobsTest.list(diagnoses.getWindow().getDecorView());
        boolean picked = false;
        // The picked diagnosis must show among the diagnoses list's header rows. The OR keeps the
        // result true once any header row shows it.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) picked |= AppRun.shows(AppRun.row(list, i), "桡骨远端骨折");
        assertTrue(picked);

        AppRun.click(diagnoses, R.id.ll_search_disease);
        final Activity again = AppRun.follow(diagnoses);
        AppRun.type(again, R.id.et_search, "踝关节骨折");
        // A search that finds nothing shows the create button, which opens CreateDiseaseActivity.
        AppRun.waitUntil("nothing found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.bt_creat_new).getVisibility() == View.VISIBLE;
            }
        });
        AppRun.click(again, R.id.bt_creat_new);
        Activity create = AppRun.follow(again);
        assertEquals(CreateDiseaseActivity.class, create.getClass());
        // Saving without a body part is refused with a toast. Once a part is tapped, saving opens
        // the system list titled with the new diagnosis.
        AppRun.click(create, R.id.tv_right);
        AppRun.waitForToast("请选择关联部位");
        tap(create, "腕部");
        AppRun.click(create, R.id.tv_right);
        // The system list is started from the diagnoses screen, not from the create screen, so the
        // new screen is followed from diagnoses.
        Activity system = AppRun.follow(diagnoses);
        assertEquals(SystemFollowupQuestionareListActivity.class, system.getClass());
        assertEquals("踝关节骨折", ((TextView) system.findViewById(R.id.tv_title_info)).getText().toString());
    }

    /** D10: a plan's treatments: one not found is created (no body part asked) and kept with the case. */
    @Test
    public void treatmentIsCreatedForAPlan() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        Activity page = PatientsTest.openPatient(main, PatientsTest.openPatients(main), "刘娜");
        // On the patient page, the yellow button and the confirm dialog open the screen that
        // creates the case's follow-up plan.
        AppRun.click(page, R.id.btn_yellow);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        Activity create = AppRun.follow(page);
        assertEquals(PatientCreateFollowActivity.class, create.getClass());
        AppRun.click(create, R.id.ll_operationNames);
        Activity treatments = AppRun.follow(create);
        // The treatment list is awaited before searching, and a search that finds nothing offers
        // to create the doctor's own treatment.
        position(treatments, "髋关节置换术");
        AppRun.click(treatments, R.id.ll_search_disease);
        final Activity search = AppRun.follow(treatments);
        AppRun.type(search, R.id.et_search, "关节镜");
        AppRun.waitUntil("nothing found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "新建我的治疗方式".equals(((TextView) search.findViewById(R.id.bt_creat_new)).getText().toString());
            }
        });
        AppRun.click(search, R.id.bt_creat_new);
        Activity newOne = AppRun.follow(search);
        // The body-part section is hidden when a treatment is created, so only a name is typed
        // before saving.
        assertEquals(View.GONE, newOne.findViewById(R.id.ll_part_data).getVisibility());
        AppRun.type(newOne, R.id.et_search, "关节镜清理术");
        AppRun.click(newOne, R.id.tv_right);
        FollowTest.waitForFinish(newOne);
        // Confirming the treatments fills the plan's field. The treatment already chosen stays
        // first and the new one follows after a comma.
        AppRun.click(treatments, R.id.tv_right);
        final TextView chosen = (TextView) create.findViewById(R.id.tv_operationNames);
        AppRun.waitUntil("both treatments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "膝关节置换术,关节镜清理术".equals(chosen.getText().toString());
            }
        });
    }
}
