// Stand-in for the Facebook SDK share classes that UrlHandler's facebook branch calls; no served
// package has these members. No Facebook app is installed here, so the native share modes decline
// and the web mode's app call opens the sharer page for the link.
package f2;

public class g_2 {

    /** A share mode handler: whether it takes the content, and the app call that shows it. */
    public abstract static class a_2 {
        public abstract boolean a(Object content, boolean isBestEffort);

        public abstract f2.a_2 b(Object content);
    }
}
