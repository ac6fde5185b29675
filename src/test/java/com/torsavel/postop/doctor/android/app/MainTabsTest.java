/*
 * Logs in as the test doctor and checks the main tab screen. It checks that the home feed holds
 * its notices, that three tabs carry unread badges, and that each tab switch sets NOW_ITEM with
 * ScreenCheck.hidden returning an empty string. A second test opens settings from the profile tab.
 * It then runs the home action from the stored action table, which must bring the same tab screen
 * back on its home tab.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.home.MsgDisplayDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.logo.LogoActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A8: the main tabs after logging in, each with its first data and the unread badges. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public AppRun run = new AppRun();

    @Test
    public void tabsShowTheirFirstDataAndTheHomeBadge() {
        final MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");

        // Polls until the home list's adapter holds exactly two notice items; items of other types
        // are not counted, and a missing adapter counts as zero.
        AppRun.waitUntil("the home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = main.getWorkGroupFragment().mPullRefreshListView.getRefreshableView();
                int notices = 0;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof MsgDisplayDomain) notices++;
                }
                return notices == 2;
            }
        });
        AppRun.waitUntil("the home badge", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.tv_home_num).getVisibility() == View.VISIBLE;
            }
        });
        // The badges are read only after the home badge has become visible, so the counts have
        // arrived by then: home 1, patients 2, me 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_home_num)).getText().toString());
        // the patients' requests to join and the work groups' invitations, kept by the tabs' next count
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_patient_num)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_me_num)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_patient_num).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_me_num).getVisibility());

        assertEquals("", ScreenCheck.hidden(main));
        // NOW_ITEM follows the tab pressed: patients 2, messages 1 and me 3, with home 0 as the
        // second test shows.
        AppRun.click(main, R.id.tv_tab_patient);
        assertEquals(2, main.NOW_ITEM);
        assertEquals("", ScreenCheck.hidden(main));
        AppRun.click(main, R.id.tv_tab_msg);
        assertEquals(1, main.NOW_ITEM);
        assertEquals("", ScreenCheck.hidden(main));
        AppRun.click(main, R.id.tv_tab_me);
        assertEquals(3, main.NOW_ITEM);
        assertEquals("", ScreenCheck.hidden(main));
    }

    /** The home action, from a screen above the tabs, brings the same tabs back at home and closes that screen. */
    @Test
    public void theHomeActionBringsTheTabsBackAtHome() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        AppRun.click(main, R.id.tv_tab_me);
        // The right-hand title button of the profile tab opens settings, the screen above the tabs
        // used here.
        main.getProfileFragment().getView().findViewById(R.id.iv_right).performClick();
        Activity settings = AppRun.follow(main);
        // The action looked up for the home relation is started from settings, and the call must
        // report true.
        assertTrue(RelUtil.goActivityByAction(settings, CommDBDAO.getInstance().getActionDomainByRel(RelUtil.APP_MAIN_HOME)));
        // Following settings must yield the very same tab screen instance, not a new one, with its
        // current tab reset to home and settings finishing.
        assertSame(main, AppRun.follow(settings));
        assertEquals(0, main.NOW_ITEM);
        assertTrue(settings.isFinishing());
    }
}
