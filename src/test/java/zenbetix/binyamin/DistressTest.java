/*
 * Drives the distress alert screen (Trouble2Activity) through Robolectric shadows: a saved name
 * and contact numbers in preferences, a shadowed telephony feature and location manager, and a
 * click on the alert button whose SMS intent, short link and result dialogs are then checked. The
 * telephony and locations helpers change shared Robolectric state, so each test calls them before
 * the screen is built or opened. The first test keeps one screen through permission, send, result
 * codes, pause and resume, and a shortener reply without a link. The second covers a device with
 * neither location providers nor telephony.
 */
package zenbetix.binyamin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The distress alert. */
@RunWith(RobolectricTestRunner.class)
public class DistressTest extends AppTestSupport {

    /**
     * Sets or clears the telephony feature on the application's shadowed package manager, which
     * the screen reads when it decides whether the alert button can send SMS.
     */
    private static void telephony(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, present);
    }

    /**
     * Turns both the GPS and network providers on or off together and returns the manager, so the
     * caller can go on to seed a last known fix or inspect registered listeners.
     */
    private static LocationManager locations(boolean enabled) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        return locations;
    }

    /**
     * Reads the title of the most recent dialog through the AlertDialog's alertTitle view, so each
     * call sees only the dialog shown last.
     */
    private static String dialogTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void alertSendsTheLocationLinkBySmsToTheSavedContactsAndReportsTheResult() throws Exception {
        // Saves contact phones 1 and 3 only, leaving the second slot empty to test how the
        // recipient list handles a gap.
        prefs().edit().putString("fname", "דנה").putString("lname", "כהן").putString("phone", "0501234567")
                .putString("etContactPhone1", "0527654321").putString("etContactPhone3", "0541111111").commit();
        telephony(true);
        ActivityController<Trouble2Activity> screen = Robolectric.buildActivity(Trouble2Activity.class).setup();
        Trouble2Activity alert = screen.get();
        // Setup asks for location permission with request code 255, and the granted result handed
        // back below must use the same code.
        assertEquals(255, shadowOf(alert).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = locations(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.95);
        here.setLongitude(35.25);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The fine location permission is granted and a GPS fix of 31.95/35.25 is seeded first, so
        // this callback finds both in place when it runs.
        alert.onRequestPermissionsResult(255, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();

        click(alert, R.id.alert);
        ShadowActivity.IntentForResult sms = shadowOf(alert).getNextStartedActivityForResult();
        assertEquals(355, sms.requestCode);
        // Only the two saved contacts appear, joined by a single comma, with no empty entry for
        // the missing second contact.
        assertEquals("smsto:0527654321,0541111111", sms.intent.getDataString());
        assertFalse(shown(alert.loadingDialog.view));
        // No place name was resolved, so the body holds the unknown-place text, yet it still ends
        // with the short link.
        assertEquals("דנה כהן נמצא במצוקה במקוםלא ידוע. פרטים נוספים: https://short.example/s/1", sms.intent.getStringExtra("sms_body"));
        HttpURLConnection shortLink = (HttpURLConnection) new URL("https://short.example/s/1").openConnection();
        // Redirects are not followed, so the short link's own Location header can be read; its
        // query must carry the saved name and phone, the unknown place and the seeded coordinates.
        shortLink.setInstanceFollowRedirects(false);
        assertEquals("name=דנה כהן&phone=0501234567&location=לא ידוע&lat=31.95&lon=35.25",
                new URI(shortLink.getHeaderField("Location")).getQuery());

        // The same SMS intent is answered twice: RESULT_OK opens the success dialog, then
        // RESULT_CANCELED opens a new failure dialog, which dialogTitle reads as the latest.
        shadowOf(alert).receiveResult(sms.intent, Activity.RESULT_OK, null);
        assertEquals("אות המצוקה נשלח בהצלחה!", dialogTitle());
        shadowOf(alert).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);
        assertEquals("אות המצוקה לא נשלח", dialogTitle());

        // Paused, the screen stops its location updates; resumed without a fix, it still alerts.
        screen.pause();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // Clearing the last known fix leaves the next alert with no coordinates.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        screen.resume();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        click(alert, R.id.alert);
        // Without a fix the body stops after the place text and carries no link.
        assertEquals("דנה כהן נמצא במצוקה במקוםלא ידוע.", shadowOf(alert).getNextStartedActivityForResult().intent.getStringExtra("sms_body"));

        // A shortener reply without the link: the user is told that the alert was not sent.
        prefs().edit().putString("shortener_url", "https://short.example/none").commit();
        click(alert, R.id.alert);
        assertEquals("אות המצוקה לא נשלח", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLocationServicesItAsksToTurnThemOnAndWithoutSmsTheButtonExplains() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        telephony(false);
        locations(false);
        // Permission is granted but both providers are off when the screen is created, so it shows
        // the cannot-locate dialog at once; with telephony off, a click gives only the explaining
        // toast.
        Trouble2Activity alert = open(Trouble2Activity.class);
        assertEquals("לא ניתן לאתר את מיקומך", dialogTitle());
        click(alert, R.id.alert);
        assertEquals("לא ניתן לשלוח SMS ממכשיר זה, ולכן לחצן המצוקה אינו פעיל", ShadowToast.getTextOfLatestToast());
    }
}
