package com.torsavel.postop.doctor.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.IpSwitchUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.logo.LogoActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Runs the app as a user does: the stand-in server on this machine, the app pointed at it by its own
 * server switch, screens started from the launcher and followed as the app starts them. Used as a rule.
 */
public class AppRun extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Exception {
        screens.clear();
        hidden.setLength(0);
        forgetStatics();
        server = StandInServer.start(0);
        IpSwitchUtil.SwitchIp(server.main(), server.host(), null, null, null);
    }

    @Override
    protected void after() {
        server.stop();
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isFinishing()) check(controller.get());
        }
        if (hidden.length() > 0) throw new AssertionError("drawn as a phone, screens hide what they bind:\n" + hidden);
    }

    /** What the screens checked in this test bind and a phone of 360x640 dp would not show. */
    private static final StringBuilder hidden = new StringBuilder();

    private static void check(Activity screen) {
        String found = ScreenCheck.hidden(screen);
        if (found.length() > 0) hidden.append(screen.getClass().getSimpleName()).append(": ").append(found).append('\n');
    }

    /** The app keeps singletons in statics; a new run starts without them, as a new process would. */
    private static void forgetStatics() throws Exception {
        String app = "com.torsavel.postop.doctor.android.";
        Field helper = Class.forName(app + "dao.DatabaseHelper").getDeclaredField("singleton");
        helper.setAccessible(true);
        if (helper.get(null) != null) ((android.database.sqlite.SQLiteOpenHelper) helper.get(null)).close();
        clear(app + "dao.CommDBDAO", "instance");
        clear(app + "dao.DatabaseHelper", "singleton");
        clear(app + "dao.CommOrmDBDAO", "instance");
        clear("org.simple.eventbus.EventBus", "instance");
        clear(app + "business.logo.LogoHttpQuee", "instance");
        Field stack = Class.forName(app + "android.app.GoGoActivityManager").getDeclaredField("activityStack");
        stack.setAccessible(true);
        stack.set(null, new java.util.Stack<Object>());
        clear(app + "comm.uitl.CommUtil", "ACCOUNTDOMAIN");
        clear(app + "comm.uitl.CommUtil", "USERDOMAIN");
        clear(app + "txim.utils.ChatConstant", "suKang");
        Class.forName(app + "comm.uitl.CommUtil").getField("IS_LOGIN").setBoolean(null, false);
        Class.forName(app + "ui.acitivty.tabhost.FragmentFactory").getMethod("clearFragment").invoke(null);
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the app from its launcher and answers the update prompt with "later"; the splash screen. */
    public static Activity start() {
        Activity logo = launch(LogoActivity.class);
        waitUntil("the update prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        System.out.println("[app] update prompt, answered later");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return logo;
    }

    /** From the launcher through the login screen with the given phone and password; the screen reached. */
    public Activity login(String mobile, String password) {
        return logIn(follow(start()), mobile, password);
    }

    /** On the login screen, logs in with the given phone and password; the screen reached. */
    public static Activity logIn(Activity login, String mobile, String password) {
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_passwd, password);
        click(login, R.id.btn_login);
        return follow(login);
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        System.out.println("[app] screen: " + screen.getSimpleName());
        return show(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Finished screens are destroyed, as the system does, which takes them off the app's screen stack. */
    private static void destroyFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(screens)) {
            if (controller.get().isFinishing()) {
                check(controller.get());
                screens.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    /** Back on a screen when the one above it has closed: it resumes, as the system resumes it. */
    public static void resume(Activity screen) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) controller.pause().resume();
        }
    }

    /** The system destroys the screen without finishing it, as on turning the phone, and makes it again; the new screen. */
    public static Activity recreate(Activity screen) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) return controller.recreate().get();
        }
        throw new AssertionError("not running: " + screen);
    }

    /** How many of the app's windows hold a view with this id. */
    public static int windowsWith(int id) {
        int windows = 0;
        Object manager = RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (root.findViewById(id) != null) windows++;
        }
        return windows;
    }

    /** Waits (running the main looper) until the screen starts another one, and starts it. */
    public static Activity follow(final Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            System.out.println("[app] screen: " + screen.getSimpleName());
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next[0].getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                // a single-task screen that runs comes to the front with the intent, the screens above it closed
                for (ActivityController<? extends Activity> controller : screens) {
                    if (controller.get().getClass() != screen || controller.get().isFinishing()) continue;
                    for (ActivityController<? extends Activity> above : screens.subList(screens.indexOf(controller) + 1, screens.size())) {
                        above.get().finish();
                    }
                    return controller.newIntent(next[0]).get();
                }
            }
            return show(screen, next[0]);
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; the server and the request queue run meanwhile. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                destroyFinished();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void waitForToast(final String text) {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toasted(text);
            }
        });
    }

    public static boolean toasted(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (ShadowToast.showedToast(text) || contains(toast.getView(), text)) return true;
        }
        return false;
    }

    /** Another device takes a token and logs in with the same account, over the server's own protocol. */
    public void otherDeviceLogsIn(String mobile, String password) throws Exception {
        String token = new com.google.gson.JsonParser().parse(post("sys.getToken", null, "{}", "application/json"))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        post("sys.u.login", token, "mobile=" + mobile + "&pwd=" + password, "application/x-www-form-urlencoded");
    }

    private String post(String rel, String token, String body, String type) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.host() + "/api/" + rel).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (token != null) c.setRequestProperty("token", token);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    /** What a web view shows: the page it loaded last, fetched with the headers it sent. */
    public static String shownPage(android.webkit.WebView page) throws java.io.IOException {
        java.net.URLConnection shown = new java.net.URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        for (java.util.Map.Entry<String, String> h : shadowOf(page).getLastAdditionalHttpHeaders().entrySet()) {
            shown.setRequestProperty(h.getKey(), h.getValue());
        }
        return new java.util.Scanner(shown.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Whether the view or one inside it shows exactly this text. */
    public static boolean shows(View view, String text) {
        return contains(view, text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The list laid out at a phone's screen size, as the device does before drawing it; its row at that position. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The same for a list or grid (headers counted), scrolled to the row when it lies off the screen. */
    public static View row(AdapterView<?> list, int position) {
        layOut(list);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            layOut(list);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A user's tap, a second after the last thing they did (the app ignores taps closer than 800 ms). */
    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
    }
}
