/*
 * Test helper beside the stand-in server: runs the app's main looper until a condition holds,
 * so the results the app's HTTP clients post to the main thread arrive in a Robolectric test.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

public final class MainLooper {

    private MainLooper() {
    }

    /** Idles the main looper until done is true; fails after 30 seconds (a generous bound for a loaded machine). */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the main thread");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
