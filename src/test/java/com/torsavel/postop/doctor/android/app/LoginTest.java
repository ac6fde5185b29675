/*
 * Drives the login screen under Robolectric through the shared AppRun rule. One test logs in with
 * a good password and expects the main tabs to open. The other two fill the phone and password
 * fields by hand, press the login button and wait for the toast that answers.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.login.LoginActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A2: logging in with phone and password, and the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public AppRun run = new AppRun();

    @Test
    public void goodPasswordOpensTheMainTabs() {
        assertEquals(MainTabActivity.class, run.login("13800000001", "123456").getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        // The login screen is reached by following what the start screen opens, so its fields can
        // be typed into directly.
        Activity login = AppRun.follow(AppRun.start());
        AppRun.type(login, R.id.et_username, "13800000001");
        AppRun.type(login, R.id.et_passwd, "654321");
        AppRun.click(login, R.id.btn_login);
        // The toast, "wrong phone number or password", carries the server's answer, and the login
        // screen must stay open and not be finishing.
        AppRun.waitForToast("手机号或密码错误");
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(false, login.isFinishing());
    }

    @Test
    public void emptyPhoneOrPasswordIsAskedFor() {
        Activity login = AppRun.follow(AppRun.start());
        // With both fields empty, the phone number is asked for first; the password prompt only
        // appears once a phone number has been typed.
        AppRun.click(login, R.id.btn_login);
        AppRun.waitForToast("请输入手机号");
        AppRun.type(login, R.id.et_username, "13800000001");
        AppRun.click(login, R.id.btn_login);
        AppRun.waitForToast("请输入密码");
    }
}
