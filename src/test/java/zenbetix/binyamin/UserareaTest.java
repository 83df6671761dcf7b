/*
 * Covers the personal area: logging in by cellphone and a one-time code, offering registration for
 * an unknown number, and the logged-in view with profile and logout. sendNumber opens a fresh
 * screen and submits a number; the code tests then read the issued code through server.lastCode
 * and type it into the OtpView. Login state lives in preferences under the userarea_ keys, and the
 * logged-in test seeds those keys before the screen opens.
 */
package zenbetix.binyamin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mukesh.OtpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal area. */
@RunWith(RobolectricTestRunner.class)
public class UserareaTest extends AppTestSupport {
    /**
     * This number is expected to be known, so submitting it leads to the code step.
     */
    private static final String REGISTERED = "0501234567";

    /**
     * Each call opens a new screen, so every submit starts from the login form.
     */
    private static UserareaActivity sendNumber(String cellphone) {
        UserareaActivity area = open(UserareaActivity.class);
        type(area, R.id.input_cellphone, cellphone);
        click(area, R.id.submit);
        return area;
    }

    @Test
    public void aRegisteredNumberGetsACodeThatLogsInAndOpensTheProfile() {
        UserareaActivity area = sendNumber(REGISTERED);
        assertTrue(shown(area.findViewById(R.id.container_sms)));
        assertFalse(shown(area.loader.view));
        ((OtpView) area.findViewById(R.id.otp_view)).setText(server.lastCode(REGISTERED));
        settle();
        assertEquals("דנה", prefs().getString("userarea_fname", ""));
        Intent profile = next(area);
        // The profile URL carries the cellphone and a hash, whose value is not checked here.
        assertTrue(profile.getStringExtra("url").startsWith("https://portal.example/moked-profile/?app=1&cellphone=" + REGISTERED + "&hash="));
        assertTrue(area.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefused() {
        UserareaActivity area = sendNumber(REGISTERED);
        // Picks whichever of two fixed codes differs from the issued one, so the entry is always
        // wrong.
        String wrong = server.lastCode(REGISTERED).equals("0000") ? "1111" : "0000";
        ((OtpView) area.findViewById(R.id.otp_view)).setText(wrong);
        settle();
        assertEquals("קוד שגוי", ShadowToast.getTextOfLatestToast());
        // A refused code leaves no hash saved and keeps the screen open.
        assertEquals("", prefs().getString("userarea_hash", ""));
        assertFalse(area.isFinishing());
    }

    @Test
    public void aShortNumberIsRefusedAndAnUnknownOneIsOfferedRegistration() {
        // A four-digit number gets the invalid-number toast.
        sendNumber("0501");
        assertEquals("יש להזין מספר טלפון נייד תקין", ShadowToast.getTextOfLatestToast());

        UserareaActivity area = sendNumber("0509999999");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("טלפון נייד שגוי או לא קיים במערכת", dialog.getTitle());
        // The dialog's first item opens registration with the unknown number as mobilePhone.
        dialog.clickOnItem(0);
        assertEquals("https://portal.example/toshav-center/register/?mobilePhone=0509999999", next(area).getStringExtra("url"));
    }

    @Test
    public void aLoggedInUserIsGreetedAndCanOpenTheProfileOrLogOut() {
        // Saved cellphone, hash and names make the screen open logged in, with the greeting built
        // from both names.
        prefs().edit().putString("userarea_cellphone", REGISTERED).putString("userarea_hash", "abc")
                .putString("userarea_fname", "דנה").putString("userarea_lname", "כהן").commit();
        UserareaActivity area = open(UserareaActivity.class);
        assertTrue(shown(area.findViewById(R.id.container_logged)));
        assertEquals("שלום דנה כהן ,\nמה תרצה/י לעשות?", ((TextView) area.findViewById(R.id.user_txt)).getText().toString());
        click(area, R.id.profile_btn);
        assertEquals("https://portal.example/moked-profile/?app=1&cellphone=" + REGISTERED + "&hash=abc", next(area).getStringExtra("url"));

        // Logout clears the saved hash, read here with a non-empty default to show that it became
        // an empty string, and shows the login container again.
        click(area, R.id.logout_btn);
        assertEquals("", prefs().getString("userarea_hash", "x"));
        assertTrue(shown(area.findViewById(R.id.container_login)));
    }
}
