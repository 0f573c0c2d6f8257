/*
 * Sends each request body as a UTF-8 JSON POST to the configured SERVER_URL on a single daemon
 * worker thread, so requests run one after another in the order they were submitted. request reads
 * the URL and the error text on the caller's thread and runs post on the worker. It then posts
 * onSuccess with the body, or onFailure on an IOException, back to the main looper. A non-2xx
 * status and an I/O error both end in onFailure, carrying the error text plus the exception
 * message.
 */
package com.callatra.network.http;

import android.os.Handler;
import android.os.Looper;

import com.callatra.app.AppConfig;
import com.callatra.app.AppContext;
import com.callatra.util.LogUtil;
import com.o2osys.baro_store.mcs.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts packets to the store server (config SERVER_URL) on one background thread and hands the
 * answer, or the reason it failed, to the callback on the main thread.
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * A single thread means one request at a time, in order; as a daemon thread it does not keep
     * the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(String message);
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void request(String key, String packet, HttpCallback cb) {
        // Read at call time, so a changed SERVER_URL applies to the next request; an empty value
        // fails without any connection being made.
        String url = AppConfig.getInstance().getString("SERVER_URL", "");
        String error = AppContext.getContext().getString(R.string.error_message);
        // Bound to the main looper, so callbacks run on the UI thread whatever thread called
        // request.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                if (url.isEmpty()) throw new IOException("no SERVER_URL");
                String response = post(url, packet);
                main.post(() -> cb.onSuccess(response));
            } catch (IOException e) {
                LogUtil.e(TAG, "request " + key, e);
                // A 500 answer, for example, yields the error text followed by " (HTTP 500)".
                main.post(() -> cb.onFailure(error + " (" + e.getMessage() + ")"));
            }
        });
    }

    private static String post(String url, String packet) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(packet.getBytes(StandardCharsets.UTF_8));
            }
            int code = con.getResponseCode();
            // Integer division maps 200 to 299 to 2, so any other status, for example 404, throws
            // before the body is read.
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return body.toString("UTF-8");
            }
        } finally {
            // In finally, so the connection is released after a success and after every exception.
            con.disconnect();
        }
    }
}
