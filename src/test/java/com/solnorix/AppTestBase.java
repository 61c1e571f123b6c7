package com.solnorix;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.utils.SharedPreUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend stand-in on a free port, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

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
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(backend.url() + "/api/code/send")
                .post(new FormBody.Builder().add("mobile", mobile).build()).build()).execute().close();
        String body = client.newCall(new Request.Builder().url(backend.url() + "/api/login/mobile")
                .post(new FormBody.Builder().add("mobile", mobile).add("code", backend.lastCode(mobile)).build())
                .build()).execute().body().string();
        String token = new org.json.JSONObject(body).getJSONObject("data").getString("token");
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
        MainActivity a = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        a.startToFragment(a, R.id.content, f);
        waitFor(() -> shown(a) == f);
        return a;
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
