package com.solnorix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.SharedPreUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on a free port, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(0);
        System.setProperty("solnorix.backend", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("solnorix.backend");
    }

    /** Each test starts as a fresh process would: UserInfoManager, a process-wide singleton, not made yet. */
    @Before
    public void freshProcess() throws Exception {
        Field instance = UserInfoManager.class.getDeclaredField("mUserInfoManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets the replies in flight reach the screens that asked, then destroys the activities the
     * test started: MainActivity stays registered on the static EventBus until destroyed.
     */
    @After
    public void closeActivities() {
        quiet();
        for (ActivityController<?> c : started) c.close();
        started.clear();
    }

    /** Builds an activity up to resumed, to be destroyed after the test. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Starts MainActivity, logged in, and waits until Home has stored the user info, as its taps need. */
    protected static MainActivity homeWithUser() {
        quiet();
        UserInfoManager.getInstance(null).setLoginUserInfoBean(null); // an earlier start's info is not this one's
        MainActivity a = start(MainActivity.class);
        waitFor(() -> UserInfoManager.getInstance(a).getLoginUserInfoBean() != null);
        return a;
    }

    /** Waits until no request of the app is in flight and the main looper has nothing due. */
    protected static void quiet() {
        waitFor(() -> {
            Field client = OkHttpUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** The stand-in's store: while the test holds its lock, the backend answers nothing. */
    protected static Object store() throws Exception {
        Field store = Backend.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(backend);
    }

    /** Takes these steps with the backend out of reach, then points the app at it again. */
    protected static void unreachable(Steps steps) throws Exception {
        System.setProperty("solnorix.backend", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("solnorix.backend", backend.url());
        }
    }

    protected interface Steps {
        void run() throws Exception;
    }

    /** Runs the main looper, where the replies arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) fail("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the requests in flight come back: runs the main looper for a while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs in through the backend as the login screen does, and stores the token; returns it. */
    protected static String login(String mobile) throws Exception {
        asUser("", "/api/code/send", "mobile", mobile);
        String token = asUser("", "/api/login/mobile", "mobile", mobile, "code", backend.lastCode(mobile))
                .getJSONObject("data").getString("token");
        SharedPreUtils.putString(RuntimeEnvironment.getApplication(), "token", token);
        return token;
    }

    /** The fragment shown in MainActivity's container. */
    protected static Fragment shown(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Builds MainActivity and opens the fragment in its container, as a caller of startToFragment does. */
    protected static MainActivity openInMain(Fragment f) {
        MainActivity a = start(MainActivity.class);
        a.startToFragment(a, R.id.content, f);
        waitFor(() -> shown(a) == f);
        return a;
    }

    /** Home's banner pages. */
    protected static ViewPager bannerPager(View root) {
        return (ViewPager) ((ViewGroup) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0);
    }

    /** The banner page at this position, shown once Home's requests are answered (each reply renews the pages). */
    protected static View bannerPage(View root, int position) {
        quiet();
        ViewPager pager = bannerPager(root);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no banner page " + position);
    }

    /** The row at this position, scrolled into view (again while a reply is still filling the list). */
    protected static View item(RecyclerView list, int position) {
        waitFor(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view found by id under the given root. */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the backend with this token: a form POST when fields (name, value, ...) are given, else a GET. */
    protected static org.json.JSONObject asUser(String token, String path, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(backend.url() + path).header("token", token);
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            request.post(body.build());
        }
        return new org.json.JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** The texts of the TextViews with this id under root, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> l = new ArrayList<>();
        for (TextView t : all(root, TextView.class)) if (t.getId() == id) l.add(t.getText().toString());
        return l;
    }

    /** The views of this class under root (root included), in layout order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> l = new ArrayList<>();
        if (type.isInstance(root)) l.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) l.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return l;
    }
}
