// Stand-in for the Facebook SDK share classes that UrlHandler's facebook branch calls; no served
// package has these members. No Facebook app is installed here, so the native share modes decline
// and the web mode's app call opens the sharer page for the link.
package f2;

import android.content.Intent;

/** An app call: the intent to start, its request code, and whether it is pending. */
public class a_2 {
    public Intent b;
    public final int c;
    public boolean pending;

    public a_2(int requestCode) {
        this.c = requestCode;
    }

    public void a() {
        pending = true;
    }
}
