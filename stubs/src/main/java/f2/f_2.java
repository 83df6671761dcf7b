// Stand-in for the Facebook SDK share classes that UrlHandler's facebook branch calls; no served
// package has these members. No Facebook app is installed here, so the native share modes decline
// and the web mode's app call opens the sharer page for the link.
package f2;

/** An app feature: its name and the content it is for. */
public class f_2 {
    public final String name;
    public final Class<?> contentType;

    public f_2(String name, Class<?> contentType) {
        this.name = name;
        this.contentType = contentType;
    }
}
