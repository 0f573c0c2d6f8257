package g.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the APK updater of the same unknown library as g_2 (the names are the ones the
 * side menu calls). a.u(url) sets where the APK is, a.t(listener) the listener, and a.e()
 * downloads the APK into the app's cache dir, starts the package installer on it and tells the
 * listener; download errors go to the listener's b(message).
 */
public class h_2 {

    public static class a {
        private final Activity activity;
        private String url;
        private g_2 listener;

        public a(Activity activity) {
            this.activity = activity;
        }

        public void u(String url) {
            this.url = url;
        }

        public void t(g_2 listener) {
            this.listener = listener;
        }

        public void e() {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    File apk = download();
                    main.post(() -> install(apk));
                } catch (Exception ex) {
                    main.post(() -> listener.b(String.valueOf(ex.getMessage())));
                }
            }).start();
        }

        private File download() throws IOException {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + con.getResponseCode());
                }
                File apk = new File(activity.getCacheDir(), "update.apk");
                try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                return apk;
            } finally {
                con.disconnect();
            }
        }

        private void install(File apk) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
                listener.a(apk.getPath());
            } catch (RuntimeException ex) {
                listener.b(String.valueOf(ex.getMessage()));
            }
        }
    }
}
