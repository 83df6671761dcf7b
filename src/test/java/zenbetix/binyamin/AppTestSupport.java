/*
 * Base class for the app's Robolectric tests. Before each test it starts ApiServer, makes
 * AsyncTask background work run on the calling thread, sets up the cookie sync manager and stores
 * the shortener address in the "BinyaminDB" prefs. The static helpers open screens fully set up,
 * read those prefs, find started intents and run pending main-looper work. Task results still
 * arrive through the main looper, so tests call settle or click after an action before they check
 * anything.
 */
package zenbetix.binyamin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.ApiServer;

/** What the app's tests share: the API stand-in, AsyncTasks run in turn, prefs and screens. */
public abstract class AppTestSupport {
    public ApiServer server;

    @Before
    public void startStandIns() throws IOException {
        server = ApiServer.start();
        // With Runnable::run, execute does the background work at once on the test thread, and
        // only the result waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // On a device the first WebView allows CookieSyncManager.getInstance(); the shadow needs this.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        prefs().edit().putString("shortener_url", ApiServer.SHORTENER_URL).commit();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BinyaminDB", 0);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen and keeps the caller's extras. setup takes the
        // activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Runs what the main looper has, the finished tasks' results and animations included. */
    public static void settle() {
        // idleFor moves the paused looper's clock forward two seconds, so delayed posts inside
        // that window run too, such as the 300 ms fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling right after the click means posted work, such as task results, is done before
        // the caller checks anything.
        settle();
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
