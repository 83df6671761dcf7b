// Stand-in for the Facebook SDK share classes that UrlHandler's facebook branch calls; no served
// package has these members. No Facebook app is installed here, so the native share modes decline
// and the web mode's app call opens the sharer page for the link.
package j2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/** The share dialog: its activity, and its share mode handlers in the order they are tried. */
public class a_2 {
    public static final int REQUEST_CODE = 1000;

    public final Activity a;
    public List<f2.g_2.a_2> b;

    public a_2(Activity activity) {
        this.a = activity;
    }

    /** Whether some mode can show this content: the web mode shows link content. */
    public static boolean d(Class<?> contentType) {
        return i2.f_2.class.isAssignableFrom(contentType);
    }

    /** The app feature that the native dialog needs for this content. */
    public static f2.f_2 f(Class<?> contentType) {
        return new f2.f_2("share_dialog", contentType);
    }

    /** A new app call for this dialog, with no intent yet. */
    public f2.a_2 e() {
        return new f2.a_2(REQUEST_CODE);
    }

    /** The native mode: it needs the Facebook app, which is not installed, so it declines. */
    public class e_2 extends f2.g_2.a_2 {
        public e_2(Object mode) {
        }

        @Override
        public boolean a(Object content, boolean isBestEffort) {
            return false;
        }

        @Override
        public f2.a_2 b(Object content) {
            throw new z1.g_2("Facebook app is not installed");
        }
    }

    /** The feed mode, declined as the native one. */
    public class c_2 extends e_2 {
        public c_2(Object mode) {
            super(mode);
        }
    }

    /** The camera effect mode, declined as the native one. */
    public class b_2 extends e_2 {
        public b_2(Object mode) {
            super(mode);
        }
    }

    /** The story mode, declined as the native one. */
    public class f_2 extends e_2 {
        public f_2(Object mode) {
            super(mode);
        }
    }

    /** The web mode: link content opens the sharer page for its link. */
    public class g_2 extends f2.g_2.a_2 {
        public g_2(Object mode) {
        }

        @Override
        public boolean a(Object content, boolean isBestEffort) {
            return content instanceof i2.f_2;
        }

        @Override
        public f2.a_2 b(Object content) {
            f2.a_2 appCall = e();
            Uri sharer = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
                    .appendQueryParameter("u", String.valueOf(((i2.f_2) content).a)).build();
            appCall.b = new Intent(Intent.ACTION_VIEW, sharer);
            return appCall;
        }
    }
}
