/*
 * Robolectric UI tests for the home tab, the "me" tab and the screens behind it: profile, e-card,
 * pennants, reports and statistics, workspaces with their invitations, and about. Each test logs
 * in through the AppRun rule, walks the screens by tapping views and following the activities they
 * start, and checks both what is shown and what the fake server in run.server has stored. Helpers
 * find the first ListView in a view tree, count data rows without headers or footers, find rows by
 * their tv_name text and look up a team member in the server's data. The Phone content provider
 * answers queries with rows the test puts into its static field, for the gallery and contacts
 * screens.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.HttpPath;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceListItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.home.WorkGroupFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.AddNewPatientActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.logo.LogoActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.AboutActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.ServerListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.AddMemberActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SearchDoctorActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ContentResolverActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.qr.QRActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SearchWorkspaceActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MemberDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceInviteByMobileActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ApplyJoinWorkspaceActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.CreateWorkspaceActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.EvaluateAndShareActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.PennantsListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ShukangStatisticsActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WeeklyReceiveReportActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.DoctorECardActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.DoctorECardEditActivity;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyWorkspaceActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ProfileDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.TitleSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.settings.FeedbackActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.MeApi;
import server.WorkspaceApi;

/** G1 me tab and own profile, G2 e-card, G3 pennants/reports, G4 workspaces, G5 invitations, G6 about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * JUnit makes a new instance for each test, so the rule's server and its seeded data start
     * over in every test.
     */
    @Rule
    public AppRun run = new AppRun();

    /**
     * me sets this field, and several tests set it straight from login, so the later follow calls
     * and the me-tab lookups in that test all use the same main tab.
     */
    private MainTabActivity main;

    /** Logs in and opens the "me" tab. */
    private View me(String mobile) {
        // The session is kept in main so that menu and the tests can follow the screens it starts.
        main = (MainTabActivity) run.login(mobile, "123456");
        AppRun.click(main, R.id.tv_tab_me);
        return main.getProfileFragment().getView();
    }

    /** Opens the "me" tab's menu row with the given text; the screen it starts. */
    private Activity menu(String text) {
        // Unless an account is given, the first seeded doctor is used.
        return menu("13800000001", text);
    }

    private Activity menu(String mobile, String text) {
        View me = me(mobile);
        ViewGroup rows = (ViewGroup) me.findViewById(R.id.ll_additional_mune_group);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each child of the menu group must have a tv_name text view; the first row whose text
            // matches is clicked, and the screen it starts is returned.
            if (text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return AppRun.follow(main);
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first list view of a screen. */
    static ListView list(View root) {
        // The search is depth-first in child order, so the first ListView found wins, and null
        // means the tree holds none.
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void waitForRows(final ListView list, final int rows) {
        AppRun.waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only data rows count: for example, an adapter that holds 3 entries with 1 header
                // and no footer counts as 2.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    private Intent next(Activity from) {
        // The intent is removed from the shadow's queue, so a second call returns the one after
        // it, and the assertion fails when nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void homeShowsTheBannerTheNoticesAndTheQrCard() {
        main = (MainTabActivity) run.login("13800000001", "123456");
        WorkGroupFragment home = main.getWorkGroupFragment();
        final ListView list = home.mPullRefreshListView.getRefreshableView();
        // The home list must hold two data rows, the notices, before the banner and headers are
        // checked.
        waitForRows(list, 2);
        View banner = home.getView().findViewById(R.id.fl_side);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager slides = (ViewPager) banner.findViewById(R.id.ad_viewpager);
        assertEquals(1, slides.getAdapter().getCount());
        ((View) slides.getAdapter().instantiateItem(slides, 0)).performClick();
        Intent ad = next(main);
        assertEquals(WebDetailActivity.class.getName(), ad.getComponent().getClassName());

        // Position 0 is a header with the education entry, so the notices start at the header
        // count.
        assertEquals("患教资料", text(AppRun.row(list, 0), R.id.tv_knowledge));
        View notice = AppRun.row(list, list.getHeaderViewsCount());
        assertEquals("王芳邀请您加入骨科随访组", text(notice, R.id.tv_content));
        notice.performClick();
        // Tapping the invitation notice opens the list of the doctor's workspaces.
        assertEquals(MyWorkspaceActivity.class.getName(), next(main).getComponent().getClassName());

        home.getView().findViewById(R.id.ll_qr_code).performClick();
        // The QR card is a dialog, so its fields are read from its window's decor view.
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("李文", text(card.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("骨科", text(card.getWindow().getDecorView(), R.id.tv_dept));
    }

    @Test
    public void emptyHomeOffersToAddAPatient() {
        // The second seeded doctor has no patients, so the home list gains an extra header for the
        // empty state.
        main = (MainTabActivity) run.login("13800000002", "123456");
        final ListView home = main.getWorkGroupFragment().mPullRefreshListView.getRefreshableView();
        AppRun.waitUntil("the empty header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getHeaderViewsCount() == 2;
            }
        });
        // Position 1 is that empty-state header, and its view offers to enter a patient.
        View empty = AppRun.row(home, 1).findViewById(R.id.header_empty);
        assertEquals("录入患者", ((TextView) empty).getText().toString());
        empty.performClick();
        assertEquals(AddNewPatientActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void meTabShowsTheDoctorAndTheTitleIsEditedInTheProfile() {
        View me = me("13800000001");
        assertEquals("李文", text(me, R.id.tv_doctor_name));
        assertEquals("副主任医师", text(me, R.id.tv_post));
        assertEquals("市第一人民医院", text(me, R.id.tv_hospital));
        assertEquals("2", text(me, R.id.tv_flag_num));
        // The seeded doctor's me tab shows seven rows in its menu group.
        assertEquals(7, ((ViewGroup) me.findViewById(R.id.ll_additional_mune_group)).getChildCount());

        me.findViewById(R.id.ll_user_info).performClick();
        final Activity profile = AppRun.follow(main);
        assertEquals(ProfileDetailActivity.class, profile.getClass());
        AppRun.click(profile, R.id.ll_title);
        Activity titles = AppRun.follow(profile);
        assertEquals(TitleSelectActivity.class, titles.getClass());
        ListView list = list(titles.getWindow().getDecorView());
        // The title list is skipped past its headers to the fourth title, the one that is chosen.
        View resident = AppRun.row(list, list.getHeaderViewsCount() + 3);
        assertEquals("住院医师", text(resident, R.id.tv_city));
        resident.performClick();
        AppRun.waitUntil("the new title shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "住院医师".equals(text(profile.getWindow().getDecorView(), R.id.tv_title));
            }
        });
        // The new title is stored on the server as the string id of that fourth entry.
        assertEquals("4", run.server.store.doctorByMobile("13800000001").titleId);
    }

    @Test
    public void eCardShowsTheChartsAndItsEditIsSaved() {
        final Activity card = menu("我的名片");
        assertEquals(DoctorECardActivity.class, card.getClass());
        AppRun.waitUntil("the card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The card is read only after the case count has loaded from the server.
                return "5例".equals(text(card.getWindow().getDecorView(), R.id.tv_case_num));
            }
        });
        assertEquals("髋、膝关节置换，骨折术后康复", text(card.getWindow().getDecorView(), R.id.tv_good_at));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_operation_view).getVisibility());
        // The clinic-hours area has eight children, and the edit screen below uses the same
        // layout.
        assertEquals(8, ((ViewGroup) card.findViewById(R.id.ll_clinic_date)).getChildCount());
        // Years of practice are whole years since the start date, counted as an age is.
        java.time.LocalDate start = java.time.Instant.ofEpochMilli(run.server.me.data.cards.get(0).startDate)
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        assertEquals(java.time.Period.between(start, java.time.LocalDate.now()).getYears() + "年",
                text(card.getWindow().getDecorView(), R.id.tv_year));

        AppRun.click(card, R.id.btn_edit);
        final Activity edit = AppRun.follow(card);
        assertEquals(DoctorECardEditActivity.class, edit.getClass());
        AppRun.click(edit, R.id.ll_genius);
        Activity genius = AppRun.follow(edit);
        ((MaxLengthEdit) genius.findViewById(R.id.me_edit_text)).setText("脊柱微创");
        AppRun.click(genius, R.id.btn_submit);
        // The result is handed back to the edit screen by hand, using the editor's starting intent
        // as the request, before the clinic grid is changed.
        shadowOf(edit).receiveResult(genius.getIntent(), Activity.RESULT_OK, shadowOf(genius).getResultIntent());
        ((ViewGroup) edit.findViewById(R.id.ll_clinic_date)).getChildAt(2).findViewById(R.id.tv_clinic_03).performClick();
        AppRun.click(edit, R.id.tv_right);
        AppRun.waitUntil("the edit to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("脊柱微创", run.server.me.data.cards.get(0).genius);
        // The saved slots are compared as a list, so their order matters as well as their values.
        assertEquals(java.util.Arrays.asList(1, 6, 9, 4), run.server.me.data.cards.get(0).clinicTime);
    }

    /** Whether a text view under root shows the text. */
    static boolean shows(View root, String text) {
        // EditText extends TextView, so fields being typed into count too, and the match must be
        // on the exact text.
        if (root instanceof TextView) return text.equals(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void waitForText(final Activity screen, final String text) {
        AppRun.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen.getWindow().getDecorView(), text);
            }
        });
    }

    @Test
    public void pennantsAndSharingTheApp() {
        View me = me("13800000001");
        me.findViewById(R.id.ll_flags).performClick();
        // Tapping the pennant count opens the pennant list; the sender of the first one is checked
        // on its first data row after the headers.
        Activity pennants = AppRun.follow(main);
        assertEquals(PennantsListActivity.class, pennants.getClass());
        ListView list = list(pennants.getWindow().getDecorView());
        waitForRows(list, 2);
        assertEquals("张建国", text(AppRun.row(list, list.getHeaderViewsCount()), R.id.tv_patient_name));

        ViewGroup rows = (ViewGroup) me.findViewById(R.id.ll_additional_mune_group);
        // The share screen is reached through row 4 of the menu group, found by its position and
        // not by its text.
        rows.getChildAt(4).performClick();
        Activity share = AppRun.follow(main);
        assertEquals(EvaluateAndShareActivity.class, share.getClass());
        waitForText(share, "分享给同事");
        // A package is added to the shadow package manager so that the share target counts as
        // installed when the dialog's option is tapped.
        android.content.pm.PackageInfo weibo = new android.content.pm.PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(share.getPackageManager()).installPackage(weibo);
        AppRun.click(share, R.id.layout_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_sina).performClick();
        AppRun.waitUntil("the share recorded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The share counts as done only once the server has recorded exactly one share.
                return run.server.me.data.shares.size() == 1;
            }
        });
    }

    @Test
    public void weeklyReportCountsThisAndLastWeekAndStatisticsByDisease() throws Exception {
        // The seeded admissions are replaced: two outpatient admissions today and one discharge
        // seven days ago, which always falls in the week before, whatever day the test runs.
        java.util.List<MeApi.Admission> admissions = run.server.me.data.admissions;
        admissions.clear();
        admissions.add(admission("门诊", 0));
        admissions.add(admission("门诊", 0));
        admissions.add(admission("出院", 7));
        final Activity report = menu("收治周报");
        assertEquals(WeeklyReceiveReportActivity.class, report.getClass());
        AppRun.waitUntil("this week", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This week shows the two outpatient admissions in tv_num_1 and no discharge in
                // tv_num_3.
                return "2".equals(text(report.getWindow().getDecorView(), R.id.tv_num_1));
            }
        });
        assertEquals("0", text(report.getWindow().getDecorView(), R.id.tv_num_3));
        // Turning left shows last week, where the counts swap to zero outpatient admissions and
        // one discharge.
        AppRun.click(report, R.id.iv_turn_left);
        assertEquals("上周", text(report.getWindow().getDecorView(), R.id.tv_report_title));
        assertEquals("0", text(report.getWindow().getDecorView(), R.id.tv_num_1));
        assertEquals("1", text(report.getWindow().getDecorView(), R.id.tv_num_3));
        AppRun.click(report, R.id.tv_right);
        // The ranking is opened while last week is shown, and the page's content must carry the
        // doctor's entry as JSON.
        android.webkit.WebView rank = (android.webkit.WebView) AppRun.follow(report).findViewById(R.id.webview_content);
        assertTrue(AppRun.shownPage(rank).contains("{\"name\":\"李文\",\"count\":1}"));

        ViewGroup rows = (ViewGroup) main.getProfileFragment().getView().findViewById(R.id.ll_additional_mune_group);
        // Statistics is row 3 of the menu group, reached from the me tab that is still showing
        // under the report.
        rows.getChildAt(3).performClick();
        final Activity stats = AppRun.follow(main);
        assertEquals(ShukangStatisticsActivity.class, stats.getClass());
        waitForText(stats, "手术");
        AppRun.waitUntil("the disease tab's list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = list(stats.getWindow().getDecorView());
                // The list appears only after the disease tab has loaded, so list() may return
                // null at first.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        ListView list = list(stats.getWindow().getDecorView());
        View first = AppRun.row(list, list.getHeaderViewsCount());
        assertEquals("股骨颈骨折", text(first, R.id.tv_name_1));
        // The three admissions added above all carry the same disease, and the first row counts
        // three cases.
        assertEquals("3例", text(first, R.id.tv_num_1));
    }

    private static MeApi.Admission admission(String place, int daysAgo) {
        MeApi.Admission a = new MeApi.Admission();
        a.doctorId = 1;
        a.place = place;
        a.disease = "股骨颈骨折";
        a.operation = "髋关节置换";
        // LocalDate.toString gives the ISO year-month-day form, so the date is stored as text on
        // the admission.
        a.date = java.time.LocalDate.now().minusDays(daysAgo).toString();
        return a;
    }

    /** The position of the list row whose tv_name shows the name. */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = AppRun.row(list, i);
            // Rows without a tv_name, such as headers and footers, are passed over, and the first
            // row whose name matches wins.
            if (row.findViewById(R.id.tv_name) != null && name.equals(text(row, R.id.tv_name))) return i;
        }
        throw new AssertionError("no row " + name);
    }

    private static WorkspaceApi.Member member(AppRun run, int teamId, int doctorId) {
        for (WorkspaceApi.Team t : run.server.workspace.data.teams) {
            // The team id and doctor id must both match; a null result means the doctor is not in
            // that team, which is how removal is checked.
            for (WorkspaceApi.Member m : t.members) if (t.id == teamId && m.doctorId == doctorId) return m;
        }
        return null;
    }

    private Activity openTeam(final Activity spaces, String name) {
        final ListView list = list(spaces.getWindow().getDecorView());
        int at = position(list, name);
        // The item click passes the position as both the position and the id, as a real tap would.
        list.performItemClick(AppRun.row(list, at), at, at);
        final Activity detail = AppRun.follow(spaces);
        assertEquals(WorkspaceDetailActivity.class, detail.getClass());
        // The detail screen is returned only once it shows the team's name, so its data has
        // loaded.
        waitForText(detail, name);
        return detail;
    }

    @Test
    public void invitationAcceptedThenTheTeamMutedAndLeft() {
        final Activity spaces = menu("我的工作组");
        assertEquals(MyWorkspaceActivity.class, spaces.getClass());
        final ListView list = list(spaces.getWindow().getDecorView());
        waitForRows(list, 2);
        // The action button of the row with the invitation accepts it.
        AppRun.row(list, position(list, "骨科随访组")).findViewById(R.id.btn_action).performClick();
        AppRun.waitUntil("the invitation accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object item = list.getAdapter().getItem(position(list, "骨科随访组"));
                // The accept must show on both sides: the server's member status and the list
                // entry's teamUserStatus must both reach 2.
                return member(run, 1, 1).status == 2 && ((WorkspaceListItemDomain) item).teamUserStatus == 2;
            }
        });
        AppRun.waitUntil("the me tab's badge gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Accepting the last invitation hides the badge on the me tab.
                return main.findViewById(R.id.tv_me_num).getVisibility() == View.GONE;
            }
        });

        final Activity detail = openTeam(spaces, "骨科随访组");
        assertEquals("2人", text(detail.getWindow().getDecorView(), R.id.tv_total_num));
        // Each toggle of the switch sends a request, so the wait also needs the switch enabled
        // again before the next toggle.
        final android.widget.CompoundButton receive = (android.widget.CompoundButton) detail.findViewById(R.id.sb_msg_swith);
        receive.toggle();
        AppRun.waitUntil("the team muted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member(run, 1, 1).muted && receive.isEnabled();
            }
        });
        // The local user's notice switch keeps a team-1 key while the team is muted, and the key
        // is gone once it is received again.
        assertTrue(MyViewTool.getUser().imNoticeSwitch.contains("team-1"));
        receive.toggle();
        AppRun.waitUntil("the team received again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !member(run, 1, 1).muted && receive.isEnabled();
            }
        });
        assertFalse(MyViewTool.getUser().imNoticeSwitch.contains("team-1"));
        AppRun.click(detail, R.id.tv_out_for_member);
        // Leaving the team asks for confirmation in a dialog; then the member is gone from the
        // server and the detail screen closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppRun.waitUntil("the team left and its screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member(run, 1, 1) == null && detail.isFinishing();
            }
        });
        // The workspace list reloads when it is resumed, and it must drop to one row that is not
        // the team just left.
        AppRun.resume(spaces);
        waitForRows(list, 1);
        assertFalse(text(AppRun.row(list, 0), R.id.tv_name).equals("骨科随访组"));
    }

    @Test
    public void teamCreatedWithItsNameCheckedThenRenamed() {
        final Activity spaces = menu("我的工作组");
        waitForRows(list(spaces.getWindow().getDecorView()), 2);
        AppRun.click(spaces, R.id.iv_right);
        Activity apply = AppRun.follow(spaces);
        assertEquals(ApplyJoinWorkspaceActivity.class, apply.getClass());
        ListView suggestions = list(apply.getWindow().getDecorView());
        // The last adapter entry is the footer that offers to create a team of one's own.
        View footer = AppRun.row(suggestions, suggestions.getAdapter().getCount() - 1);
        assertEquals("没有合适的？创建自己的工作组", text(footer, R.id.tv_create_title));
        footer.findViewById(R.id.btn_create).performClick();
        final Activity create = AppRun.follow(apply);
        assertEquals(CreateWorkspaceActivity.class, create.getClass());
        AppRun.click(create, R.id.btn_submit);
        // Submitting with no name must be refused with a toast before anything is sent.
        AppRun.waitForToast("工作组名称不能为空");
        AppRun.type(create, R.id.et_name, "脊柱随访组");
        AppRun.click(create, R.id.btn_submit);
        AppRun.waitUntil("the team created", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new team is the fourth on the server, and the doctor who created it is its
                // leader.
                return run.server.workspace.data.teams.size() == 4 && member(run, 4, 1).leader;
            }
        });
        // The new team is appended after the three seeded teams, at index 3.
        assertEquals("脊柱随访组", run.server.workspace.data.teams.get(3).name);

        Activity detail = openTeam(spaces, "关节外科联盟");
        AppRun.click(detail, R.id.rl_set_name);
        Activity rename = AppRun.follow(detail);
        AppRun.type(rename, R.id.et_name, "关节外科随访联盟");
        AppRun.click(rename, R.id.tv_right);
        AppRun.waitUntil("the team renamed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The renamed team is the second seeded team, at index 1 on the server.
                return "关节外科随访联盟".equals(run.server.workspace.data.teams.get(1).name);
            }
        });
    }

    @Test
    public void leaderRemovesAnInvitedMemberAndAppliesToAnotherTeam() {
        // The second seeded doctor signs in here and leads the team whose invited member is
        // removed.
        Activity spaces = menu("13800000002", "我的工作组");
        waitForRows(list(spaces.getWindow().getDecorView()), 2);
        Activity detail = openTeam(spaces, "骨科随访组");
        android.widget.GridView members = (android.widget.GridView) detail.findViewById(R.id.gv_all_members);
        // The last cell of the member grid is the add cell, so it is left out of the search for
        // the member.
        for (int i = 0; i < members.getAdapter().getCount() - 1; i++) {
            View cell = AppRun.row(members, i);
            if ("李文".equals(text(cell, R.id.tv_name))) cell.performClick();
        }
        final Activity member = AppRun.follow(detail);
        assertEquals(MemberDetailActivity.class, member.getClass());
        // The member detail shows the not-joined state and a resend control for an invitation that
        // has not been answered.
        waitForText(member, "未加入");
        assertEquals(View.VISIBLE, member.findViewById(R.id.tv_resend).getVisibility());
        AppRun.click(member, R.id.tv_out_for_member);
        AppRun.waitUntil("the member removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member(run, 1, 1) == null;
            }
        });

        AppRun.click(spaces, R.id.iv_right);
        Activity apply = AppRun.follow(spaces);
        ListView suggestions = list(apply.getWindow().getDecorView());
        // Applying to a team adds a notice to the server's store, first in its list, and a member
        // entry with status 1.
        AppRun.row(suggestions, position(suggestions, "关节外科联盟")).findViewById(R.id.btn_apply).performClick();
        AppRun.waitUntil("the application", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !run.server.store.notices.isEmpty() && "王芳申请加入关节外科联盟".equals(run.server.store.notices.get(0).content);
            }
        });
        assertEquals(1, member(run, 2, 2).status);

        // Row 0 of the suggestions holds the entry that opens the workspace search.
        assertEquals("搜索工作组", text(AppRun.row(suggestions, 0), R.id.tv_search_doctor));
        AppRun.row(suggestions, 0).findViewById(R.id.tv_search_doctor).performClick();
        Activity search = AppRun.follow(apply);
        assertEquals(SearchWorkspaceActivityV2.class, search.getClass());
        AppRun.type(search, R.id.et_search, "随访组");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = list(search.getWindow().getDecorView());
        waitForRows(found, 2);
        assertEquals("骨科随访组", text(AppRun.row(found, 0), R.id.tv_name));
    }

    /** From the team detail's "+" cell: the invite screen of the doctor's own team 关节外科联盟. */
    private Activity addMember() {
        Activity spaces = menu("我的工作组");
        waitForRows(list(spaces.getWindow().getDecorView()), 2);
        Activity detail = openTeam(spaces, "关节外科联盟");
        android.widget.GridView members = (android.widget.GridView) detail.findViewById(R.id.gv_all_members);
        // The last cell of the grid is the add cell, and it is visible only because this doctor
        // may add members.
        View plus = AppRun.row(members, members.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, plus.findViewById(R.id.view_add).getVisibility());
        plus.performClick();
        Activity add = AppRun.follow(detail);
        assertEquals(AddMemberActivity.class, add.getClass());
        return add;
    }

    @Test
    public void colleaguesInvitedFromSuggestionsAndByPhone() {
        Activity add = addMember();
        ListView list = list(add.getWindow().getDecorView());
        waitForRows(list, 1);
        // The first data row after the headers is the suggested colleague, and its join button
        // sends the invitation.
        View wang = AppRun.row(list, list.getHeaderViewsCount());
        assertEquals("王芳", text(wang, R.id.tv_name));
        wang.findViewById(R.id.btn_join).performClick();
        AppRun.waitForToast("邀请成功");
        // Status 0 is the invited state, unlike status 1, which an application sets.
        assertEquals(0, member(run, 2, 2).status);

        assertEquals("查找同事", text(AppRun.row(list, 0), R.id.tv_search_doctor));
        AppRun.row(list, 0).findViewById(R.id.tv_search_doctor).performClick();
        final Activity search = AppRun.follow(add);
        assertEquals(SearchDoctorActivityV2.class, search.getClass());
        AppRun.type(search, R.id.et_search, "王");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = list(search.getWindow().getDecorView());
        waitForRows(found, 1);
        assertEquals("王芳", text(AppRun.row(found, found.getHeaderViewsCount()), R.id.tv_name));

        // Row 0 also holds the invite-by-mobile entry, reached here on the add screen under the
        // search screen.
        AppRun.row(list, 0).findViewById(R.id.tv_search_by_phonenum).performClick();
        final Activity byPhone = AppRun.follow(add);
        assertEquals(WorkspaceInviteByMobileActivity.class, byPhone.getClass());
        AppRun.type(byPhone, R.id.et_mobile, "13900000009");
        AppRun.click(byPhone, R.id.tv_right);
        // The mobile alone is refused with a toast; the name is needed as well before the
        // invitation goes out as an SMS.
        AppRun.waitForToast("请填写手机号码和姓名");
        AppRun.type(byPhone, R.id.et_name, "赵敏");
        AppRun.click(byPhone, R.id.tv_right);
        AppRun.waitUntil("the SMS invitation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.server.workspace.data.smsInvites.contains("13900000009");
            }
        });
    }

    /** The phone's gallery or contacts, as far as the invite screens ask them: the rows the test gives. */
    public static class Phone extends android.content.ContentProvider {
        /**
         * The rows are static, so every instance returns the same rows, and the test must set them
         * before the screen queries.
         */
        static Object[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // The uri, selection and order are ignored, and every row is copied under the
            // requested columns; a row whose length differs from the column count makes
            // MatrixCursor throw.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every uri reports the same PNG type.
            return "image/png";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The test runs under Robolectric's legacy graphics mode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void colleagueInvitedByAPickedQrCodeImage() {
        Activity add = addMember();
        ListView list = list(add.getWindow().getDecorView());
        waitForRows(list, 1);
        AppRun.row(list, 0).findViewById(R.id.tv_zxing).performClick();
        // The second choice of the dialog picks an image, which starts an ACTION_PICK intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        Intent pick = next(add);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The provider is registered under the media authority, so the content uri handed back
        // below resolves to it.
        Robolectric.setupContentProvider(Phone.class, "media");
        // The single row holds the path of a file the server makes, card-2.png, which the screen
        // reads as the picked image.
        Phone.rows = new Object[][] {{run.server.newFile("card-2.png").getPath()}};
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        AppRun.waitUntil("the doctor of the code invited", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member(run, 2, 2) != null && member(run, 2, 2).status == 0;
            }
        });
    }

    /** The camera (Robolectric's) shows the scanner a preview frame (NV21) of the colleague's QR code. */
    @Test
    public void colleagueInvitedByScanningTheirQrCode() throws Exception {
        Activity add = addMember();
        ListView list = list(add.getWindow().getDecorView());
        waitForRows(list, 1);
        AppRun.row(list, 0).findViewById(R.id.tv_zxing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick();
        final QRActivity scan = (QRActivity) AppRun.follow(add);
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.qr_preview_view);
        // Each surface callback is fired by hand so the scanner treats its preview surface as
        // ready.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        // The QR text of the second seeded doctor is encoded at the preview size, 640 by 480.
        BitMatrix code = new QRCodeWriter().encode(run.server.me.qrText(run.server.store.doctorByMobile("13800000002")), BarcodeFormat.QR_CODE, 640, 480);
        // An NV21 frame has one luminance byte for each pixel plus half as many again for chroma:
        // 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Only the luminance plane is filled, using x = i % 640 and y = i / 640; dark modules
        // become 0 and light ones 255, and the chroma stays zero.
        for (int i = 0; i < 640 * 480; i++) frame[i] = (byte) (code.get(i % 640, i / 640) ? 0 : 255);
        // The frame goes to the preview callback of the shadow camera, as a camera frame would.
        shadowOf(scan.getCameraManager().getCamera()).invokePreviewCallback(frame);
        AppRun.waitUntil("the doctor of the code invited", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Besides the invitation on the server, the scanner screen must close itself.
                return member(run, 2, 2) != null && member(run, 2, 2).status == 0 && scan.isFinishing();
            }
        });
    }

    @Test
    public void colleagueInvitedFromThePhonesContacts() {
        Activity add = addMember();
        ListView list = list(add.getWindow().getDecorView());
        waitForRows(list, 1);
        // Registering under the contacts authority sends the contact screen's queries to Phone.
        Robolectric.setupContentProvider(Phone.class, "com.android.contacts");
        // a contact without a sort label comes first, under "#"
        Phone.rows = new Object[][] {{3, "孙丽", "139 0000 0010", null, 3, 0, "s"}, {1, "钱多", "8810", "Q", 1, 0, "q"},
                {2, "赵敏", "139 0000 0009", "Z", 2, 0, "z"}};
        AppRun.row(list, 0).findViewById(R.id.tv_search_by_addresslist).performClick();
        Activity contacts = AppRun.follow(add);
        assertEquals(ContentResolverActivity.class, contacts.getClass());
        ListView people = (ListView) contacts.findViewById(R.id.lv_content_solver);
        waitForRows(people, 3);
        // The contact without a sort label comes first and is shown under "#".
        assertEquals("#", text(AppRun.row(people, 0), R.id.tv_description));
        // turned, the screen is made again with its letter overlay, and the old one's is gone
        int overlays = AppRun.windowsWith(R.id.tv_side_bar);
        contacts = AppRun.recreate(contacts);
        people = (ListView) contacts.findViewById(R.id.lv_content_solver);
        waitForRows(people, 3);
        assertEquals(overlays, AppRun.windowsWith(R.id.tv_side_bar));
        assertEquals("Q", text(AppRun.row(people, 1), R.id.tv_description));
        // The second contact has a number too short for a mobile, so confirming it is refused with
        // a toast.
        AppRun.row(people, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppRun.waitForToast("请选择拥有正确手机号码的联系人");
        View zhao = AppRun.row(people, 2);
        assertEquals("赵敏", text(zhao, R.id.tv_name));
        zhao.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppRun.waitForToast("邀请成功");
        // The third contact's number is invited with its spaces removed.
        assertTrue(run.server.workspace.data.smsInvites.contains("13900000009"));
    }

    private Activity about() {
        View me = me("13800000001");
        // The me tab's right icon opens settings, and settings leads on to about.
        me.findViewById(R.id.iv_right).performClick();
        Activity settings = AppRun.follow(main);
        AppRun.click(settings, R.id.ll_about);
        Activity about = AppRun.follow(settings);
        assertEquals(AboutActivity.class, about.getClass());
        return about;
    }

    @Test
    public void hiddenServerSwitchNeedsAnAddressAndRestartsTheApp() {
        Activity about = about();
        // Four taps on the version number turn on the hidden menu, whose item 1 opens the server
        // list.
        for (int i = 0; i < 4; i++) about.findViewById(R.id.tv_version_num).performClick();
        try {
            assertTrue(shadowOf(about).clickMenuItem(1));
            final Activity servers = AppRun.follow(about);
            assertEquals(ServerListActivity.class, servers.getClass());
            // An empty address must be refused with a toast before anything is switched.
            AppRun.type(servers, R.id.service_path, "");
            AppRun.click(servers, R.id.btn_sure);
            AppRun.waitForToast("网址不能为空");
            AppRun.type(servers, R.id.service_path, run.server.main());
            AppRun.click(servers, R.id.btn_sure);
            // A valid address restarts the app at the logo screen and replaces HttpPath.MAIN.
            assertEquals(LogoActivity.class.getName(), next(servers).getComponent().getClassName());
            assertEquals(run.server.main(), HttpPath.MAIN);
        } finally {
            // The version taps set LogHelper.isDebug, a static field that outlives the test, so it
            // is reset even when an assertion fails.
            LogHelper.isDebug = false;
        }
    }

    @Test
    public void aboutOffersTheUpdateAndTakesFeedback() {
        Activity about = about();
        AppRun.click(about, R.id.ll_update);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // Checking for an update shows an alert with the release note as its message, and the
        // negative button dismisses it.
        assertEquals("随访计划可以按模板批量发布", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        AppRun.click(about, R.id.ll_feedback);
        final Activity feedback = AppRun.follow(about);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        AppRun.click(feedback, R.id.tv_right);
        // Empty feedback must be refused with a toast before anything is sent.
        AppRun.waitForToast("请输入您要反馈的内容");
        ((MaxLengthEdit) feedback.findViewById(R.id.ml_et_feedback)).setText("随访提醒希望能按周设置");
        AppRun.click(feedback, R.id.tv_right);
        // The thank-you toast counts the feedback received so far, one here, and the screen closes
        // after it.
        AppRun.waitForToast("感谢您的反馈，第1条意见已收到");
        assertTrue(feedback.isFinishing());
    }
}
