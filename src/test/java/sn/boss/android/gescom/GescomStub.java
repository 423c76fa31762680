package sn.boss.android.gescom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import sn.boss.android.gescom.tools.Utils;

/**
 * Runs stubs/gescom_stub.py once for the whole test run and points the app's settings at it.
 * AsyncTasks run their background part at once, and finish() runs what they posted back.
 */
public final class GescomStub {

    private static String base;
    private static final List<String> printed = new CopyOnWriteArrayList<>();

    public static synchronized void pointAt(Context context) throws Exception {
        if (base == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            File script = new File("stubs/gescom_stub.py").getAbsoluteFile();
            final Process stub = new ProcessBuilder("python3", script.getPath(), String.valueOf(port))
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            final BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8"));
            String first = out.readLine();
            if (first == null || !first.contains("listening"))
                throw new IllegalStateException("stub did not start: " + first);
            Thread echo = new Thread(() -> {
                try {
                    for (String line = out.readLine(); line != null; line = out.readLine()) {
                        System.out.println("[stub] " + line);
                        printed.add(line);
                    }
                } catch (Exception ignored) {
                }
            });
            echo.setDaemon(true);
            echo.start();
            base = "http://127.0.0.1:" + port + "/";
        }
        Utils.putString(context, "URL_SYNC", base + "ws/gescom/");
        Utils.putString(context, "URL_LOGIN", base + "ws/common/");
        Utils.putString(context, "URL_ELECTION", base + "ElectionRest/ElectionApplication/");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The requests the stub printed since the last call, once their lines have had time to arrive. */
    public static List<String> requests() throws InterruptedException {
        Thread.sleep(300);
        List<String> lines = new ArrayList<>(printed);
        printed.removeAll(lines);
        return lines;
    }

    /** Runs what the background work posted to the main thread. */
    public static void finish() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
