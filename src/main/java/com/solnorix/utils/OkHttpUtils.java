package com.solnorix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Sends every request of the app with the stored login token in the "token" header and hands the
 * reply to the callback on the main thread. When the system property solnorix.backend holds a base
 * URL, each request's scheme, host and port are replaced by it; unset, URLs go out as written.
 */
public final class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
    }

    /**
     * onSuccessful gets every 2xx body unchanged, onFailure(String) the status of any other reply,
     * onFailure(IOException) a transport failure.
     */
    public interface OnOkHttpCallback {
        void onSuccessful(String result) throws JSONException;

        void onFailure(IOException e);

        void onFailure(String error);
    }

    public static void get(Context context, String url, OnOkHttpCallback callback) {
        send(context, HttpUrl.parse(url), new Request.Builder(), callback);
    }

    /**
     * The map is appended to the url as an encoded query string.
     */
    public static void getMap(Context context, String url, Map<String, String> params, OnOkHttpCallback callback) {
        // A trailing '?' is dropped so the first parameter does not follow an empty one.
        HttpUrl.Builder builder = HttpUrl.parse(url.replaceAll("\\?$", "")).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        send(context, builder.build(), new Request.Builder(), callback);
    }

    /**
     * Posts the map as a form body; a null map sends an empty form and null values are left out.
     */
    public static void postMap(Context context, String url, Map<String, String> params, OnOkHttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        send(context, HttpUrl.parse(url), new Request.Builder().post(form.build()), callback);
    }

    /**
     * The url with its scheme, host and port replaced by the solnorix.backend setting; unchanged
     * when the setting is unset. Also used for the fixed addresses that do not go through here.
     */
    public static String withBackend(String url) {
        String backend = System.getProperty("solnorix.backend");
        if (backend == null) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(backend);
        return HttpUrl.parse(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private static void send(Context context, HttpUrl url, Request.Builder request, final OnOkHttpCallback callback) {
        request.url(withBackend(url.toString())).header("token", SharedPreUtils.getString(context, "token", ""));
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            callback.onFailure(response.code() + " " + response.message());
                            return;
                        }
                        try {
                            callback.onSuccessful(body);
                        } catch (JSONException e) {
                            LogUtils.e("OkHttpUtils", "bad JSON from " + call.request().url() + ": " + e);
                        }
                    }
                });
            }
        });
    }
}
