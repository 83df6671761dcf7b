/*
 * Exercises UrlHandler.handleUrl, which MainActivity's pages use for links. Each test gives it a
 * URL and checks the intent it starts, the dialog it shows, a clipboard or preference effect, or
 * that the activity finishes. route asserts that the handler claimed the URL and returns the next
 * started intent. The order of assertions in the screens test follows the order of the handler's
 * checks, because one URL can match several rules. The last test calls JSONParser directly to fix
 * its contract of returning an empty object on failure.
 */
package zenbetix.binyamin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import app.links.JSONParser;
import app.links.UrlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** UrlHandler's routing from a page, the report menu, Facebook share, events. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest extends AppTestSupport {

    /**
     * The handler must return true, meaning it consumed the URL, before the started intent is
     * read.
     */
    private static Intent route(Activity activity, String url) {
        assertTrue(UrlHandler.handleUrl(activity, url));
        return next(activity);
    }

    /**
     * The short class name begins with a dot because the screens live in the app's own package.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void linksReachTheirApps() {
        MainActivity main = open(MainActivity.class);
        Intent dial = route(main, "tel:026000000");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:026000000", dial.getDataString());
        // The app=1 marker is stripped before the URL is handed to an outside app.
        assertEquals("whatsapp://send?text=hi", route(main, "whatsapp://send?text=hi&app=1").getDataString());
        assertEquals("mailto:moked@service.example?subject=x", route(main, "mailto:moked@service.example?subject=x&app=1").getDataString());
        // smssent passes sms_to as the address extra; addcontact maps name_txt and mobile_txt to
        // the contact insert extras.
        assertEquals("0501234567", route(main, "https://regional-portal.example/?smssent=1&sms_to=0501234567").getStringExtra("address"));
        Intent contact = route(main, "https://regional-portal.example/?addcontact=1&name_txt=Dana&mobile_txt=050&email_txt=d@x.example");
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Dana", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("050", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // copytoclipboard starts no intent, so route's returned value is ignored, and the copied
        // text is read from the clipboard instead.
        route(main, "https://regional-portal.example/?copytoclipboard=1&copy_txt=hello");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("הועתק ללוח", ShadowToast.getTextOfLatestToast());

        assertEquals("waze://?ll=31.9,35.2", route(main, "waze://?ll=31.9,35.2").getDataString());
        assertEquals("geo:31.9,35.2", route(main, "geo:31.9,35.2").getDataString());
        // The blank: prefix is removed, a foreign URL carrying blank=1 opens as it is, and on the
        // portal a blank parameter's value becomes the target.
        assertEquals("https://other.example/a", route(main, "blank:https://other.example/a").getDataString());
        assertEquals("https://other.example/?blank=1", route(main, "https://other.example/?blank=1").getDataString());
        assertEquals("https://other.example/b", route(main, "https://regional-portal.example/?blank=https://other.example/b").getDataString());
    }

    @Test
    public void pagesAndScreensOpenInTheRightPlaceInBranchOrder() {
        MainActivity main = open(MainActivity.class);
        // webbrowser=1 on a PDF wins over the plain portal page rule. The whole URL, query
        // included, is put unencoded into the document viewer's url parameter.
        Intent pdf = route(main, "https://regional-portal.example/files/a.pdf?webbrowser=1");
        assertEquals(".WebbrowserActivity", screen(pdf));
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=https://regional-portal.example/files/a.pdf?webbrowser=1",
                pdf.getStringExtra("url"));
        assertEquals(".SettingsActivity", screen(route(main, "https://regional-portal.example/app-settings")));
        assertEquals(".UserareaActivity", screen(route(main, "https://regional-portal.example/moked-profile/?login=1")));
        Intent web = route(main, "https://other.example/?webbrowser=1");
        assertEquals(".WebbrowserActivity", screen(web));
        assertEquals("https://other.example/?webbrowser=1", web.getStringExtra("url"));
        assertEquals(".EmptyActivity", screen(route(main, "https://other.example/?empty_browser=1")));
        Intent inner = route(main, "https://regional-portal.example/news/5");
        assertEquals(".BrowserActivity", screen(inner));
        // Ordinary portal pages open in BrowserActivity with an empty postData extra.
        assertEquals("", inner.getStringExtra("postData"));

        // With no saved name, phone and first contact, the red button opens the contact form. Once
        // those are saved, it goes straight to the alert.
        assertEquals(".TroubleActivity", screen(route(main, "app-red-button")));
        prefs().edit().putString("fname", "דנה").putString("phone", "050").putString("etContactPhone1", "052").commit();
        assertEquals(".Trouble2Activity", screen(route(main, "app-red-button")));

        route(main, "https://regional-portal.example/?closeactivity=1");
        assertTrue(main.isFinishing());
    }

    @Test
    public void reportMenuOffersHazardHotlineAndPersonalArea() {
        MainActivity main = open(MainActivity.class);
        UrlHandler.handleUrl(main, "https://regional-portal.example/app-report/?options=1");
        // The report menu's items are picked by index: 0 hazard report, 1 a dial of 106, 2 the
        // personal area. The latest dialog is fetched again before each later click.
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("מוקד", menu.getTitle());
        menu.clickOnItem(0);
        assertEquals(".MokedUserActivity", screen(next(main)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("tel:106", next(main).getDataString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(".UserareaActivity", screen(next(main)));
    }

    @Test
    public void reportWithoutMenuOpensTheReportOnlyForSavedValidDetails() {
        MainActivity main = open(MainActivity.class);
        prefs().edit().putString("fname", "דנה").putString("lname", "כהן").putString("phone", "050").putString("tz", "1234567").commit();
        // Report goes to the details form while the saved tz has 7 digits, and to the report
        // itself once it has 8, the same rule that FormsTest checks.
        assertEquals(".MokedUserActivity", screen(route(main, "report")));
        prefs().edit().putString("tz", "12345678").commit();
        assertEquals(".MokedActivity", screen(route(main, "report")));
    }

    @Test
    public void facebookShareOpensTheSharerPageForTheLink() {
        MainActivity main = open(MainActivity.class);
        UrlHandler.handleUrl(main, "https://www.facebook.com/sharer/sharer.php?u=https://regional-portal.example/news/5?app=1");
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, share.intent.getAction());
        // The shared link loses its app=1 pair, leaving a trailing ?, and the sharer opens for a
        // result with j2.a_2.REQUEST_CODE.
        assertEquals("https://regional-portal.example/news/5?", share.intent.getData().getQueryParameter("u"));
        assertEquals(j2.a_2.REQUEST_CODE, share.requestCode);
    }

    @Test
    public void eventGoesToTheCalendarWithItsTimeTitleAndPlace() throws Exception {
        MainActivity main = open(MainActivity.class);
        UrlHandler.handleUrl(main, "https://events-service.example/app/get.events.php?id=7");
        // The event is fetched off the main thread, and settle lets the fetch and its callback
        // finish before the intent is read.
        settle();
        Intent event = next(main);
        assertEquals("vnd.android.cursor.item/event", event.getType());
        // The expected begin time is parsed with the same pattern in the default time zone, so the
        // check holds in whatever zone the tests run.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-20 19:30").getTime(), event.getLongExtra("beginTime", 0));
        assertEquals("ערב שירה בציבור", event.getStringExtra("title"));
        assertEquals("מרכז קהילתי", event.getStringExtra("eventLocation"));
        assertEquals("האירוע נשמר ללוח השנה שלך", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventWithoutTimeTakesNoonAndAnUnknownEventShowsTheFailure() throws Exception {
        MainActivity main = open(MainActivity.class);
        UrlHandler.handleUrl(main, "https://events-service.example/app/get.events.php?id=8");
        settle();
        // An event without a time starts at 12:00. An unknown id starts nothing and shows the
        // failure toast instead.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-24 12:00").getTime(), next(main).getLongExtra("beginTime", 0));
        UrlHandler.handleUrl(main, "https://events-service.example/app/get.events.php?id=99");
        settle();
        assertEquals(null, next(main));
        assertEquals("לא ניתן לשמור את האירוע ללוח השנה שלך", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpClientPostsFormsAndGivesAnEmptyObjectOnAnyFailure() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cellphone", "0501234567");
        JSONParser http = new JSONParser();
        // A successful POST returns the decoded reply, here with status 1. A missing endpoint or
        // an unreachable host gives an empty object rather than an exception.
        assertEquals(1, http.makeHttpRequest("https://service.example/api/profile.php", "POST", params).optInt("status"));
        assertEquals(0, http.makeHttpRequest("https://service.example/api/missing.php", "GET", params).length());
        assertEquals(0, http.makeHttpRequest("https://unreachable.invalid/api/profile.php", "GET", params).length());
    }
}
