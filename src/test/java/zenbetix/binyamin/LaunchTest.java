/*
 * Checks how SplashActivity turns a launch intent into the link extra it passes to MainActivity,
 * and how MainActivity loads the portal and handles back presses. forwardedLink opens the splash
 * and returns the link it forwarded, so each assertion maps one incoming URI or extra to one
 * forwarded value. The main-screen tests read the WebView through its Robolectric shadow: the last
 * loaded URL, goBack calls and the page-finished callback.
 */
package zenbetix.binyamin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The launcher's routing and the main portal screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    /**
     * Each call opens a fresh splash, requires it to start MainActivity and finish, and returns
     * the forwarded link extra, which is empty when nothing is forwarded.
     */
    private static String forwardedLink(Intent launch) {
        SplashActivity splash = open(SplashActivity.class, launch);
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return main.getStringExtra("link");
    }

    @Test
    public void splashForwardsPortalLinksInTheirThreeForms() {
        Intent view = new Intent(Intent.ACTION_VIEW);
        // The bare portal root forwards an empty link.
        assertEquals("", forwardedLink(view.setData(Uri.parse("https://regional-portal.example/"))));
        // A url query parameter is decoded and forwarded, whether it is percent-encoded on the
        // root or left raw under /app/.
        assertEquals("https://regional-portal.example/news/5", forwardedLink(view.setData(
                Uri.parse("https://regional-portal.example/?url=https%3A%2F%2Fregional-portal.example%2Fnews%2F5"))));
        assertEquals("https://regional-portal.example/events/3", forwardedLink(view.setData(
                Uri.parse("https://regional-portal.example/app/?url=https://regional-portal.example/events/3"))));
        // For any other portal page, app=1 is appended: after & when a query already exists,
        // otherwise after ? with a trailing slash added. That is why news and news/ both give
        // news/?app=1.
        assertEquals("https://regional-portal.example/news/5?a=b&app=1",
                forwardedLink(view.setData(Uri.parse("https://regional-portal.example/news/5?a=b"))));
        assertEquals("https://regional-portal.example/news/?app=1",
                forwardedLink(view.setData(Uri.parse("https://regional-portal.example/news"))));
        assertEquals("https://regional-portal.example/news/?app=1",
                forwardedLink(view.setData(Uri.parse("https://regional-portal.example/news/"))));
        // Without view data, a link extra passes through unchanged, and with neither the result is
        // empty.
        assertEquals("app-settings", forwardedLink(new Intent().putExtra("link", "app-settings")));
        assertEquals("", forwardedLink(new Intent()));
    }

    @Test
    public void mainLoadsThePortalWithTheSavedCityAndHandsOnTheLink() {
        prefs().edit().putInt("cityId", 3).commit();
        MainActivity main = open(MainActivity.class, new Intent().putExtra("link", "app-settings").putExtra("alertId", "9"));
        WebView webView = main.findViewById(R.id.webView);
        // cityId 3 from preferences and the alertId extra 9 are appended after the fixed app and
        // app_version parameters.
        assertEquals("https://regional-portal.example/app/?app=1&app_version=2.0&cityId=3&alertId=9",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The app-settings link is not loaded in the WebView; it opens the settings screen.
        assertEquals(SettingsActivity.class.getName(), next(main).getComponent().getClassName());

        assertTrue(shown(main.findViewById(R.id.splash)));
        // The splash view stays visible until the client's onPageFinished runs.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://regional-portal.example/app/");
        assertFalse(shown(main.findViewById(R.id.splash)));
    }

    @Test
    public void backWalksTheHistoryThenASecondBackWithinTwoSecondsExits() {
        MainActivity main = open(MainActivity.class);
        WebView webView = main.findViewById(R.id.webView);
        // While the WebView can go back, a back press is spent on one history step.
        shadowOf(webView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        main.onBackPressed();
        assertEquals("לחץ פעם נוספת על חזור ליציאה", ShadowToast.getTextOfLatestToast());
        // After settle, the next press still does not exit, so it counts as a new first press.
        // Only the press right after it kills the process.
        settle();
        main.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
