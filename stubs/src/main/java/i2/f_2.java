// Stand-in for the Facebook SDK share classes that UrlHandler's facebook branch calls; no served
// package has these members. No Facebook app is installed here, so the native share modes decline
// and the web mode's app call opens the sharer page for the link.
package i2;

import android.net.Uri;

/** Link share content. */
public class f_2 {
    public final Uri a;

    public f_2(b_2 builder, Object unused) {
        this.a = builder.a;
    }

    public static class b_2 {
        public Uri a;
    }
}
