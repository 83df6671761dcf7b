/*
 * Copies each page title the web view reports into the title text view in the browser activity's
 * toolbar.
 */
package app.links;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import zenbetix.binyamin.R;
import zenbetix.binyamin.WebbrowserActivity;

public class TitleChromeClient extends WebChromeClient
{
    public final WebbrowserActivity activity;

    public TitleChromeClient(final WebbrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // Null or empty titles are skipped, so the toolbar keeps the last title shown instead of
        // going blank.
        if(!TextUtils.isEmpty(title)) {
            ((TextView) activity.toolbarView.findViewById(R.id.title)).setText(title);
        }
    }
}
