package zenbetix.binyamin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, against the API stand-in: mvn -q test -Dtest=Start, with
 * -Dlink=URL to open a link as the system would. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestSupport {

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked; a class that is not an Activity fails only later, in
        // buildActivity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void start() throws ClassNotFoundException {
        String link = System.getProperty("link", "");
        // Without -Dlink the launch looks like a tap on the launcher icon.
        Intent launch = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Intent started = next(open(SplashActivity.class, launch));
        // The splash's intent is given to the screen as its own, so its extras reach it.
        Activity screen = Robolectric.buildActivity(screenClass(started), started).setup().get();
        WebView webView = screen.findViewById(R.id.webView);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        Intent handedOn = next(screen);
        // A screen may hand nothing on; then only the screen and loaded lines are printed.
        if (handedOn != null) {
            System.out.println("link opened: " + handedOn.getComponent().getClassName() + " " + handedOn.getStringExtra("url"));
        }
    }
}
