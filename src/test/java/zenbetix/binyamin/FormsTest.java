/*
 * Covers the four form screens: the reporter's details (MokedUserActivity), the hazard report
 * (MokedActivity), personal settings and the distress contacts (TroubleActivity). Most tests
 * follow one pattern: submit an empty form, read the toast for the first failing check, fill that
 * field and submit again, until every check has fired in order. Saved values are then read back
 * from preferences, and the next started screen is checked. The tests share the preference keys
 * used by the distress and link routing tests: fname, lname, phone, tz, cityId and the contact
 * phones.
 */
package zenbetix.binyamin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.onesignal.a3_2;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The reporter's details, the hazard report, personal details, distress contacts. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends AppTestSupport {

    /** Fills one field at a time, submitting after each: every check shows its toast in turn. */
    private static void checksInOrder(Activity form, Object... fieldValueToast) {
        // Entries come in triples of field id, value and expected toast. Each round submits first
        // and types second. For example, on the first round an empty form gives the first-name
        // toast and only then is the first name typed. After the last triple, the last field is
        // filled but not yet submitted, so the caller follows with its own click.
        for (int i = 0; i < fieldValueToast.length; i += 3) {
            click(form, R.id.submit);
            assertEquals(fieldValueToast[i + 2], ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
            type(form, (Integer) fieldValueToast[i], (String) fieldValueToast[i + 1]);
        }
    }

    /**
     * Saves a full reporter profile with the given tz, including city and subject texts with their
     * ids 2 and 14, so the report screen starts already filled.
     */
    private static void saveReporter(String tz) {
        prefs().edit().putString("fname", "דנה").putString("lname", "כהן").putString("phone", "0501234567").putString("tz", tz)
                .putString("city", "עפרה").putInt("cityId", 2).putString("subject", "בור בכביש").putInt("subjectId", 14).commit();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reporterDetailsAreCheckedSavedAndOpenTheReport() {
        ActivityController<MokedUserActivity> controller = Robolectric.buildActivity(MokedUserActivity.class).setup();
        MokedUserActivity form = controller.get();
        // etTz is listed twice: the 7-digit value still gives the tz toast on the next submit,
        // while 12345678 passes, so the following submit moves on to the phone check.
        checksInOrder(form, R.id.etFName, "דנה", "אנא הזן שם פרטי", R.id.etLName, "כהן", "אנא הזן שם משפחה",
                R.id.etTz, "1234567", "אנא הזן מספר תעודת זהות תקין", R.id.etTz, "12345678", "אנא הזן מספר תעודת זהות תקין",
                R.id.etPhone, "0501234567", "אנא הזן טלפון נייד");
        click(form, R.id.submit);
        assertEquals("אנא בחר את היישוב שלך", ShadowToast.getTextOfLatestToast());

        // The city field does not take typed input here. A tap opens a picker with field=city, and
        // the picker's result is stood in for by writing city to preferences. Pause and resume
        // make the form read it back into the field.
        click(form, R.id.etCity);
        assertEquals("city", next(form).getStringExtra("field"));
        prefs().edit().putString("city", "עפרה").commit();
        controller.pause().resume();
        assertEquals("עפרה", text(form, R.id.etCity));

        click(form, R.id.submit);
        // tz is stored only once every check has passed on this final submit.
        assertEquals("12345678", prefs().getString("tz", ""));
        assertEquals(".MokedActivity", next(form).getComponent().getShortClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void reportSendsSubjectDescriptionAndSavedDetails() {
        saveReporter("12345678");
        MokedActivity report = open(MokedActivity.class);
        assertEquals("בור בכביש", text(report, R.id.etSubject));
        click(report, R.id.etSubject);
        assertEquals(".MokedSubjectSub", next(report).getComponent().getShortClassName());
        // The index is noted before submitting, so the report this submit adds is read by position
        // whatever server.reports already held.
        int before = server.reports.size();
        type(report, R.id.etDescription, "בור עמוק ליד הגן");
        click(report, R.id.submit);
        Map<String, String> sent = server.reports.get(before);
        // subjectId and cityId come from saveReporter's ints 14 and 2 and are sent as strings.
        assertEquals("14", sent.get("subjectId"));
        assertEquals("בור עמוק ליד הגן", sent.get("description"));
        assertEquals("12345678", sent.get("tz"));
        assertEquals("2", sent.get("cityId"));
        assertEquals("הדיווח נשלח בהצלחה!", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void reportChecksItsFieldsAndShowsARefusal() {
        // The profile has an empty tz and no subject, so the report screen opens with the subject
        // field blank.
        saveReporter("");
        prefs().edit().remove("subject").commit();
        MokedActivity report = open(MokedActivity.class);
        checksInOrder(report, R.id.etSubject, "בור בכביש", "אנא בחר נושא", R.id.etDescription, "בור", "אנא הזן תיאור");
        // Both field checks now pass, but the submit ends in the retry toast and the screen stays
        // open.
        click(report, R.id.submit);
        assertEquals("שליחת הדיווח נכשלה, אנא נסה שנית", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    @Test
    public void personalDetailsAreCheckedSavedAndTagTheCity() {
        // cityId 4 is saved in advance, and etCity is typed directly on this screen, so the final
        // submit can send the city id.
        prefs().edit().putInt("cityId", 4).commit();
        SettingsActivity settings = open(SettingsActivity.class);
        checksInOrder(settings, R.id.etFName, "דנה", "אנא הזן שם פרטי", R.id.etLName, "כהן", "אנא הזן שם משפחה",
                R.id.etPhone, "0501234567", "אנא הזן טלפון", R.id.etCity, "פסגות", "אנא בחר את היישוב שלך");
        click(settings, R.id.submit);
        // The saved cityId appears as the string "4" under the key city in a3_2.tags.
        assertEquals("4", a3_2.tags.get("city"));
        assertEquals("0501234567", prefs().getString("phone", ""));
        assertEquals("הפרטים עודכנו בהצלחה!", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void distressContactsAreCheckedSavedAndOpenTheAlert() {
        TroubleActivity trouble = open(TroubleActivity.class);
        // At least one contact is required, and etContactPhone1 alone meets that rule.
        checksInOrder(trouble, R.id.etFName, "דנה", "אנא מלא את שמך הפרטי", R.id.etLName, "כהן", "אנא מלא את שם משפחתך",
                R.id.etPhone, "0501234567", "אנא הזן מספר טלפון נייד שלך",
                R.id.etContactPhone1, "0527654321", "אנא הזן מספר טלפון נייד עבור איש קשר אחד לפחות");
        click(trouble, R.id.submit);
        assertEquals("0527654321", prefs().getString("etContactPhone1", ""));
        // Once the contacts are saved, the form hands over to the alert screen and finishes.
        assertEquals(".Trouble2Activity", next(trouble).getComponent().getShortClassName());
        assertTrue(trouble.isFinishing());
    }
}
