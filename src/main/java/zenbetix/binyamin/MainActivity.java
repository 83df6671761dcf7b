/*
 * Entry screen that loads the portal's app page in a WebView, passing the saved city and an alert
 * id as query parameters. It then opens any link extra through UrlHandler. The back key walks back
 * through page history. At the first page, two presses within two seconds are needed to exit.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.github.inflationx.viewpump.ViewPump;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import app.links.UrlHandler;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by the first back press at the first page and reset by a delayed task two seconds later.
     * A second press while it is still true exits.
     */
    public boolean exitPending = false;
    public Activity activity;
    public WebView webView;
    public static String baseUrl;

    @Override
    public void onBackPressed() {
        if(this.webView.canGoBack()) {this.webView.goBack();}
        else {
            if(exitPending) {
                ExitHandler.exit();
            } else {
                exitPending = true;
                Toast.makeText(this, "לחץ פעם נוספת על חזור ליציאה", Toast.LENGTH_SHORT).show();
                // The Handler is created on the UI thread, so the reset runs on the same thread
                // where onBackPressed reads the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        /* define the new base context                  */
        Context context = ViewPumpContextWrapper.wrap(newBase);
        /* and attach the base context in the activity  */
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainActivity.baseUrl = "https://regional-portal.example/";
        activity = this;
        ViewPump.Builder fontBuilder = ViewPump.builder();
        fontBuilder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        ));
        ViewPump.init(fontBuilder.build());
        SharedPreferences prefs = UrlHandler.getPrefs(activity);
        Intent intent = activity.getIntent();

        this.webView = (WebView) findViewById(R.id.webView);
        UrlHandler.setupWebView(this.webView, this.activity, false);
        // For example, a saved cityId of 5 and an alertId of 7 give
        // app/?app=1&app_version=2.0&cityId=5&alertId=7 after the base address. A city never saved
        // gives 0, and a missing alertId extra is appended as the text null.
        this.webView.loadUrl(MainActivity.baseUrl + "app/?app=1&app_version=" + "2.0" + "&cityId=" +
                prefs.getInt("cityId", 0) + "&alertId="
                + intent.getStringExtra("alertId"));

        String link = intent.getStringExtra("link");
        // The link is handled after the main page starts loading, and only when the extra is
        // present and non-empty.
        if (link != null && !link.equals("")) {
            UrlHandler.handleUrl(activity, link);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
