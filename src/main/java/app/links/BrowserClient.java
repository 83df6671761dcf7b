/*
 * Steers the activity's WebView: it shows load progress, updates the back and forward icons, and
 * routes each navigated URL. On start and finish, the shared activity.pageLoaded flag chooses
 * between the swipe-refresh spinner and the activity's loader, and the flag is cleared when each
 * page finishes. shouldOverrideUrlLoading tests prefixes and substrings in a fixed order and sends
 * matches out as intents. Anything else is loaded back into the same view, and every path returns
 * true.
 */
package app.links;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import zenbetix.binyamin.R;
import zenbetix.binyamin.WebbrowserActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BrowserClient extends WebViewClient {

    public final WebbrowserActivity activity;
    public final SwipeRefreshLayout refreshLayout;

    public BrowserClient(WebbrowserActivity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // With pageLoaded set, progress shows as the refresh spinner; otherwise the activity's
        // full loader is shown.
        if (activity.pageLoaded) {
            refreshLayout.setRefreshing(true);
        } else {
            activity.loader.show();
        }
                }

    @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.pageLoaded) {
            refreshLayout.setRefreshing(false);
        } else {
            activity.loader.hide(true);
        }
        ImageView back = activity.toolbarView.findViewById(R.id.back);
        // A gray icon signals that there is no history in that direction.
        back.setImageResource(activity.webView.canGoBack() ? R.drawable.back : R.drawable.back_gray);
        ImageView forward = activity.toolbarView.findViewById(R.id.forward);
        forward.setImageResource(activity.webView.canGoForward() ? R.drawable.forward : R.drawable.forward_gray);
        // Because the flag resets after every finish, the next load uses the loader unless
        // pageLoaded is set again before it starts.
        activity.pageLoaded = false;
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.activity.startActivity(intent);
            return true;

        } else if (url.startsWith("whatsapp://")) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity.activity, "WhatsApp לא מותקנת אפליקציית על המכשיר", Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (url.contains("?blank=1")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, the intent resolves only through its data and
            // the browsable category.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setData(uri);
            activity.activity.startActivity(intent);
            return true;
        } else if (url.contains("?blank=")) {

            Uri uri = Uri.parse(url);
            String blankUrl = uri.getQueryParameter("blank");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setData(Uri.parse(blankUrl));
            activity.activity.startActivity(intent);
            return true;
            } else if (url.contains("waze://")) {
            Intent intent;
            try {

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.activity.startActivity(intent);
                    return true;

            } catch (ActivityNotFoundException e) {

                // Waze is not installed: open its store page instead
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                activity.activity.startActivity(intent);
                return true;
               }
        }else if (url.startsWith("mailto:")) {
               Uri uri = Uri.parse(url);
               // Subject and body come from the mailto query. Empty or absent values are left out
               // as extras.
               String subject = MailTo.parse(url).getSubject();
               String body = MailTo.parse(url).getBody();
               Intent intent = new Intent(Intent.ACTION_SENDTO);// it's not ACTION_SEND
               intent.setType("text/plain");
               if (subject != null && !subject.equals("")) {
                   intent.putExtra(Intent.EXTRA_SUBJECT, subject);
               }
               if (body != null && !body.equals("")) {
                   intent.putExtra(Intent.EXTRA_TEXT, body);
               }
               intent.setData(uri);
               activity.activity.startActivity(Intent.createChooser(intent, "בחר אפליקציה"));
               return true;
        }else if (url.startsWith("whatsapp:")) {
               // format: whatsapp:<encoded text>:<article id>
               String[] simpleUrl = url.split(":");

               Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
               whatsappIntent.setType("text/plain");
               whatsappIntent.setPackage("com.whatsapp");

               try {
                   whatsappIntent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(simpleUrl[1], "UTF-8") + " http://www.articles-site.example/articles/"+simpleUrl[2]+"/");
               } catch (UnsupportedEncodingException e) {
                   // UTF-8 is an encoding every Java platform must support, so this catch is not
                   // reached in practice.
                   e.printStackTrace();
               }
               activity.activity.startActivity(Intent.createChooser(whatsappIntent, "שתף עם"));
               return true;

        } else if (url.startsWith("blank:")) {

            // format: blank:<scheme>:<rest>, opened outside the app
            String[] simpleUrl = url.split(":", 2);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setData(Uri.parse(simpleUrl[1]));
            activity.activity.startActivity(intent);
            return true;

        } else if (url.startsWith("geo:")) {
            activity.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } else if (url.startsWith("waze:")) {
            activity.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } else {
            // Unmatched URLs are loaded explicitly, so returning true still shows them in this
            // view.
            view.loadUrl(url);
            return true;
        }
    }
}
