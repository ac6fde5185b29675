package com.torsavel.postop.doctor.android.app;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app by hand (not part of the test run): mvn -B -q test -Dtest=AppTry [-Dmobile=... -Dpwd=...].
 * The stand-in server starts, the launcher runs under Robolectric, logs in and opens each main tab; the screens
 * reached and the server's requests are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTry {

    @Rule
    public AppRun run = new AppRun();

    @Test
    public void start() {
        System.out.println("[app] server: " + run.server.main());
        MainTabActivity main = (MainTabActivity) run.login(System.getProperty("mobile", "13800000001"),
                System.getProperty("pwd", "123456"));
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_msg, R.id.tv_tab_patient, R.id.tv_tab_me};
        for (int tab : tabs) {
            AppRun.click(main, tab);
            AppRun.waitUntil("the tab", () -> true);
            System.out.println("[app] tab " + main.NOW_ITEM + " shown");
        }
    }
}
