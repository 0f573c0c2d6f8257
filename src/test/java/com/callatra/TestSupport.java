package com.callatra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.callatra.entity.database.DbHelper;
import com.callatra.network.http.ApiClient;
import com.callatra.stub.StoreServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the server stand-in, a login's session, sync rows, and waiting for the network. */
public final class TestSupport {
    private TestSupport() { }

    /** Starts the server stand-in on a free port and points the app at it, as a config download would. */
    public static StoreServer startServer() {
        StoreServer server = StoreServer.start();
        config().edit().putString("SERVER_URL", server.url()).commit();
        return server;
    }

    public static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Writes the session a login leaves. */
    public static void login(String userId, String storeId, String storeName) {
        session().edit().putString("userId", userId).putString("loginId", userId).putString("storeId", storeId)
                .putString("storeCode", storeId).putString("userSeq", userId).putString("storeName", storeName).commit();
    }

    /** Inserts a row into a local table, as the app's sync would: insert("goods", "goods_no", "G1", ...). */
    public static void insert(String table, Object... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        DbHelper.getInstance().getWritableDatabase().insert(table, null, values);
    }

    /** Waits until every request sent so far has been answered: the client sends them one at a time, in order. */
    public static void awaitAnswers() {
        boolean[] done = {false};
        ApiClient.getInstance().request("", "{}", new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (network answers arrive from a background thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 5 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
