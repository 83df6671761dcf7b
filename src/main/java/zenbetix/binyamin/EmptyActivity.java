/*
 * Full-screen WebView showing the page named by the url extra, with no toolbar. The back key walks
 * back through the WebView history and closes the activity once there is none left.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.github.inflationx.viewpump.ViewPump;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import app.links.UrlHandler;

public class EmptyActivity extends AppCompatActivity {

    public Activity activity;
    public WebView webView;
    /**
     * Static, so each new instance overwrites the address, and the value outlives the activity.
     */
    public static String url;

    @Override
    public void onBackPressed() {
        if(this.webView.canGoBack()) {this.webView.goBack();}
        else {this.finish();}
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
        setContentView(R.layout.activity_empty);
        activity = this;
        // Installs the same global font configuration as the other activities, after
        // setContentView, as BrowserActivity does.
        ViewPump.Builder fontBuilder = ViewPump.builder();
        fontBuilder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        ));
        ViewPump.init(fontBuilder.build());

        EmptyActivity.url = activity.getIntent().getStringExtra("url");

        this.webView = (WebView) findViewById(R.id.webView);
        // Unlike BrowserActivity, the WebView here is set up with false as the third argument.
        UrlHandler.setupWebView(this.webView, this.activity, false);
        this.webView.loadUrl(EmptyActivity.url);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
