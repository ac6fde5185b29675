package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torsavel.postop.doctor.android.ui.acitivty.login.LoginActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.logo.LogoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: the app starts from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public AppRun run = new AppRun();

    @Test
    public void withoutSavedUserTheSplashOpensLogin() {
        Activity logo = AppRun.launch(LogoActivity.class);
        Activity next = AppRun.follow(logo);
        System.out.println("screen: " + next.getClass().getSimpleName());
        assertEquals(LoginActivity.class, next.getClass());
    }
}
