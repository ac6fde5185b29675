/*
 * Walks the home tab's education and course entries against the local server: guides browsed,
 * favourited, commented on, shared and sent to patients; courses shared, deleted, assembled and
 * edited; actions collected; knowledge searched. Each test logs in, then moves between screens
 * with AppRun.follow, and finished screens are destroyed only at the next click or wait. Helpers
 * at the end wait for list contents, register a share target, pass activity results across screens
 * and check web-view link handling. AppRun.row lays lists out at a fixed phone size and counts
 * header views in positions.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.txim.utils.ChatConstant;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.course.TrainingActionDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.course.ActionDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.ActionLibActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.AssembleCourseActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.CourseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.CourseHomeActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.CourseMainActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.CourseWebDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.SendToPatientActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeCategoryListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeLibActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeSearchListActivityV3;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeMainActivity;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.RecyclerDragListAdapter;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.settings.FeedbackActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** F1-F6: patient education and exercise courses, from the home tab's entry buttons. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest {

    @Rule
    public AppRun run = new AppRun();

    /**
     * Set on each login and kept so myCourseIsSharedAndDeleted can tap the home tab again after
     * leaving the course screens.
     */
    private MainTabActivity main;
    /**
     * Only myCourse sets it; a test that finishes it must have come through myCourse, or it is
     * null.
     */
    private CourseMainActivity courses;

    /** From the app's start through the home tab's entry showing the server's text; the screen it opens. */
    private Activity enter(final int entry, final String text) {
        main = (MainTabActivity) run.login("13800000001", "123456");
        AppRun.waitUntil("the home tab's entries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the label itself, not just the view, means the home tab has drawn
                // what the server sent before the tap.
                return text.equals(((android.widget.TextView) main.findViewById(entry)).getText().toString());
            }
        });
        AppRun.click(main, entry);
        return AppRun.follow(main);
    }

    /** F6: creating a guide is left to customer service; its chat says it cannot be reached here. */
    @Test
    public void creatingAGuideOffersCustomerService() {
        main = (MainTabActivity) run.login("13800000001", "123456");
        AppRun.waitUntil("the home tab's entries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Same wait as in enter, written out because this test also needs the education
                // home held in a local variable.
                return "患教资料".equals(((android.widget.TextView) main.findViewById(R.id.tv_knowledge)).getText().toString());
            }
        });
        AppRun.click(main, R.id.tv_knowledge);
        final Activity home = AppRun.follow(main);
        AppRun.waitUntil("the education home loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A listener on the create row is taken as the sign the page has loaded; tapping
                // sooner could reach a row with nothing to do.
                return home.findViewById(R.id.rl_create_knowledeg).hasOnClickListeners();
            }
        });
        AppRun.click(home, R.id.rl_create_knowledeg);
        Activity create = AppRun.follow(home);
        AppRun.click(create, R.id.btn_connect_qiyu);
        // The prefix is read from ChatConstant.suKang, which the rule sets to null before the
        // test, so something in the app must have filled it by now or this line throws a
        // NullPointerException instead of timing out.
        AppRun.waitForToast(ChatConstant.suKang.action.text + ": 客服暂不可用");
    }

    /** Waits until the library shows its three collected categories, the given one first. */
    private static TabLayout tabs(KnowledgeLibActivity library, final String first) {
        final TabLayout tabs = (TabLayout) library.findViewById(R.id.tabLayout);
        AppRun.waitUntil("three category tabs, " + first + " first", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts matter: the reorder check below keeps the count at three and changes
                // only which category comes first.
                return tabs.getTabCount() == 3 && first.equals(tabs.getTabAt(0).getText().toString());
            }
        });
        return tabs;
    }

    @Test
    public void educationHomeListsFavouritesAndRecommendationsAndOpensTheLibrary() {
        KnowledgeMainActivity home = (KnowledgeMainActivity) enter(R.id.tv_knowledge, "患教资料");
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.listView)).getRefreshableView();
        // Row indexes add getHeaderViewsCount because AppRun.row counts the list's header views as
        // positions.
        ProfileJobsTest.waitForRows(list, 5);
        // Two favourites, then the recommendations.
        assertEquals("膝关节术后冰敷方法", ProfileJobsTest.text(AppRun.row(list, list.getHeaderViewsCount()), R.id.tv_content_title));
        // Position header + 2 is the first recommendation; firstRecommendedGuide taps this row and
        // expects this title on the guide page.
        assertEquals("膝关节置换术后康复要点", ProfileJobsTest.text(AppRun.row(list, list.getHeaderViewsCount() + 2), R.id.tv_content_title));

        AppRun.click(home, R.id.rl_knowledeg_lib);
        KnowledgeLibActivity library = (KnowledgeLibActivity) AppRun.follow(home);
        tabs(library, "膝关节");
        // Fragment 0 is the first tab's page, and its list is found through that fragment's view,
        // since each tab holds its own list.
        ListView knee = ((PullToRefreshListView) library.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(knee, 2);
        assertEquals("膝关节置换术后康复要点", ProfileJobsTest.text(AppRun.row(knee, knee.getHeaderViewsCount()), R.id.tv_content_title));
        assertEquals("膝关节术后冰敷方法", ProfileJobsTest.text(AppRun.row(knee, knee.getHeaderViewsCount() + 1), R.id.tv_content_title));
        // The category grid: the first collected category dragged behind the second, saved when the grid closes.
        AppRun.click(library, R.id.rl_more);
        RecyclerView grid = (RecyclerView) library.findViewById(R.id.recycleView);
        assertTrue(AppRun.shows(AppRun.row(grid, 0), "我的分类（长按拖动排序）") && AppRun.shows(AppRun.row(grid, 1), "膝关节"));
        // Grid rows run: 0 the heading of the collected categories, 1 to 3 the three collected, 4
        // the heading of the others, 5 the first other; so moving 1 to 2 swaps the first two
        // collected.
        assertTrue(AppRun.shows(AppRun.row(grid, 4), "点击添加更多分类") && AppRun.shows(AppRun.row(grid, 5), "营养"));
        ((RecyclerDragListAdapter) grid.getAdapter()).onItemMove(1, 2);
        // The adapter's onItemMove takes the place of a long-press drag; tapping rl_more again
        // closes the grid, and the reopened library only shows the new order if that close saved
        // it.
        AppRun.click(library, R.id.rl_more);
        // Finishing alone leaves the screen in the rule's list; the click below destroys it, so
        // the library opened next is a new instance.
        library.finish();

        AppRun.click(home, R.id.rl_knowledeg_lib);
        KnowledgeLibActivity again = (KnowledgeLibActivity) AppRun.follow(home);
        // 髋关节 was second before the move and must now lead, with 膝关节 second.
        TabLayout reordered = tabs(again, "髋关节");
        assertEquals("膝关节", reordered.getTabAt(1).getText().toString());
    }

    @Test
    public void aGuideIsFavouritedAndShared() {
        WebDetailActivity guide = firstRecommendedGuide();
        assertEquals("膝关节置换术后康复要点", ((TextView) guide.findViewById(R.id.tv_title_info)).getText().toString());
        linksOfOtherSitesOpenInTheBrowser(guide);
        AppRun.click(guide, R.id.ll_mark_as_favorite);
        // toasted matches the whole text exactly, so the spaces around the message must match too.
        AppRun.waitForToast("   已添加到收藏     ");
        // Besides the toast, the screen must show its cancel-favourite control.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_cancel_as_favorite).getVisibility());

        AppRun.click(guide, R.id.ll_comment);
        FeedbackActivity comment = (FeedbackActivity) AppRun.follow(guide);
        ((MaxLengthEdit) comment.findViewById(R.id.ml_et_feedback)).setText("讲得清楚");
        // tv_right posts the typed comment; the toast confirms the result.
        AppRun.click(comment, R.id.tv_right);
        AppRun.waitForToast("评论已发表");

        // The phone has WeChat, so the guide goes out through it.
        installWeChat(guide);
        AppRun.click(guide, R.id.iv_right);
        // getLatestDialog is the share dialog iv_right just opened; its ll_weixin item is tapped
        // with the package registered above in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        AppRun.waitForToast("分享成功");

    }

    /**
     * A link on the page's own site loads there with the app's headers; one to another site opens in the browser,
     * and an https page loads no http content.
     */
    private static void linksOfOtherSitesOpenInTheBrowser(Activity screen) {
        WebView page = (WebView) screen.findViewById(R.id.webview_content);
        // A fragment suffix keeps the URL on the same host as the page.
        String own = shadowOf(page).getLastLoadedUrl() + "#more";
        // For the page's own host the client reloads the WebView itself, so the last loaded URL
        // becomes that URL and carries a token header.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getLastAdditionalHttpHeaders().get("token"));
        // Another host also returns true, but leaves the page unchanged and starts an ACTION_VIEW
        // intent, read next from the screen's started-activity queue.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/page"));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page", browser.getDataString());
        // Shared by the guide and course detail tests, so both pages must refuse http content
        // inside https pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    /** From the home tab to the first recommended guide's page, its buttons shown. */
    private WebDetailActivity firstRecommendedGuide() {
        KnowledgeMainActivity home = (KnowledgeMainActivity) enter(R.id.tv_knowledge, "患教资料");
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(list, 5);
        // A null view still hands the position to the list's item listener.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        final WebDetailActivity guide = (WebDetailActivity) AppRun.follow(home);
        AppRun.waitUntil("the guide's buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only when the bottom bar shows are its buttons tapped by the callers.
                return guide.findViewById(R.id.ll_knowledge_web_detail_bottom_button).getVisibility() == View.VISIBLE;
            }
        });
        return guide;
    }

    @Test
    public void aGuideIsSentToTwoPatientsAndNotWithoutOne() {
        WebDetailActivity guide = firstRecommendedGuide();
        AppRun.click(guide, R.id.ll_send_parient);
        final SendToPatientActivityV2 send = (SendToPatientActivityV2) AppRun.follow(guide);
        ListView patients = ((PullToRefreshListView) send.findViewById(R.id.listView)).getRefreshableView();
        // Three patients can receive this guide before it is sent.
        ProfileJobsTest.waitForRows(patients, 3);
        AppRun.click(send, R.id.tv_right);
        // With no one chosen, sending must stop at this toast.
        AppRun.waitForToast("请选择接收者");

        // No header offset here; the name in row 0 shows it is the first patient.
        assertEquals("张伟", ProfileJobsTest.text(AppRun.row(patients, 0), R.id.tv_name));
        for (int i = 0; i < 2; i++) {
            // Each tap on a row's patient layout chooses that patient, so rows 0 and 1 make two.
            AppRun.row(patients, i).findViewById(R.id.ll_patient_layout).performClick();
        }
        // The chosen ones above the list.
        android.widget.AdapterView<?> chosen = (android.widget.AdapterView<?>) send.findViewById(R.id.hor_list_with_adapter);
        // The strip above keeps the chosen in the order tapped, so its row 1 is the second
        // patient.
        assertEquals("刘洋", ProfileJobsTest.text(AppRun.row(chosen, 1), R.id.item_patient_name));
        AppRun.click(send, R.id.tv_right);
        // With patients chosen, tv_right opens a message dialog; the typed note is sent with the
        // guide on tv_ok.
        Dialog message = ShadowDialog.getLatestDialog();
        ((TextView) message.findViewById(R.id.et_info)).setText("请按时阅读");
        message.findViewById(R.id.tv_ok).performClick();
        AppRun.waitUntil("the send screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The send screen finishing marks the send as done.
                return send.isFinishing();
            }
        });

        // Sent once to each: the guide's send list now holds only the third patient.
        AppRun.click(guide, R.id.ll_send_parient);
        SendToPatientActivityV2 again = (SendToPatientActivityV2) AppRun.follow(guide);
        // The send list holds only patients who have not yet received the guide, so one row left
        // means both sends counted.
        ProfileJobsTest.waitForRows(((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView(), 1);
    }

    @Test
    public void myCourseIsSharedAndDeleted() {
        // Two periods: the course's header and a row for each; a period's row opens its actions.
        final CourseDetailActivity detail = myCourse(1, 3);
        // myCourse(1, 3) opened the second own course with three items: the header and two period
        // rows.
        RecyclerView periods = (RecyclerView) detail.findViewById(R.id.recycleView);
        assertEquals("髋关节术后居家训练", ProfileJobsTest.text(AppRun.row(periods, 0), R.id.tv_course_name));
        assertEquals("上午", ProfileJobsTest.text(AppRun.row(periods, 1), R.id.tv_period_title));
        // Expanding the morning row takes the count from 3 to 4: header, 上午, its one action 臀桥,
        // then 下午.
        AppRun.row(periods, 1).performClick();
        itemsShown(periods, 4);
        assertEquals("臀桥", ProfileJobsTest.text(AppRun.row(periods, 2), R.id.tv_content_title));
        assertEquals("下午", ProfileJobsTest.text(AppRun.row(periods, 3), R.id.tv_period_title));

        installWeChat(detail);
        // Here iv_right_second shares, while iv_right opens the course menu used for deleting
        // below.
        AppRun.click(detail, R.id.iv_right_second);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        AppRun.waitForToast("分享成功");

        AppRun.click(detail, R.id.iv_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_second).performClick();
        // The menu's ll_second item, then tv_ok in the confirming dialog, delete the course.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppRun.waitUntil("the deleted course's page closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // Finishing the old list and tapping the entry again builds a new course list, read anew
        // after the deletion.
        courses.finish();
        AppRun.click(main, R.id.tv_course);
        CourseMainActivity again = (CourseMainActivity) AppRun.follow(main);
        ListView left = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
        // One row fewer than the four myCourse waited for.
        ProfileJobsTest.waitForRows(left, 3);
        // The doctor's own course, then the system's.
        assertEquals("膝关节术后第一周", ProfileJobsTest.text(AppRun.row(left, left.getHeaderViewsCount()), R.id.tv_content_title));
        assertEquals("膝关节标准康复课程", ProfileJobsTest.text(AppRun.row(left, left.getHeaderViewsCount() + 1), R.id.tv_content_title));
    }

    private static void installWeChat(Activity screen) {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The PackageInfo makes that package appear installed to package lookups in this run;
        // nothing is started.
        org.robolectric.Shadows.shadowOf(screen.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void aCourseOfTheCourseTabsIsReadAndSentToPatients() {
        // tv_nutrition is the entry whose label reads 康复课程.
        final CourseHomeActivity tabs = (CourseHomeActivity) enter(R.id.tv_nutrition, "康复课程");
        AppRun.waitUntil("two course tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) tabs.findViewById(R.id.ll_tabs)).getChildCount() == 2;
            }
        });
        // The first tab shows its courses on opening; the second one's are chosen.
        ListView first = ((PullToRefreshListView) tabs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(first, 1);
        assertEquals("膝关节标准康复课程", ProfileJobsTest.text(AppRun.row(first, first.getHeaderViewsCount()), R.id.tv_course_title));
        ((ViewGroup) tabs.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        // Index 1 is taken as the second tab's page once its tab is tapped; the row wait below
        // shows it loaded.
        View page = tabs.getSupportFragmentManager().getFragments().get(1).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(list, 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // follow is called on the tabs screen, since its fragments start the detail through their
        // host activity.
        final CourseWebDetailActivity course = (CourseWebDetailActivity) AppRun.follow(tabs);
        AppRun.waitUntil("the course's send button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return course.findViewById(R.id.ll_web_bottom_view_container).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("髋关节标准康复课程", ((TextView) course.findViewById(R.id.tv_title_info)).getText().toString());
        linksOfOtherSitesOpenInTheBrowser(course);
        AppRun.click(course, R.id.ll_web_bottom_view_container);
        SendToPatientActivityV2 send = (SendToPatientActivityV2) AppRun.follow(course);
        ProfileJobsTest.waitForRows(((PullToRefreshListView) send.findViewById(R.id.listView)).getRefreshableView(), 3);
    }

    @Test
    public void anActionOfTheLibraryIsPlayedAndCollected() {
        // This local shadows the field, which stays unset in this test.
        CourseMainActivity courses = (CourseMainActivity) enter(R.id.tv_course, "我的运动");
        ProfileJobsTest.waitForRows(((PullToRefreshListView) courses.findViewById(R.id.listView)).getRefreshableView(), 4);
        AppRun.click(courses, R.id.rl_browse_lib);
        ActionLibActivity library = (ActionLibActivity) AppRun.follow(courses);
        ListView actions = ((PullToRefreshListView) library.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(actions, 3);
        final File video = new File(PathUtil.CACHEVIDEO, "leg-raise.mp4");
        // The cached file is deleted first, so the wait below can only end once this run fetched
        // the video again.
        video.delete();
        assertEquals("直腿抬高", ProfileJobsTest.text(AppRun.row(actions, 1), R.id.tv_action_name));
        AppRun.row(actions, 1).findViewById(R.id.ll_action_click_space).performClick();
        final ActionDetailActivity detail = (ActionDetailActivity) AppRun.follow(library);
        assertEquals("直腿抬高", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        AppRun.waitUntil("the action's video fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the video file exists and the loading indicator is gone.
                return video.isFile() && detail.findViewById(R.id.iv_action_loading).getVisibility() == View.GONE;
            }
        });
        // tv_title is the view read as the title above: a CheckBox whose text is the action's name
        // and whose check is the collect state.
        final CheckBox collect = (CheckBox) detail.findViewById(R.id.tv_title);
        assertEquals(false, collect.isChecked());
        collect.performClick();
        detail.finish();
        // Both screens are destroyed at the next click, so the library opened after it loads its
        // items again.
        library.finish();

        // Opened again, the library shows the action collected.
        AppRun.click(courses, R.id.rl_browse_lib);
        ActionLibActivity again = (ActionLibActivity) AppRun.follow(courses);
        final ListView fresh = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(fresh, 3);
        // The flag is read from the adapter's item at header + 1, the data the list holds, not the
        // drawn row.
        assertEquals(true, ((TrainingActionDomain) fresh.getAdapter().getItem(fresh.getHeaderViewsCount() + 1)).isCollect);
    }

    @Test
    public void aCourseIsAssembledFromTheActionLibraryAndNeedsAName() {
        CourseMainActivity courses = (CourseMainActivity) enter(R.id.tv_course, "我的运动");
        ProfileJobsTest.waitForRows(((PullToRefreshListView) courses.findViewById(R.id.listView)).getRefreshableView(), 4);
        AppRun.click(courses, R.id.rl_assemble_course);
        final AssembleCourseActivity assemble = (AssembleCourseActivity) AppRun.follow(courses);
        // Library rows 0 and 1 are chosen.
        chooseActions(assemble, 0, 1);
        RecyclerView chosen = (RecyclerView) assemble.findViewById(R.id.recycleView);
        // Row 0 sums the chosen: two actions, 13 minutes 30 seconds in all.
        assertEquals("已选2个动作,总时长13分30秒", ProfileJobsTest.text(AppRun.row(chosen, 0), R.id.tv_total_time));
        assertEquals("直腿抬高", ProfileJobsTest.text(AppRun.row(chosen, 2), R.id.tv_content_title));

        AppRun.click(assemble, R.id.tv_right);
        // The first tap on tv_right opens a dialog and its ll_second item is taken; the next tap,
        // with no name typed, must stop at the toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_second).performClick();
        AppRun.click(assemble, R.id.tv_right);
        AppRun.waitForToast("请填写课程名称");
        AppRun.type(assemble, R.id.et_course_name, "膝关节居家两式");
        AppRun.type(assemble, R.id.et_fitwho, "膝关节术后患者");
        AppRun.click(assemble, R.id.tv_right);
        // Named and filled in, the course saves on tv_right, which opens its detail.
        final CourseDetailActivity detail = (CourseDetailActivity) AppRun.follow(assemble);
        // One period shows no period row: the course's header and its two actions.
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recycleView);
        // One period shows no period row: header plus two actions makes 3.
        itemsShown(rows, 3);
        assertEquals("膝关节居家两式", ((TextView) detail.findViewById(R.id.tv_title_info)).getText().toString());
        assertEquals("膝关节术后患者", ProfileJobsTest.text(AppRun.row(rows, 0), R.id.tv_fitwho));
        assertEquals("踝泵运动", ProfileJobsTest.text(AppRun.row(rows, 1), R.id.tv_content_title));
    }

    @Test
    public void myKnowledgeIsSearchedByWordAndCategoryAndABlankSearchIgnored() {
        KnowledgeMainActivity home = (KnowledgeMainActivity) enter(R.id.tv_knowledge, "患教资料");
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(list, 5);
        // "More" on the recommendations' header row.
        AppRun.row(list, list.getHeaderViewsCount() + 2).findViewById(R.id.tv_more).performClick();
        KnowledgeListActivity mine = (KnowledgeListActivity) AppRun.follow(home);
        ListView kept = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(kept, 2);
        assertTrue(AppRun.shows(AppRun.row(kept, 0), "患者关注您后可以直接浏览您收藏的患教资料"));
        // Row 0 is a header with a hint, so the first guide sits at getHeaderViewsCount().
        assertEquals("膝关节术后冰敷方法", ProfileJobsTest.text(AppRun.row(kept, kept.getHeaderViewsCount()), R.id.tv_title));
        AppRun.click(mine, R.id.iv_right);
        final KnowledgeSearchListActivityV3 search = (KnowledgeSearchListActivityV3) AppRun.follow(mine);
        AppRun.waitUntil("the search page's categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView tags = (RecyclerView) search.findViewById(R.id.recycleView);
                // Categories in the tag list mark the page as ready; the blank search below must
                // leave them shown.
                return tags.getAdapter() != null && tags.getAdapter().getItemCount() > 0;
            }
        });
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
        AppRun.type(search, R.id.et_search, "   ");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppRun.waitUntil("a while", new Callable<Boolean>() {
            // end is set when the Callable is built, so waitUntil runs the looper for about a
            // second and then returns, giving a blank search time to show anything.
            long end = System.currentTimeMillis() + 1000;

            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        // Nothing was asked of the server (it would have refused a blank key), and the categories still show.
        assertEquals(false, AppRun.toasted("请输入搜索内容"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.recycleView).getVisibility());
        // No adapter, or one with only headers and footers, both mean no results.
        assertEquals(true, found.getAdapter() == null || found.getAdapter().getCount() == found.getHeaderViewsCount() + found.getFooterViewsCount());

        AppRun.type(search, R.id.et_search, "膝关节");
        // Results come from typing alone; the ll_search taps are what the history check below
        // relies on.
        ProfileJobsTest.waitForRows(found, 2);
        assertEquals("膝关节置换术后康复要点", ProfileJobsTest.text(AppRun.row(found, found.getHeaderViewsCount()), R.id.tv_title));
        AppRun.click(search, R.id.ll_search);
        // A word holding the first one stays whole in the history when the first is searched again.
        AppRun.type(search, R.id.et_search, "全膝关节");
        AppRun.click(search, R.id.ll_search);
        AppRun.type(search, R.id.et_search, "膝关节");
        // 全膝关节 contains 膝关节, yet searching 膝关节 again must leave it as its own history entry.
        AppRun.click(search, R.id.ll_search);

        // Cleared, the page shows the categories again; one of them lists its guides.
        AppRun.type(search, R.id.et_search, "");
        // Runs the work posted by clearing the text before the rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The word searched heads the categories.
        RecyclerView tags = (RecyclerView) search.findViewById(R.id.recycleView);
        assertTrue(AppRun.shows(AppRun.row(tags, 0).findViewById(R.id.ll_history_content), "膝关节"));
        assertTrue(AppRun.shows(AppRun.row(tags, 0).findViewById(R.id.ll_history_content), "全膝关节"));
        // The local click helper taps the view in row 1 that shows 髋关节.
        click(AppRun.row(tags, 1), "髋关节");
        KnowledgeCategoryListActivity category = (KnowledgeCategoryListActivity) AppRun.follow(search);
        ListView hip = ((PullToRefreshListView) category.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(hip, 1);
        assertEquals("髋关节置换术后的禁忌动作", ProfileJobsTest.text(AppRun.row(hip, hip.getHeaderViewsCount()), R.id.tv_title));
    }

    @Test
    public void myCourseIsEditedWithOneMoreAction() {
        // One period: the course's header and its two actions.
        CourseDetailActivity detail = myCourse(0, 3);
        // The first own course has one period: header plus two actions, three items.
        RecyclerView periods = (RecyclerView) detail.findViewById(R.id.recycleView);
        AppRun.click(detail, R.id.iv_right);
        // The menu's ll_top item opens the course for editing on the assemble screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_top).performClick();
        final AssembleCourseActivity edit = (AssembleCourseActivity) AppRun.follow(detail);
        chooseActions(edit, 2);
        // Edited, the course's name heads its actions: the name, the rest time, two actions and the one added.
        RecyclerView actions = (RecyclerView) edit.findViewById(R.id.recycleView);
        // When editing, row 0 holds the name in an input; rest time and the two actions follow, so
        // the added 臀桥 is row 4.
        assertEquals("膝关节术后第一周", ProfileJobsTest.text(AppRun.row(actions, 0), R.id.et_course_name));
        assertEquals("臀桥", ProfileJobsTest.text(AppRun.row(actions, 4), R.id.tv_content_title));
        AppRun.click(edit, R.id.tv_right);
        // After saving, the detail still below reloads to four items: header and three actions.
        itemsShown(periods, 4);
    }

    /** On the course being assembled: adds the library's actions in those rows, chosen on the library's screen. */
    private static void chooseActions(AssembleCourseActivity assemble, int... chosen) {
        // A negative count waits only for any item, so rl_add is tapped on a loaded screen.
        itemsShown((RecyclerView) assemble.findViewById(R.id.recycleView), -1);
        AppRun.click(assemble, R.id.rl_add);
        ActionLibActivity library = (ActionLibActivity) AppRun.follow(assemble);
        ListView actions = ((PullToRefreshListView) library.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(actions, 3);
        // Rows are read without a header offset; each tap checks that row's box.
        for (int row : chosen) AppRun.row(actions, row).findViewById(R.id.cb_select_action).performClick();
        AppRun.click(library, R.id.tv_right);
        ShadowActivity.IntentForResult request = shadowOf(assemble).getNextStartedActivityForResult();
        // The result is carried across by hand: the request the assemble screen recorded is
        // answered with the code and intent the library set on tv_right.
        shadowOf(assemble).receiveResult(request.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
    }

    /** From the home tab to one of the doctor's own courses (they come first), shown with that many items. */
    private CourseDetailActivity myCourse(int position, int items) {
        // Stored so myCourseIsSharedAndDeleted can finish this list later.
        courses = (CourseMainActivity) enter(R.id.tv_course, "我的运动");
        ListView list = ((PullToRefreshListView) courses.findViewById(R.id.listView)).getRefreshableView();
        ProfileJobsTest.waitForRows(list, 4);
        // position counts from the first course after the header views; own courses come first.
        list.performItemClick(null, list.getHeaderViewsCount() + position, 0);
        CourseDetailActivity detail = (CourseDetailActivity) AppRun.follow(courses);
        // Returns only after the detail shows the expected count, so callers read a loaded course.
        itemsShown((RecyclerView) detail.findViewById(R.id.recycleView), items);
        return detail;
    }

    /** Waits until the list shows that many items (any, when negative). */
    private static void itemsShown(final RecyclerView list, final int count) {
        AppRun.waitUntil(count + " items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A positive count must match exactly, so a list with more items keeps waiting
                // until the timeout.
                return list.getAdapter() != null && (count < 0 ? list.getAdapter().getItemCount() > 0 : list.getAdapter().getItemCount() == count);
            }
        });
    }

    /** Clicks the view showing the text, inside the given one. */
    private static boolean click(View view, String text) {
        // Depth-first; it returns performClick's result, so a match with no listener counts as not
        // clicked and the search goes on to later matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        // The instanceof test in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
