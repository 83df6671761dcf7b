/*
 * Shows a single web page, given by the "url" intent extra, in a WebView with JavaScript turned
 * on. Above it is a toolbar with close, back and forward buttons, and a pull-to-refresh wrapper
 * surrounds it. The chrome client, web client and refresh listener each receive this activity, and
 * the web client also gets the swipe layout. Back navigation steps through the page history before
 * leaving the screen.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.links.LoadingIndicator;
import app.links.RefreshListener;
import app.links.BrowserClient;
import app.links.TitleChromeClient;

public class WebbrowserActivity extends AppCompatActivity {

    public LoadingIndicator loader;
    public View toolbarView;
    public Activity activity;
    public WebView webView;
    public Boolean pageLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webbrowser);

        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(
                new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                )
        );
        // Sets the default font; attachBaseContext below wraps the context so this activity's
        // inflation goes through ViewPump.
        ViewPump.init(builder.build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarView = getLayoutInflater().inflate(R.layout.top_webbrowser, null);
        toolbar.addView(toolbarView);
        ImageView closeBtn = toolbarView.findViewById(R.id.close);
        ImageView backBtn = toolbarView.findViewById(R.id.back);
        ImageView forwardBtn = toolbarView.findViewById(R.id.forward);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back and forward do nothing at either end of the history instead of closing the
                // screen.
                if(webView.canGoBack()) webView.goBack();
            }
        });

        forwardBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(webView.canGoForward()) webView.goForward();
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        activity = WebbrowserActivity.this;
        // The loader is kept in a public field, and its view is added to the container.
        loader = new LoadingIndicator(WebbrowserActivity.this,"טוען...");
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        container.addView(loader.view);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new TitleChromeClient(this));

        // RefreshListener handles the pull gesture, and the spinner cycles through the four
        // colors.
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeContainer);
        RefreshListener pullToRefreshListener = new RefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Both clients are set before loadUrl, so they already see the first load.
        webView.setWebViewClient(new BrowserClient(this,swipeRefreshLayout));

        webView.loadUrl(url);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context is what makes the interceptor registered in onCreate apply to
        // this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed(){
	    if(webView.canGoBack()){
	        webView.goBack();
        } else {
            finish();
        }
    }
}
