package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.login.LoginActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.logo.LogoActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A2: logging in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public AppRun run = new AppRun();

    private Activity loginScreen() {
        Activity login = AppRun.follow(AppRun.launch(LogoActivity.class));
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    @Test
    public void goodPasswordOpensTheMainTabs() {
        Activity login = loginScreen();
        AppRun.type(login, R.id.et_username, "13800000001");
        AppRun.type(login, R.id.et_passwd, "123456");
        AppRun.click(login, R.id.btn_login);
        Activity main = AppRun.follow(login);
        System.out.println("screen: " + main.getClass().getSimpleName());
        assertEquals(MainTabActivity.class, main.getClass());
    }
}
