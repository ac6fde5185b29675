/*
 * Robolectric tests that drive the app's account screens through the AppRun rule. Starting from
 * the login screen, each test clicks and types into views, follows the activity that was started,
 * and waits for a toast, a text or a server record. The rule's server store holds the SMS codes
 * sent and the doctor records. The tests read it to get codes and to check what the screens saved.
 * Registration, password reset and profile completion are each run on the success path and against
 * the messages shown for bad input.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.ui.acitivty.login.ForgetPasswdActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.RegistActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.WebDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.Store;

/** A3 register, A4 reset a forgotten password, A5 complete the profile; the checks these screens make. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Gives each test its run; run.server.store is the server data that the tests read and check.
     */
    @Rule
    public AppRun run = new AppRun();

    /**
     * A number that is not registered when a test starts: the reset screen reports it as
     * unregistered, and the failing registration leaves no doctor under it.
     */
    private static final String NEW_MOBILE = "13900000009";

    /** From the app's start to the login screen, then the screen its link (register, forgot password) opens. */
    private Activity fromLogin(int link) {
        // AppRun.start opens the first screen, and following it reaches login.
        Activity login = AppRun.follow(AppRun.start());
        AppRun.click(login, link);
        return AppRun.follow(login);
    }

    /** Asks for the SMS code and waits until the server has sent it; the code (read from the server's data). */
    private String smsCode(Activity screen, final String mobile) {
        AppRun.type(screen, R.id.et_phonenumber, mobile);
        AppRun.click(screen, R.id.btn_get_code);
        // The code is in the store only once the request has reached the server, so the test waits
        // for it rather than reading it at once.
        AppRun.waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.server.store.randCodes.containsKey(mobile);
            }
        });
        return run.server.store.randCodes.get(mobile);
    }

    private static void waitForText(final Activity screen, final int id, final String text) {
        AppRun.waitUntil(text + " on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        });
    }

    /** Taps the row of a screen's list that shows the text, once the list shows it. */
    private static void tapRow(final Activity screen, final String text) {
        // A one-element array lets the callable pass back the row it found.
        final View[] row = new View[1];
        AppRun.waitUntil("a row " + text + " on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches the whole window, so lists anywhere on the screen are covered.
                row[0] = row(screen.getWindow().getDecorView(), text);
                return row[0] != null;
            }
        });
        row[0].performClick();
        // Runs the main-thread work that the tap posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view (a list's item) holding a text view with that text. */
    private static View row(View view, String text) {
        // Inside a list, the whole item whose subtree holds the text is returned, not the text
        // view, since the item is what gets tapped.
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            ListAdapter adapter = list.getAdapter();
            // Walks the adapter's positions, taking each item through AppRun.row, and returns null
            // if none matches.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View item = AppRun.row(list, i);
                if (row(item, text) != null) return item;
            }
            return null;
        }
        // A match needs the exact text, so a text view holding the text with extra characters does
        // not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the register button; the screen takes no second tap within 800 ms (ViewTool.isFastDoubleClick). */
    private static void submit(Activity regist) throws InterruptedException {
        Thread.sleep(800);
        AppRun.click(regist, R.id.btn_submit);
    }

    @Test
    public void registeringOpensTheProfileAndThenTheMainTabs() throws InterruptedException {
        // Registration: get a code from the server, type it and a password, then submit.
        Activity regist = fromLogin(R.id.tv_regist);
        assertEquals(RegistActivity.class, regist.getClass());
        String code = smsCode(regist, NEW_MOBILE);
        AppRun.type(regist, R.id.et_code, code);
        AppRun.type(regist, R.id.et_passwd, "abc123");
        submit(regist);
        Activity perfect = AppRun.follow(regist);
        assertEquals(PerfectInfoActivity.class, perfect.getClass());
        Store.Doctor doctor = run.server.store.doctorByMobile(NEW_MOBILE);
        assertEquals("abc123", doctor.password);
        // The app's logged-in user is the new doctor, so registering also logs in.
        assertEquals(doctor.id, MyViewTool.getUser().user.id);

        // Submitting with no name shows the name prompt and leaves the screen open.
        AppRun.click(perfect, R.id.btn_submit);
        AppRun.waitForToast("请填写您的姓名");
        AppRun.click(perfect, R.id.ll_name);
        Activity name = AppRun.follow(perfect);
        AppRun.type(name, R.id.et_name, "赵敏");
        AppRun.click(name, R.id.tv_right);
        waitForText(perfect, R.id.tv_name, "赵敏");
        // The server has the name as soon as the name screen confirms, before the profile is
        // submitted.
        assertEquals("赵敏", doctor.name);
        AppRun.click(perfect, R.id.btn_submit);
        assertEquals(MainTabActivity.class, AppRun.follow(perfect).getClass());
    }

    @Test
    public void registerChecksTermsPhoneCodeAndPassword() throws InterruptedException {
        Activity regist = fromLogin(R.id.tv_regist);
        // NEW_MOBILE has 11 digits, so appending 0 gives 12, and that is rejected before any code
        // is asked for.
        AppRun.type(regist, R.id.et_phonenumber, NEW_MOBILE + "0");
        AppRun.click(regist, R.id.btn_get_code);
        AppRun.waitForToast("您输入的手机号码有误，请确认");
        // Clears the toasts shown so far, so the second check needs a new one.
        ShadowToast.reset();
        // A 10-digit number is rejected the same way.
        AppRun.type(regist, R.id.et_phonenumber, "2390000000");
        AppRun.click(regist, R.id.btn_get_code);
        AppRun.waitForToast("您输入的手机号码有误，请确认");

        // One click on the agreement row turns it off, so submit fails on the terms; the second
        // click turns it back on.
        AppRun.click(regist, R.id.ll_agree);
        submit(regist);
        AppRun.waitForToast("请先阅读并同意用户使用协议");
        AppRun.click(regist, R.id.ll_agree);
        AppRun.type(regist, R.id.et_phonenumber, NEW_MOBILE);
        // A 3-digit code fails the length check.
        AppRun.type(regist, R.id.et_code, "123");
        submit(regist);
        AppRun.waitForToast("验证码必须4位");
        String code = smsCode(regist, NEW_MOBILE);
        AppRun.type(regist, R.id.et_code, code);
        // A 5-character password fails even with the right code.
        AppRun.type(regist, R.id.et_passwd, "abc12");
        submit(regist);
        AppRun.waitForToast("密码至少6位");
        // Picks a 4-digit code that differs from the one sent: if the sent code is 0000 it types
        // 1111, otherwise 0000.
        AppRun.type(regist, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        AppRun.type(regist, R.id.et_passwd, "abc123");
        submit(regist);
        AppRun.waitForToast("验证码错误");
        // No failed attempt creates a doctor.
        assertEquals(null, run.server.store.doctorByMobile(NEW_MOBILE));
    }

    @Test
    public void termsOpenTheServersProtocolPage() throws Exception {
        Activity regist = fromLogin(R.id.tv_regist);
        AppRun.click(regist, R.id.tv_intro);
        Activity terms = AppRun.follow(regist);
        assertEquals(WebDetailActivity.class, terms.getClass());
        // Reads the page at the URL the web view was given and checks that it contains the terms
        // title.
        String url = shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview_content)).getLastLoadedUrl();
        java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        assertTrue(page.next().contains("用户使用协议"));
    }

    @Test
    public void resettingTheForgottenPasswordLetsTheNewOneLogIn() {
        Activity login = AppRun.follow(AppRun.start());
        AppRun.click(login, R.id.tv_forget);
        final Activity forget = AppRun.follow(login);
        assertEquals(ForgetPasswdActivity.class, forget.getClass());
        // An already registered number, so the server sends a code.
        String code = smsCode(forget, "13800000002");
        AppRun.type(forget, R.id.et_code, code);
        AppRun.type(forget, R.id.et_passwd_first, "abc12");
        AppRun.click(forget, R.id.btn_submit);
        AppRun.waitForToast("密码至少6位");
        AppRun.type(forget, R.id.et_passwd_first, "newpass1");
        AppRun.click(forget, R.id.btn_submit);
        // A successful reset closes the screen and returns to login, where the new password is
        // then used.
        AppRun.waitUntil("the reset screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forget.isFinishing();
            }
        });
        AppRun.type(login, R.id.et_username, "13800000002");
        AppRun.type(login, R.id.et_passwd, "newpass1");
        AppRun.click(login, R.id.btn_login);
        assertEquals(MainTabActivity.class, AppRun.follow(login).getClass());
    }

    @Test
    public void noCodeIsSentForAnUnregisteredPhone() {
        Activity forget = fromLogin(R.id.tv_forget);
        AppRun.type(forget, R.id.et_phonenumber, NEW_MOBILE);
        AppRun.click(forget, R.id.btn_get_code);
        AppRun.waitForToast("该手机号尚未注册");
        // The refusal happens before any code is stored.
        assertFalse(run.server.store.randCodes.containsKey(NEW_MOBILE));
    }

    @Test
    public void completingTheProfileSavesEachFieldThenOpensTheMainTabs() throws Exception {
        // This account's profile is incomplete, so logging in opens the profile screen.
        Activity perfect = run.login("13800000003", "123456");
        assertEquals(PerfectInfoActivity.class, perfect.getClass());
        Store.Doctor doctor = run.server.store.doctorByMobile("13800000003");

        // avatar: from the gallery, cropped, uploaded
        AppRun.click(perfect, R.id.ll_head);
        // Chooses the gallery in the photo source dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_search_photo_album).performClick();
        Intent pick = shadowOf(perfect).getNextStartedActivityForResult().intent;
        // Answers the gallery request with an image URI, after which the screen asks for a crop.
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(perfect).getNextStartedActivityForResult().intent;
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        // The test writes the crop output file itself from a stub image, then reports the crop as
        // done.
        FileOutputStream out = new FileOutputStream(cropped);
        out.write(java.nio.file.Files.readAllBytes(new File("stubs/server/files/advert.png").toPath()));
        out.close();
        shadowOf(perfect).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload finishes after the crop result, so the test waits until the user's avatar has
        // a source.
        AppRun.waitUntil("the avatar uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyViewTool.getUser().user.headImg.src != null;
            }
        });
        assertEquals(doctor.headImg, MyViewTool.getUser().user.headImg.src);

        // name
        AppRun.click(perfect, R.id.ll_name);
        Activity name = AppRun.follow(perfect);
        // A name of one space is refused.
        AppRun.type(name, R.id.et_name, " ");
        AppRun.click(name, R.id.tv_right);
        AppRun.waitForToast("姓名不能为空");
        AppRun.type(name, R.id.et_name, "周青");
        AppRun.click(name, R.id.tv_right);
        waitForText(perfect, R.id.tv_name, "周青");

        // hospital: another city, found by search, then its list
        AppRun.click(perfect, R.id.ll_hospital);
        Activity hospitals = AppRun.follow(perfect);
        // The hospital list opens on a default city, grouped by letter; its first row shows the
        // letter B and that city's first hospital.
        waitForText(hospitals, R.id.tv_gps_txt, "北京市");
        View first = AppRun.row(ProfileJobsTest.list(hospitals.getWindow().getDecorView()), 0);
        assertEquals("B", ProfileJobsTest.text(first, R.id.tv_description));
        assertEquals("北京协和医院", ProfileJobsTest.text(first, R.id.tv_city));
        AppRun.click(hospitals, R.id.tv_gps_txt);
        Activity cities = AppRun.follow(hospitals);
        // The cities: a header with the location (none here) and the hot cities, then each city under its letter.
        ListView cityList = waitForCities(cities);
        // turned, the screen is made again with its letter overlay, and the old one's is gone
        int overlays = AppRun.windowsWith(R.id.tv_side_bar);
        cities = AppRun.recreate(cities);
        cityList = waitForCities(cities);
        assertEquals(overlays, AppRun.windowsWith(R.id.tv_side_bar));
        View located = AppRun.row(cityList, 0);
        // Row 0 is the header: the location has failed, and the hot cities grid begins with the
        // default city.
        assertEquals("GPS定位失败", ProfileJobsTest.text(located, R.id.tv_gps_text));
        assertEquals("北京市", ProfileJobsTest.text(AppRun.row((GridView) located.findViewById(R.id.gv_all_members), 0), R.id.tv_hot_address));
        assertEquals("B", ProfileJobsTest.text(AppRun.row(cityList, 1), R.id.tv_description));
        AppRun.click(cities, R.id.ll_search_city);
        Activity regions = AppRun.follow(cities);
        // The region search matches on the typed letters, and tapping the result sets the hospital
        // list's city.
        AppRun.type(regions, R.id.et_search, "shang");
        tapRow(regions, "上海市");
        waitForText(hospitals, R.id.tv_gps_txt, "上海市");
        tapRow(hospitals, "瑞金医院");
        waitForText(perfect, R.id.tv_hospital, "瑞金医院");

        // department: a sub-department of 骨科
        AppRun.click(perfect, R.id.ll_department);
        Activity departments = AppRun.follow(perfect);
        tapRow(departments, "骨科");
        Activity sub = AppRun.follow(departments);
        tapRow(sub, "关节外科");
        waitForText(perfect, R.id.tv_department, "关节外科");

        // title
        AppRun.click(perfect, R.id.ll_title);
        Activity titles = AppRun.follow(perfect);
        tapRow(titles, "主治医师");
        waitForText(perfect, R.id.tv_title, "主治医师");

        assertEquals("周青", doctor.name);
        // The server ids of the chosen hospital, department and title.
        assertEquals(Integer.valueOf(5), doctor.hospitalId);
        assertEquals("12", doctor.departmentId);
        assertEquals("3", doctor.titleId);
        AppRun.click(perfect, R.id.btn_submit);
        assertEquals(MainTabActivity.class, AppRun.follow(perfect).getClass());
    }

    private static ListView waitForCities(Activity cities) {
        final ListView cityList = ProfileJobsTest.list(cities.getWindow().getDecorView());
        AppRun.waitUntil("the cities", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More rows than header views means the city data has arrived, not just the
                // header.
                return cityList.getAdapter() != null && cityList.getAdapter().getCount() > cityList.getHeaderViewsCount();
            }
        });
        return cityList;
    }

    @Test
    public void aHospitalNotFoundIsCreatedInTheCityAndChosen() {
        // First a hospital found by search is chosen; then a name with no results is created from
        // the empty view and becomes the doctor's hospital.
        Activity perfect = run.login("13800000003", "123456");
        AppRun.click(perfect, R.id.ll_hospital);
        Activity hospitals = AppRun.follow(perfect);
        waitForText(hospitals, R.id.tv_gps_txt, "北京市");
        AppRun.click(hospitals, R.id.ll_search_hospital);
        Activity search = AppRun.follow(hospitals);
        AppRun.type(search, R.id.et_search, "协和");
        tapRow(search, "北京协和医院");
        waitForText(perfect, R.id.tv_hospital, "北京协和医院");

        AppRun.click(perfect, R.id.ll_hospital);
        hospitals = AppRun.follow(perfect);
        waitForText(hospitals, R.id.tv_gps_txt, "北京市");
        AppRun.click(hospitals, R.id.ll_search_hospital);
        search = AppRun.follow(hospitals);
        AppRun.type(search, R.id.et_search, "回龙观医院");
        // The empty view's text shows that the search found nothing, which offers the create
        // button.
        waitForText(search, R.id.empty, "没有搜索到结果,您可以直接");
        AppRun.click(search, R.id.bt_creat_new);
        Activity create = AppRun.follow(search);
        AppRun.click(create, R.id.tv_right);
        waitForText(perfect, R.id.tv_hospital, "回龙观医院");
        // Looks up the server's hospital by the id now saved on the doctor.
        Store.Named created = Store.named(run.server.store.hospitals, run.server.store.doctorByMobile("13800000003").hospitalId);
        assertEquals("回龙观医院", created.name);
        assertNotNull(created);
    }
}
