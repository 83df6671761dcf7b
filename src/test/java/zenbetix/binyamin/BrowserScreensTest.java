/*
 * Robolectric tests for the app's web screens: BrowserActivity, EmptyActivity, the file chooser in
 * BrowserActivity's chrome client, and WebbrowserActivity. Each test opens a screen with the same
 * "url" extra. It then calls the shadow WebView's client callbacks directly, as a real page load
 * would, and checks titles, back handling, the loader, toolbar images, started intents and loaded
 * URLs.
 */
package zenbetix.binyamin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import app.links.UrlHandler;

/** The inner page, the full-screen page, file upload and the web browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreensTest extends AppTestSupport {
    private static final String PAGE = "https://regional-portal.example/news/5";

    /**
     * The intent carries only the "url" extra; open sets its target class.
     */
    private static Intent page() {
        return new Intent().putExtra("url", PAGE);
    }

    /**
     * Reads which drawable resource a toolbar image was created from, so the tests can compare it
     * with R.drawable constants.
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) ((WebbrowserActivity) activity).toolbarView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void innerPageLoadsTitlesItselfAndWalksBackThenCloses() {
        BrowserActivity browser = open(BrowserActivity.class, page());
        TextView title = browser.toolbar.findViewById(R.id.title);
        // Until a page finishes, the title shows the loading text. onPageFinished then replaces it
        // with the page's URL.
        assertEquals("טוען...", title.getText().toString());
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(browser.webView, PAGE);
        assertEquals(PAGE, title.getText().toString());

        // While there is history, tapping the title goes back once instead of closing. With no
        // history, the back button closes the screen.
        web.setCanGoBack(true);
        title.performClick();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        browser.toolbar.findViewById(R.id.back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void anEmptyPageTitleClosesTheInnerPage() {
        BrowserActivity browser = open(BrowserActivity.class, page());
        // Setting an empty title is enough to finish the screen.
        browser.setTitle("");
        assertTrue(browser.isFinishing());
    }

    @Test
    public void fullScreenPageLoadsAndBackWalksThenCloses() {
        EmptyActivity empty = open(EmptyActivity.class, page());
        ShadowWebView web = shadowOf(empty.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        web.setCanGoBack(true);
        // Back steps through the WebView history while there is any. Only when none is left does
        // the screen finish.
        empty.onBackPressed();
        assertFalse(empty.isFinishing());
        web.setCanGoBack(false);
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void fileChooserAsksForPermissionsThenHandsThePickedFileToThePage() {
        BrowserActivity browser = open(BrowserActivity.class, page());
        Uri[][] received = new Uri[1][];
        int[] answers = new int[1];
        ValueCallback<Uri[]> callback = value -> {
            received[0] = value;
            answers[0]++;
        };
        ShadowActivity shadow = shadowOf(browser);

        // The first call is refused while permissions are missing, and a permission request goes
        // out with code 224. After camera is granted, the second call is refused and asks for
        // storage only. With both granted, the third call returns true and starts the chooser.
        assertFalse(shadowOf(browser.webView).getWebChromeClient().onShowFileChooser(browser.webView, callback, null));
        assertEquals(224, shadow.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(shadowOf(browser.webView).getWebChromeClient().onShowFileChooser(browser.webView, callback, null));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(browser.webView).getWebChromeClient().onShowFileChooser(browser.webView, callback, null));

        // The chooser is started for a result. Delivering RESULT_OK with data hands that single
        // URI to the page's callback and clears UrlHandler.filePathCallback, so a later chooser
        // starts fresh.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/1")}, received[0]);
        assertNull(UrlHandler.filePathCallback);

        // A cancelled chooser still answers the page, with no file.
        assertTrue(shadowOf(browser.webView).getWebChromeClient().onShowFileChooser(browser.webView, callback, null));
        // answers counts the callback calls: two in all, one per chooser, and the cancelled one
        // passes null.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers[0]);
        assertNull(received[0]);
        assertNull(UrlHandler.filePathCallback);
    }

    @Test
    public void webBrowserShowsLoaderTitleAndHistoryButtonsAndCloses() throws Exception {
        WebbrowserActivity browser = open(WebbrowserActivity.class, page());
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        // onPageStarted shows the loader. After onPageFinished, settle runs the main-looper work
        // that hides it.
        web.getWebViewClient().onPageStarted(browser.webView, PAGE, null);
        assertTrue(shown(browser.loader.view));
        // With two entries pushed, back shows the enabled image and forward the gray one. After a
        // back tap and another page finish, the two images swap.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "/more");
        web.getWebViewClient().onPageFinished(browser.webView, PAGE);
        settle();
        assertFalse(shown(browser.loader.view));
        assertEquals(R.drawable.back, image(browser, R.id.back));
        assertEquals(R.drawable.forward_gray, image(browser, R.id.forward));
        web.getWebChromeClient().onReceivedTitle(browser.webView, "חדשות");
        assertEquals("חדשות", ((TextView) browser.toolbarView.findViewById(R.id.title)).getText().toString());

        browser.toolbarView.findViewById(R.id.back).performClick();
        web.getWebViewClient().onPageFinished(browser.webView, PAGE);
        assertEquals(R.drawable.back_gray, image(browser, R.id.back));
        assertEquals(R.drawable.forward, image(browser, R.id.forward));

        SwipeRefreshLayout swipe = browser.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout does not expose its listener, so reflection reads mListener to fire a
        // refresh the way a swipe would. The page then reloads once, and the next page start shows
        // the layout as refreshing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(1, web.getReloadInvocations());
        web.getWebViewClient().onPageStarted(browser.webView, PAGE, null);
        assertTrue(swipe.isRefreshing());

        // The close button finishes the screen whatever the history is.
        browser.toolbarView.findViewById(R.id.close).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void webBrowserLinkRules() {
        WebbrowserActivity browser = open(WebbrowserActivity.class, page());
        WebView view = browser.webView;
        ShadowWebView web = shadowOf(view);
        // A tel: link is kept out of the WebView and turned into a dial intent.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:106"));
        assertEquals(Intent.ACTION_DIAL, next(browser).getAction());
        // A blank parameter that holds an address opens that address outside the app. When its
        // value is not an address, the whole link is opened outside instead.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://regional-portal.example/?blank=https://other.example/b");
        assertEquals("https://other.example/b", next(browser).getDataString());
        web.getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "?blank=1");
        assertEquals(PAGE + "?blank=1", next(browser).getDataString());
        // A mailto link becomes a chooser around a SENDTO intent whose subject and body are the
        // percent-decoded query values.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:moked@service.example?subject=%D7%9E%D7%A4%D7%92%D7%A2&body=%D7%A9%D7%9C%D7%95%D7%9D");
        Intent mail = next(browser).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("מפגע", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("שלום", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The text before the number is decoded and shared, followed by an article address built
        // from the number 42.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "whatsapp:%D7%A9%D7%9C%D7%95%D7%9D:42");
        Intent share = next(browser).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("שלום http://www.articles-site.example/articles/42/", share.getStringExtra(Intent.EXTRA_TEXT));
        // An ordinary link loads inside the WebView and starts no other screen.
        web.getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "/more");
        assertEquals(PAGE + "/more", web.getLastLoadedUrl());
        assertNull(next(browser));
    }
}
