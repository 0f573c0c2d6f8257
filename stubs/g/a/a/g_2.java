package g.a.a;

/**
 * Stand-in for the listener interface of the APK updater library that the side menu uses (the
 * library is not known; the names are the ones the code calls). a(String) is told the downloaded
 * file once the installer is started, b(String) the message of a failed update.
 */
public interface g_2 {
    void a(String arg0);

    void b(String arg0);
}
