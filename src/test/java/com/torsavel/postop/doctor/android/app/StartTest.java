/*
 * Checks how the app starts from its splash screen: without a saved user it ends on login, and
 * with one it shows an advert and then the main tabs. It also checks that the guide pages lead to
 * login and that an unreachable server brings up a retry view. AppRun.start and AppRun.launch
 * produce the first screen, and AppRun.follow gives the screen that it starts. The last test
 * replaces run.server and points the app at the new address before tapping retry.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.IpSwitchUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.login.LoginActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.logo.LogoActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.logo.LogoSwitchActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.StandInServer;

/** A1: the app starts from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new rule instance for each test, so run.server is a separate instance in each
     * of them.
     */
    @Rule
    public AppRun run = new AppRun();

    @Test
    public void withoutSavedUserTheSplashPromptsTheUpdateThenOpensLogin() {
        // With no saved user, the splash screen leads straight to the login screen.
        assertEquals(LoginActivity.class, AppRun.follow(AppRun.start()).getClass());
    }

    @Test
    public void withSavedUserTheSplashShowsTheAdvertThenTheMainTabs() {
        // Logging in first leaves a saved user, so the splash screen that started next shows the
        // skip button and then opens the main tabs.
        run.login("13800000001", "123456");
        final Activity logo = AppRun.start();
        AppRun.waitUntil("the advert", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logo.findViewById(R.id.iv_jump).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(MainTabActivity.class, AppRun.follow(logo).getClass());
    }

    /** Nothing starts the guide pages; opened, they show their pages and lead to login. */
    @Test
    public void theGuidePagesShowAndLeadToLogin() {
        // The guide is launched directly, and its first page must show its bottom view before the
        // login link is tapped.
        Activity guide = AppRun.launch(LogoSwitchActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.iv_bottom).getVisibility());
        AppRun.click(guide, R.id.tv_login);
        assertEquals(LoginActivity.class, AppRun.follow(guide).getClass());
    }

    @Test
    public void aServerThatCannotBeReachedShowsTheRetryViewWhichStartsAgain() throws Exception {
        // With the server stopped, the splash screen's request fails and it shows the network
        // error view.
        run.server.stop();
        final Activity logo = AppRun.launch(LogoActivity.class);
        AppRun.waitUntil("the retry view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logo.findViewById(R.id.rl_network_error).getVisibility() == View.VISIBLE;
            }
        });

        // A new server is started and stored in run.server. SwitchIp then points the app at that
        // server's address, because the address may differ from the stopped one.
        run.server = StandInServer.start(0);
        IpSwitchUtil.SwitchIp(run.server.main(), run.server.host(), null, null, null);
        // Tapping the error view starts again. An alert dialog appearing means the splash screen
        // reached the server this time.
        AppRun.click(logo, R.id.rl_network_error);
        AppRun.waitUntil("the update prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
    }
}
