/*
 * Robolectric tests that drive the doctor app through a patient's feed, the scale and indicator
 * charts, follow-up feedback, and the case pickers and team move on the patient page. Each test
 * logs in through the AppRun rule and reaches a patient through PatientsTest's helpers. It taps
 * views and picks up each screen opened from the current one with AppRun.follow. Loading is
 * asynchronous, so every check on loaded content polls through AppRun.waitUntil. The static
 * helpers at the end locate feed rows by the title of the adapter item, search view trees for an
 * exact text, and work a picker screen; the expected names, dates and counts are those the app
 * shows after this login.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.patient.DynamicStatusDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientHomeFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.xclcharts.mybusiness.LineChart03View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** C8, C9, C12 and the rest of C5: a patient's feed, charts, feedback and the case pickers. */
@RunWith(RobolectricTestRunner.class)
public class PatientsMoreTest {

    /**
     * Every test calls this rule's login with the same account, and the rest of the work goes
     * through AppRun's static helpers.
     */
    @Rule
    public AppRun run = new AppRun();

    /** C8 (and C9's scale charts): the feed shows the entries with their answers and tags; the scale category lists its entries under their trend, which opens the scale's charts. */
    @Test
    public void feedAndOneCategoryWithItsTrend() {
        // feedOf returns only after the feed tab holds at least one non-empty entry, so the rows
        // below are read from loaded data.
        PatientDetailActivity page = feedOf("张伟");
        ListView feed = page.dynamicFragment.mPullRefreshListView.getRefreshableView();
        // The first entry whose item title matches, in adapter order; its date, answers and tag
        // must each equal a whole text inside the row.
        View scale = entry(feed, "Harris髋关节评分", 0);
        assertEquals("2026-12-14 09:30", ((TextView) scale.findViewById(R.id.tv_feedback_date)).getText().toString());
        assertTrue(has(scale, "术后第二周自评") && has(scale, "72") && has(scale, "恢复良好"));
        assertEquals("1", ((TextView) scale.findViewById(R.id.tv_opinion_num)).getText().toString());
        assertTrue(has(entry(feed, "关键指标", 0), "36.8℃"));
        assertTrue(has(entry(feed, "患者已加入随访", 0), "患者已加入随访"));

        // The first entry heads the feed with its categories.
        tap((ViewGroup) AppRun.row(feed, 1).findViewById(R.id.tg_category_wordwrapview), "量表");
        final Activity category = AppRun.follow(page);
        final ListView list = ((PullToRefreshListView) category.findViewById(R.id.listView)).getRefreshableView();
        // Both counts must hold, so a list that still shows every category, including the
        // indicator entry, does not pass.
        AppRun.waitUntil("the scale entries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(list, "Harris髋关节评分") == 2 && count(list, "关键指标") == 0;
            }
        });
        // The trend is the list's single header at position 0; checking the header count first
        // keeps an entry row from being read as the trend.
        AppRun.waitUntil("the trend", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getHeaderViewsCount() != 1) return false;
                TextView chart = (TextView) AppRun.row(list, 0).findViewById(R.id.tv_name);
                return chart != null && "Harris髋关节评分".equals(chart.getText().toString());
            }
        });
        // nth 1 picks the second Harris entry, and summaryOf reads the first child of its body.
        assertEquals("术后第一周自评", summaryOf(entry(list, "Harris髋关节评分", 1)));

        // The header's "more" link opens the scale's charts, which must list exactly one chart,
        // named after the scale.
        AppRun.row(list, 0).findViewById(R.id.tv_more).performClick();
        final ListView charts = ((PullToRefreshListView) AppRun.follow(category).findViewById(R.id.listView)).getRefreshableView();
        AppRun.waitUntil("the scale's chart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return charts.getAdapter() != null && charts.getAdapter().getCount() == 1
                        && "Harris髋关节评分".equals(((TextView) AppRun.row(charts, 0).findViewById(R.id.tv_name)).getText().toString());
            }
        });
    }

    /** C8: for a patient who has not joined, the feed's notice offers a call and another invitation. */
    @Test
    public void feedNoticeInvitesAgain() {
        PatientDetailActivity page = feedOf("刘娜");
        // The notice is found by its item title and checked again by its shown title.
        View notice = entry(page.dynamicFragment.mPullRefreshListView.getRefreshableView(), "患者尚未加入随访", 0);
        assertEquals("患者尚未加入随访", ((TextView) notice.findViewById(R.id.tv_feedback_title)).getText().toString());
        // The call button raises a dialog naming the patient; it is dismissed so the invite tap
        // below works on the row and not under a dialog.
        notice.findViewById(R.id.bt_call_for_remind).performClick();
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "将使用您的手机给刘娜拨打电话"));
        ShadowDialog.getLatestDialog().dismiss();
        notice.findViewById(R.id.bt_invite_again).performClick();
        final Activity invite = AppRun.follow(page);
        // The invite screen reports the invitation count and the last date; the check polls
        // because the screen loads them.
        waitForText(invite, R.id.tv_info, "已邀请1次，最近一次2026-11-18");
    }

    /** C9: an indicator entry opens its record with one chart a figure, its own point marked; "all" opens the figures' trends. */
    @Test
    public void indicatorRecordAndKeyIndicatorCharts() {
        PatientDetailActivity page = feedOf("张伟");
        // Tapping the indicator entry's body opens its record, which is ready once its title label
        // reads the category.
        entry(page.dynamicFragment.mPullRefreshListView.getRefreshableView(), "关键指标", 0).findViewById(R.id.ll_recovery_status_body).performClick();
        final Activity record = AppRun.follow(page);
        AppRun.waitUntil("the record", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "关键指标".equals(((TextView) record.findViewById(R.id.tv_sf_lb)).getText().toString());
            }
        });
        // The first child of the chart area holds one chart per figure, two for this record.
        ViewGroup charts = (ViewGroup) ((ViewGroup) record.findViewById(R.id.ll_chart_data)).getChildAt(0);
        assertEquals(2, charts.getChildCount());
        assertEquals("体温", ((TextView) charts.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // positionIndex marks which point on the chart belongs to this record; here it is the
        // second point, index 1.
        assertEquals(1, ((LineChart03View) charts.getChildAt(0).findViewById(R.id.lineChartView_right)).positionIndex);
        assertEquals(View.VISIBLE, record.findViewById(R.id.layout_pre_next).getVisibility());

        // The "all" link opens a list with one trend for each figure; row 1 is the second figure.
        AppRun.click(record, R.id.tv_more_line);
        final Activity all = AppRun.follow(record);
        final ListView list = ((PullToRefreshListView) all.findViewById(R.id.listView)).getRefreshableView();
        AppRun.waitUntil("two figures' trends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("心率", ((TextView) AppRun.row(list, 1).findViewById(R.id.tv_name)).getText().toString());
    }

    /** C12: a follow-up answer shows its answers, the patient's message and photo; an empty reply is caught, a reply, a photo and a chosen tag are kept. */
    @Test
    public void feedbackShownAndAnswered() {
        PatientDetailActivity page = feedOf("张伟");
        // Tapping the Harris entry's body opens its follow-up answer; the poll waits for both the
        // scale detail and the patient's message.
        entry(page.dynamicFragment.mPullRefreshListView.getRefreshableView(), "Harris髋关节评分", 0).findViewById(R.id.ll_recovery_status_body).performClick();
        final Activity feedback = AppRun.follow(page);
        final ViewGroup messages = (ViewGroup) feedback.findViewById(R.id.ll_message_detail);
        AppRun.waitUntil("the answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return has(feedback.findViewById(R.id.ll_feedback_scale_detail), "疼痛") && has(messages, "走路时髋部还有些酸");
            }
        });
        assertTrue(has(feedback.findViewById(R.id.ll_feedback_scale_detail_all), "72"));
        final GridView photos = (GridView) feedback.findViewById(R.id.gv_gridView);
        // The grid holds two rows: row 0 is the patient's photo, with its own image view, and row
        // 1 is itself an ImageView, the one that later opens the photo chooser.
        assertEquals(2, photos.getAdapter().getCount());
        assertTrue(((android.widget.ImageView) AppRun.row(photos, 0).findViewById(R.id.iv_opinion_image)).getDrawable() != null);
        assertTrue(((android.widget.ImageView) AppRun.row(photos, 1)).getDrawable() != null);

        // Sending with an empty box gives only the toast; the reply typed next is then sent and
        // appended as the second message.
        AppRun.click(feedback, R.id.btn_send_message);
        AppRun.waitForToast("您还没有做留言操作");
        AppRun.type(feedback, R.id.et_content, "好的，继续观察");
        AppRun.click(feedback, R.id.btn_send_message);
        AppRun.waitUntil("the reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getChildCount() == 2 && has(messages.getChildAt(1), "好的，继续观察");
            }
        });

        // Row 1 opens a dialog whose album option starts a screen for a result.
        AppRun.row(photos, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_search_photo_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(feedback).getNextStartedActivityForResult();
        PhotoInfo picked = new PhotoInfo();
        picked.path_absolute = new File("stubs/server/files/banner-rehab.png").getAbsolutePath();
        ArrayList<PhotoInfo> chosen = new ArrayList<PhotoInfo>();
        chosen.add(picked);
        // The test answers that screen itself with RESULT_OK and a list of one PhotoInfo under
        // "photos", pointing at a real file, and the grid grows from two rows to three.
        shadowOf(feedback).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("photos", chosen));
        AppRun.waitUntil("two photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getAdapter().getCount() == 3;
            }
        });

        // The tag screen lists all of the doctor's tags, three here; one is chosen and submitted,
        // and the toast confirms it.
        AppRun.click(feedback, R.id.tv_patient_tags);
        Activity tags = AppRun.follow(feedback);
        final ViewGroup all = (ViewGroup) tags.findViewById(R.id.id_flowlayout_all);
        AppRun.waitUntil("the doctor's tags", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getChildCount() == 3;
            }
        });
        tap(all, "糖尿病");
        AppRun.click(tags, R.id.tv_right);
        AppRun.waitForToast("提交成功");
        // The feedback screen is closed and reopened from the feed, so the tag shown must come
        // from the saved answer and not from the old screen.
        feedback.finish();
        entry(page.dynamicFragment.mPullRefreshListView.getRefreshableView(), "Harris髋关节评分", 0).findViewById(R.id.ll_recovery_status_body).performClick();
        final Activity again = AppRun.follow(page);
        AppRun.waitUntil("the tag kept", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return has(again.findViewById(R.id.id_flowlayout), "糖尿病");
            }
        });
    }

    /** C5: the main diagnosis, other diagnoses and treatment are picked from the suggestions and kept with the case. */
    @Test
    public void diagnosesAndTreatmentPicked() {
        // These tests use the patient page's case section directly and not the feed tab.
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        PatientHomeFragment home = PatientsTest.openPatients(main);
        final Activity page = PatientsTest.openPatient(main, home, "张伟");
        // The main diagnosis takes one choice and no confirm; the treatment row must still be
        // empty afterwards.
        pick(page, R.id.ll_diagnosis_flag, false, "骨质疏松症");
        waitForText(page, R.id.tv_firstDiagnosis, "骨质疏松症");
        assertEquals("", ((TextView) page.findViewById(R.id.tv_operationNames)).getText().toString());
        // Several choices are confirmed with the right button and shown joined by commas in the
        // order they were tapped.
        pick(page, R.id.ll_otherDiagnosis, true, "高血压", "股骨颈骨折");
        waitForText(page, R.id.tv_otherDiagnosis, "高血压,股骨颈骨折");
        pick(page, R.id.ll_operation_flag, true, "髋关节置换术");
        waitForText(page, R.id.tv_operationNames, "髋关节置换术");

        // Closing and reopening the patient shows that both picks were stored with the case.
        page.finish();
        Activity again = PatientsTest.openPatient(main, home, "张伟");
        assertEquals("高血压,股骨颈骨折", ((TextView) again.findViewById(R.id.tv_otherDiagnosis)).getText().toString());
        assertEquals("髋关节置换术", ((TextView) again.findViewById(R.id.tv_operationNames)).getText().toString());
    }

    /** C5: the patient moves to another of the doctor's teams from the page's menu; the list then files it there. */
    @Test
    public void patientMovedToAnotherTeam() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        final PatientHomeFragment home = PatientsTest.openPatients(main);
        Activity page = PatientsTest.openPatient(main, home, "张伟");
        // The right icon opens a popup menu, whose "更改患者归属" entry opens a dialog listing the
        // doctor's two teams.
        AppRun.click(page, R.id.iv_right);
        PatientsTest.pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.tv_group_name, "更改患者归属");
        ListView teams = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_group);
        assertEquals(2, teams.getAdapter().getCount());
        assertEquals("李文的患者", ((TextView) AppRun.row(teams, 1).findViewById(R.id.tv_name)).getText().toString());
        // Row 1 is the other team; the page's team label changes first, and then the patient list
        // must be refreshed too.
        AppRun.row(teams, 1).performClick();
        waitForText(page, R.id.tv_patient_data_workgroup, "李文的患者");
        AppRun.waitUntil("the list refreshed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns as soon as the patient is found, true only for team 2; a patient not yet
                // listed keeps the poll going.
                for (PatientDomain p : PatientsTest.patients(home.mPullRefreshListView.getRefreshableView())) {
                    if ("张伟".equals(p.userName)) return p.teamId == 2;
                }
                return false;
            }
        });
    }

    /** C5: a case attribute is chosen from its options and the TNM staging switched to pathological; both are kept with the case. */
    @Test
    public void caseAttributesAndTnmChosen() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        PatientHomeFragment home = PatientsTest.openPatients(main);
        final Activity page = PatientsTest.openPatient(main, home, "张伟");
        final ViewGroup attributes = (ViewGroup) page.findViewById(R.id.ll_tnm_group);
        // Child 0 of the group is a case attribute row, and it opens a list of that attribute's
        // options.
        attributes.getChildAt(0).performClick();
        Activity options = AppRun.follow(page);
        ListView list = ((PullToRefreshListView) options.findViewById(R.id.listView)).getRefreshableView();
        assertEquals("Garden II型", ((TextView) AppRun.row(list, 2).findViewById(R.id.tv_name)).getText().toString());
        // Tapping an option's main item puts it straight into header row 0, before the page shows
        // it.
        AppRun.row(list, 2).findViewById(R.id.ll_main_item).performClick();
        assertTrue(has(AppRun.row(list, 0), "Garden II型"));
        AppRun.waitUntil("the type kept", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Garden II型".equals(((TextView) attributes.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
            }
        });

        // Child 1 is the TNM row; its screen opens with T1 set, and the pathological box makes the
        // value read pT1N0M0.
        attributes.getChildAt(1).performClick();
        Activity tnm = AppRun.follow(page);
        assertEquals("T1", ((TextView) tnm.findViewById(R.id.tv_name_t)).getText().toString());
        AppRun.click(tnm, R.id.cb_p);
        AppRun.click(tnm, R.id.tv_right);
        AppRun.waitUntil("the staging kept", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "pT1N0M0".equals(((TextView) attributes.getChildAt(1).findViewById(R.id.tv_value)).getText().toString());
            }
        });
        // Reopening the patient checks that both values were kept with the case.
        page.finish();
        ViewGroup again = (ViewGroup) PatientsTest.openPatient(main, home, "张伟").findViewById(R.id.ll_tnm_group);
        assertEquals("Garden II型", ((TextView) again.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("pT1N0M0", ((TextView) again.getChildAt(1).findViewById(R.id.tv_value)).getText().toString());
    }

    /** Opens a picker from the page's row, taps the named choices and, for a several-choice picker, confirms. */
    static void pick(Activity page, int row, boolean confirm, String... names) {
        // Opens the row's picker screen and works on its list.
        AppRun.click(page, row);
        Activity picker = AppRun.follow(page);
        final ListView list = ((PullToRefreshListView) picker.findViewById(R.id.listView)).getRefreshableView();
        AppRun.waitUntil("the choices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes the header row, so more than two rows means the
                // choices have arrived and not just the header.
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        for (String name : names) {
            // The loop starts after the header views so the header's own name is never clicked;
            // every row whose name matches is clicked.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                View choice = AppRun.row(list, i);
                if (name.equals(((TextView) choice.findViewById(R.id.tv_name)).getText().toString())) choice.performClick();
            }
            // The list's header shows the choice.
            assertTrue(has(AppRun.row(list, 0), name));
        }
        // Single-choice pickers are left without a confirm tap.
        if (confirm) AppRun.click(picker, R.id.tv_right);
    }

    /**
     * Polls until the view's text equals the given text exactly, and uses that text as the wait's
     * label.
     */
    static void waitForText(final Activity screen, final int id, final String text) {
        AppRun.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        });
    }

    /** A patient's page, its feed tab chosen and loaded. */
    PatientDetailActivity feedOf(String name) {
        // Logs in, opens the named patient from the patient list and switches to the second tab,
        // which holds the feed.
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        final PatientDetailActivity page = (PatientDetailActivity) PatientsTest.openPatient(main, PatientsTest.openPatients(main), name);
        AppRun.click(page, R.id.rb_second);
        AppRun.waitUntil("the feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null title counts every non-empty entry, so any loaded entry ends the wait.
                return count(page.dynamicFragment.mPullRefreshListView.getRefreshableView(), null) > 0;
            }
        });
        return page;
    }

    /** How many feed entries (with the title, or all) the list holds. */
    static int count(ListView list, String title) {
        // Items that are not DynamicStatusDomain, and entries flagged isEmpty, are skipped; a null
        // adapter gives 0.
        int n = 0;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DynamicStatusDomain && !((DynamicStatusDomain) item).isEmpty
                    && (title == null || title.equals(((DynamicStatusDomain) item).title))) n++;
        }
        return n;
    }

    /** The row the list shows for the nth feed entry with the title. */
    static View entry(ListView list, String title, int nth) {
        // nth is counted down on each match: with nth 1 the first match sees 1, not 0, and moves
        // on, so the second match is returned. Unlike count, entries flagged isEmpty are not
        // skipped. The adapter position found here is the one passed to AppRun.row.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DynamicStatusDomain && title.equals(((DynamicStatusDomain) item).title) && nth-- == 0) {
                return AppRun.row(list, i);
            }
        }
        // A missing entry fails the test at once and does not wait.
        throw new AssertionError("no entry " + title);
    }

    static String summaryOf(View row) {
        // Assumes the first child of the status body is a TextView holding the summary.
        ViewGroup body = (ViewGroup) row.findViewById(R.id.ll_patient_status_body);
        return ((TextView) body.getChildAt(0)).getText().toString();
    }

    /**
     * A text view matches only if its whole text is equal, so "72" does not match "72分". Groups
     * are searched child by child, and adapter views also through their adapter rows, for rows
     * that are not attached as children.
     */
    static boolean has(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (has(AppRun.row((AdapterView<?>) view, i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the text view showing the text somewhere under the group. */
    static void tap(ViewGroup group, String text) {
        // Fails when no text view under the group shows the text, and taps the first one found.
        View found = find(group, text);
        if (found == null) throw new AssertionError("no " + text);
        found.performClick();
    }

    /**
     * A depth-first search that returns the first match in child order; unlike has, it does not
     * look into adapter rows.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
