/*
 * Shows one page in a WebView under a toolbar; its back button and title both step back through
 * history or close the screen. The page comes from the url extra. It loads with GET, or with POST
 * when a non-empty postData extra is present. Page titles reported through setTitle are mirrored
 * into the toolbar, and an empty title closes the activity. File chooser results for request code
 * 1 are passed to the callback held in UrlHandler, and the callback is then cleared.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.github.inflationx.viewpump.ViewPump;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import app.links.UrlHandler;

public class BrowserActivity extends AppCompatActivity {
    public Activity activity;
    public WebView webView;
    public Toolbar toolbar;

    @Override
    public void attachBaseContext(Context newBase) {
        /* define the new base context                  */
        Context context = ViewPumpContextWrapper.wrap(newBase);
        /* and attach the base context in the activity  */
        super.attachBaseContext(context);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("temp", "temp");
        super.onActivityResult(requestCode, resultCode, data);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;

            //Check if response is positive
            if (resultCode == Activity.RESULT_OK) {
                // Only request code 1 with RESULT_OK can produce results. Any other result answers
                // the callback with null, as a cancelled chooser does.
                if (requestCode == 1) {
                    // With no pending callback there is nothing to answer.
                    if (null == UrlHandler.filePathCallback) {
                        return;
                    }
                    if (data == null) {
                        //No data returned: use the stored image path
                        if (UrlHandler.imagePath != null) {
                            results = new Uri[]{Uri.parse(UrlHandler.imagePath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
            }
            if(UrlHandler.filePathCallback != null) {
                UrlHandler.filePathCallback.onReceiveValue(results);
            }
            // Cleared after every handled result, so this code answers each callback at most once.
            UrlHandler.filePathCallback = null;
        }
    }
    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        activity = this;
        ViewPump.Builder fontBuilder = ViewPump.builder();
        // Sets the global ViewPump configuration with a default font, which the wrapper added in
        // attachBaseContext uses. The same configuration is installed by every activity shown
        // here.
        fontBuilder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        ));
        ViewPump.init(fontBuilder.build());
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and then added to the toolbar, so the toolbar's findViewById
        // calls below can reach the title and back views inside it.
        View container = inflater.inflate(R.layout.top_bar2, null);
        this.toolbar.addView(container);

        TextView title = (TextView) this.toolbar.findViewById(R.id.title);

        View back_button = this.toolbar.findViewById(R.id.back);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String postData = intent.getStringExtra("postData");
        title.setText("טוען...");
        this.webView = (WebView) findViewById(R.id.webView);
        // The third argument is true here, while EmptyActivity and MainActivity pass false.
        UrlHandler.setupWebView(this.webView, this.activity, true);

        if (postData == null || postData.equals("")) {
            this.webView.loadUrl(url);
        } else {
            // getBytes encodes the form data with the platform default charset.
            this.webView.postUrl(url, postData.getBytes());
        }
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // An empty title finishes the activity, but the toolbar text is still updated below.
        if(title.equals("")) {this.finish();}
        TextView textView = (TextView) this.toolbar.findViewById(R.id.title);
        textView.setText(title);
    }
    /**
     * Shared by the back key, the toolbar back button and the title.
     */
    public void goBackOrFinish(){
        if(this.webView.canGoBack()){
            this.webView.goBack();
        } else {
            this.finish();
        }
    }
}
