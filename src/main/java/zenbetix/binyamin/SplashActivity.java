/*
 * Sends every launch on to MainActivity with a "link" extra, then closes itself. A launch with a
 * URI takes the link from it: the "url" query parameter, an empty string for an empty or root
 * path, or the whole URI with app=1 added. A launch without a URI passes on its own non-empty
 * "link" extra, or an empty string.
 */
package zenbetix.binyamin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Zero for both animations switches screens without a transition.
        overridePendingTransition(0, 0);
        String dLink = "";
        String url = "";

        Uri data = getIntent().getData();
        if (data != null) {
            System.out.println("path: "+data.getPath());
            // Overloading DLink when needed
            if (data.toString().contains("?url=")) {
                Intent intent = new Intent(this, MainActivity.class);
                url = data.getQueryParameter("url");
                intent.putExtra("link", url);
                startActivity(intent);
            }
            else if (data.getPath() == null || data.getPath().equals("") || data.getPath().equals("/")) {
                Intent intent = new Intent(this, MainActivity.class);
                url = "";
                intent.putExtra("link", url);
                startActivity(intent);
            }
            else {
                // Any other deep link is passed on whole, with app=1 added to its query. For
                // example, "?a=b" becomes "?a=b&app=1", and a URI with no query gets "/?app=1".
                // A doubled slash becomes one, except the "//" after the scheme's colon.
                url = data.toString();

                boolean hasQuery = url.contains("?");
                url += hasQuery ? "&app=1" : "/?app=1";
                url = url.replaceAll("(?<!:)//","/");
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("link", url);
                startActivity(intent);
            }
        }
        else {
            Intent intent = getIntent();
            Intent mainIntent = new Intent(this, MainActivity.class);
            dLink = "";
            // A missing or empty extra leaves dLink empty, so MainActivity always receives a
            // non-null link.
            if (intent != null && intent.getStringExtra("link") != null && !intent.getStringExtra("link").equalsIgnoreCase("")) {
                dLink = intent.getStringExtra("link");
            }
            mainIntent.putExtra("link", dLink);
            startActivity(mainIntent);
        }
        // Every branch reaches this call, so the splash never stays in the back stack.
        finish();
    }
}
