// Stand-in for the Facebook SDK share classes that UrlHandler's facebook branch calls; no served
// package has these members. No Facebook app is installed here, so the native share modes decline
// and the web mode's app call opens the sharer page for the link.
package z1;

/** The SDK's error. */
public class g_2 extends RuntimeException {
    public g_2(String message) {
        super(message);
    }
}
