/*
 * Covers the settings reached from the "me" tab: changing the password, logging out and back in,
 * and being sent to login when the same account logs in elsewhere. The settings helper logs in,
 * opens the profile fragment's right button, and checks that the settings screen opened. Each test
 * then acts through clicks, typing and dialogs, and checks the result either on screen or in the
 * test server's store through run.server.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.login.LoginActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.UpdatePasswdResetActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SettingActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** A6 change password, A7 log out and the forced re-login, from the "me" tab's settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public AppRun run = new AppRun();

    /**
     * Each call logs in again and asserts the screen's class, so a test fails here if the
     * profile's right button opens anything else.
     */
    private Activity settings() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        AppRun.click(main, R.id.tv_tab_me);
        main.getProfileFragment().getView().findViewById(R.id.iv_right).performClick();
        Activity settings = AppRun.follow(main);
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    @Test
    public void changedPasswordIsTheOneTheServerTakes() {
        Activity settings = settings();
        AppRun.click(settings, R.id.ll_change_pwd);
        final Activity change = AppRun.follow(settings);
        assertEquals(UpdatePasswdResetActivity.class, change.getClass());

        // The old password is "123456", and "12345" is five characters, one under the six the
        // screen requires, so submitting only shows a toast.
        AppRun.type(change, R.id.et_passwd_first, "123456");
        AppRun.type(change, R.id.et_passwd_second, "12345");
        AppRun.type(change, R.id.et_passwd_third, "12345");
        AppRun.click(change, R.id.btn_submit);
        AppRun.waitForToast("新密码最少设置6位");

        // Only the new password and its repeat are retyped. The old-password field keeps its value
        // from the first attempt.
        AppRun.type(change, R.id.et_passwd_second, "abcdef");
        AppRun.type(change, R.id.et_passwd_third, "abcdef");
        AppRun.click(change, R.id.btn_submit);
        AppRun.waitUntil("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        });
        // The change is checked on the server's stored doctor, not on the screen, so it proves the
        // new password was actually sent.
        assertEquals("abcdef", run.server.store.doctorByMobile("13800000001").password);
    }

    @Test
    public void loggingOutReturnsToLoginAndLoggingInAgainShowsTheHome() {
        Activity settings = settings();
        AppRun.click(settings, R.id.tv_logout);
        // Logging out asks for confirmation first, and only the dialog's OK button leads to the
        // login screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        Activity login = AppRun.follow(settings);
        assertEquals(LoginActivity.class, login.getClass());
        final Activity main = AppRun.logIn(login, "13800000001", "123456");
        // The home tab's header is filled after login, so the test polls for the entry's text
        // instead of checking it at once.
        AppRun.waitUntil("the home tab's header with its entries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView entry = (TextView) main.findViewById(R.id.tv_knowledge);
                return entry != null && "患教资料".equals(entry.getText().toString());
            }
        });
    }

    @Test
    public void loggingInOnAnotherDeviceSendsThisOneBackToLogin() throws Exception {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        // The server is told that the same account logged in elsewhere, and then this device makes
        // its own request through getDoctorMsgCount.
        run.otherDeviceLogsIn("13800000001", "123456");
        main.getDoctorMsgCount();
        Activity next = AppRun.follow(main);
        assertEquals(LoginActivity.class, next.getClass());
        // The device should land on the login screen with a toast about the other login.
        assertTrue(AppRun.toasted("您的帐号已在其他地方登录"));
    }
}
