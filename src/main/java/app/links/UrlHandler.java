/*
 * Routes the URLs that the app's web views navigate to. handleUrl tests a URL against an ordered
 * chain of prefix and substring checks. The first match starts a system intent, another app
 * screen, a share flow, an event download or a dialog; a URL that matches nothing opens in
 * BrowserActivity. setupWebView configures a web view for its activity, ties the swipe-refresh
 * spinner to page start and finish, sends every navigation through handleUrl and runs the file
 * chooser with an optional camera capture. Static fields carry the pending chooser callback and
 * photo path from onShowFileChooser to the activity result for request code 1.
 */
package app.links;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import zenbetix.binyamin.BrowserActivity;
import zenbetix.binyamin.EmptyActivity;
import zenbetix.binyamin.MainActivity;
import zenbetix.binyamin.MokedActivity;
import zenbetix.binyamin.MokedUserActivity;
import zenbetix.binyamin.R;
import zenbetix.binyamin.SettingsActivity;
import zenbetix.binyamin.Trouble2Activity;
import zenbetix.binyamin.TroubleActivity;
import zenbetix.binyamin.UserareaActivity;
import zenbetix.binyamin.WebbrowserActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlHandler {

    /**
     * Callback of the open file chooser request; onShowFileChooser completes any older one with
     * null before replacing it, so at most one is pending.
     */
    public static ValueCallback<Uri[]> filePathCallback;
    /**
     * file: URI string of the photo file the camera was last asked to write, set only when that
     * file was created.
     */
    public static String imagePath;
    /**
     * Replaced by a new instance for each Facebook sharer URL handled.
     */
    public static j2.a_2 shareDialog;

    /**
     * Creates an empty .jpg file in the shared Pictures directory for the camera to write to,
     * named img_, a yyyyMMdd_HHmmss timestamp and an underscore, followed by the unique part
     * File.createTempFile adds. Throws IOException when the file cannot be created, which the
     * caller turns into no camera option.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_"+timeStamp+"_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public static boolean handleUrl(final Activity activity, String url){

        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        if(url.startsWith("tel:")) {
            // Phone
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
            return true;

        // WhatsApp **************************************************
        } else if (url.startsWith("whatsapp://")) {
            // Strips the app=1 marker: '...?app=1&text=hi' becomes '...?&text=hi' and
            // '...?text=hi&app=1' becomes '...?text=hi'.
            String url2 = url.replace("?app=1","?");
            url2 = url2.replace("&app=1","");

            try {
                Log.d("share whatsapp",url2);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "WhatsApp לא מותקנת אפליקציית על המכשיר", Toast.LENGTH_SHORT).show();
            }
            return true;
        // Facebook **************************************************
        } else if (url.contains("facebook") && url.contains("sharer")) {
            // Matches any URL containing both words; the link to share comes from its u query
            // parameter, which must be present because the stripping below calls replace on it.
            Uri uri = Uri.parse(url);
            String shareUrl = uri.getQueryParameter("u");
            shareUrl = shareUrl.replace("?app=1","?");
            shareUrl = shareUrl.replace("&app=1","");

            shareDialog = new j2.a_2(activity);

            // canShare chooses between the in-app share flow below and opening the original sharer
            // URL with ACTION_VIEW.
            Boolean canShare = false;

            if (j2.a_2.d(i2.f_2.class)) {
                canShare = true;
            } else {
                f2.f_2 fbVersion = j2.a_2.f(i2.f_2.class);
                if (fbVersion != null && com.facebook.internal.a_2.a(fbVersion)) {
                    canShare = true;
                }
            }

            if (canShare) {
                i2.f_2.b_2 contentBuilder = new i2.f_2.b_2();
                contentBuilder.a = Uri.parse(shareUrl);
                // Only field a of the builder is set, to the cleaned link.
                i2.f_2 finalContent = new i2.f_2(contentBuilder, null);

                f2.a_2 appCall = null;
                // Lazily create the share mode handlers
                if (shareDialog.b == null) {
                    ArrayList handlers = new ArrayList<>();
                    handlers.add(shareDialog.new e_2(null));
                    handlers.add(shareDialog.new c_2(null));
                    handlers.add(shareDialog.new g_2(null));
                    handlers.add(shareDialog.new b_2(null));
                    handlers.add(shareDialog.new f_2(null));
                    shareDialog.b = handlers;
                }
                // Use the first handler that accepts the content
                for (f2.g_2.a_2 handler : shareDialog.b) {
                    if (!handler.a(finalContent, true)) {
                        continue;
                    }
                    // If b throws z1.g_2 for the accepted handler, the call from shareDialog.e()
                    // is used instead and passed with the exception to
                    // com.facebook.internal.a_2.d.
                    try {
                        appCall = handler.b(finalContent);
                    } catch (z1.g_2 e) {
                        appCall = shareDialog.e();
                        com.facebook.internal.a_2.d(appCall, e);
                    }
                    break;
                }
                // No handler accepted the content, so a call from shareDialog.e() carrying an
                // error is used; appCall is therefore never null on the next line.
                if (appCall == null) {
                    appCall = shareDialog.e();
                    com.facebook.internal.a_2.d(appCall,
                            new z1.g_2("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."));
                }
                shareDialog.a.startActivityForResult(appCall.b, appCall.c);
                appCall.a();
            } else {
                // Fallback
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
            return true;
        // Report ****************************************************
        } else if ((url.equals("report") || url.contains("app-report")) && url.contains("options=1")) {
            CharSequence items[] = new CharSequence[] {"דווח על מפגע", "חייג למוקד", "אזור אישי"};

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("מוקד");
            builder.setItems(items, new ReportOptionsListener(activity));
            builder.show();
            return true;
        // End Report ************************************************
        } else if ((url.equals("report") || url.contains("app-report"))) {
            openUserScreen(activity);
            return true;
        } else if (url.contains("moked-profile") && url.contains("login=1")) {
            Intent intent = new Intent(activity, UserareaActivity.class);
            activity.startActivity(intent);
            return true;
        } else if (url.contains("app-settings")) {
            Intent intent = new Intent(activity, SettingsActivity.class );
            activity.startActivity(intent);
            return true;
        } else if (url.contains("app-red-button")) {
            // Red Button!!!
            SharedPreferences prefs = getPrefs(activity);

            // All three stored values must be non-empty to open Trouble2Activity; any empty one,
            // including on first use when nothing is stored, opens TroubleActivity. tz is read
            // from key etContactPhone1.
            String name = prefs.getString("fname", "");
            String phone = prefs.getString("phone", "");
            String tz = prefs.getString("etContactPhone1", "");

            Intent i;
            if(name.equals("") || phone.equals("") || tz.equals("")) {
                i = new Intent(activity, TroubleActivity.class );
            } else {
                i = new Intent(activity, Trouble2Activity.class );
            }

            activity.startActivity(i);
            return true;
        } else if (url.contains("moked-call-app")) {
            return true; // just ignore in the menu
        } else if (url.contains("get.events.php")) {
            Uri uri = Uri.parse(url);
            // Only the id query parameter is used; the download and calendar hand-off run in
            // EventLoadTask, off the UI thread.
            String event_id = uri.getQueryParameter("id");
            new EventLoadTask(activity).execute(event_id);
            return true;
        } else if (url.contains(".pdf") && !url.contains("drive.google.com") &&  !url.contains("binaapdf=1")) {
            // Open PDFs through the Google Drive viewer
            handleUrl(activity, "https://drive.google.com/viewerng/viewer?embedded=true&url="+url);
            // The recursive call passes a URL containing drive.google.com, so this branch cannot
            // match it again. The later tests then run on the whole viewer URL, embedded PDF
            // address included, and with no match it opens in BrowserActivity. binaapdf=1 bypasses
            // the viewer.
            return true;
        } else if (url.contains("closeactivity=1")) {
            // Closes the calling screen instead of opening anything.
            activity.finish();
            return true;
        } else if (url.contains("blank=1")) {
            // Opens the full URL, marker included, in an outside app; because this test runs
            // first, a URL with ?blank=1 lands here, not in the next branch.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
            return true;
        } else if (url.contains("?blank=")) {
            Uri uri = Uri.parse(url);
            String blankUrl = uri.getQueryParameter("blank");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(blankUrl));
            activity.startActivity(i);
            return true;
        } else if (url.contains("waze://")) {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                activity.startActivity(intent);
            }
            return true;
        } else if (url.contains("copytoclipboard=1")) {
            Uri uRl = Uri.parse(url);
            // getQueryParameter returns copy_txt already URL-decoded, so the clipboard gets the
            // plain text.
            String copy_txt = uRl.getQueryParameter("copy_txt");

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("הועתק",copy_txt);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(activity, "הועתק ללוח", Toast.LENGTH_SHORT).show();

            return true;
        } else if (url.contains("smssent=1")) {
            Uri uRl = Uri.parse(url);
            // sms_to becomes the address extra of an SMS compose intent; no message body is set.
            String smsTo = uRl.getQueryParameter("sms_to");

            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", smsTo);

            activity.startActivity(sendIntent);
            return true;
        } else if (url.contains("addcontact=1")) {
            Uri uRl = Uri.parse(url);

            // A missing parameter gives a null extra, leaving that field empty in the contact
            // insert form, which the user still confirms.
            String phone = uRl.getQueryParameter("mobile_txt");
            String name = uRl.getQueryParameter("name_txt");
            String email = uRl.getQueryParameter("email_txt");

            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

            contactIntent.putExtra(ContactsContract.Intents.Insert.NAME,name);
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
            contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
            activity.startActivity(contactIntent);
            return true;
        } else if(url.startsWith("mailto:")) {
            // Same app=1 stripping as in the WhatsApp branch, then ACTION_SENDTO opens an email
            // app with the address and any query fields.
            url = url.replace("?app=1","?");
            url = url.replace("&app=1","");

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } else if(url.startsWith("blank:")){
            String[] cur_url_part1 = url.split(":", 2);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(cur_url_part1[1]));
            activity.startActivity(i);
            return true;
        } else if(url.startsWith("geo:")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } else if(url.startsWith("waze:")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } else if(url.contains("webbrowser=1")){
            // The whole URL, webbrowser=1 included, goes in the url extra.
            Intent intent = new Intent(activity, WebbrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            return true;
        } else if(url.contains("empty_browser=1")){
            Intent intent = new Intent(activity, EmptyActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            return true;
        } else if (url.contains("app-push")) {
            // Consumed with no action, like moked-call-app above.
            return true;
        } else {
            // Any URL no branch claimed, including plain web links from shouldOverrideUrlLoading,
            // opens in a new BrowserActivity with an empty postData extra.
            Intent newActivityIntent = new Intent(activity, BrowserActivity.class);
            final String postData = "";
            newActivityIntent.putExtra("url", url);
            newActivityIntent.putExtra("postData", postData);
            activity.startActivity(newActivityIntent);
        }
        return true;
    }

    /**
     * Fetches one event by id and hands it to the calendar: onPreExecute shows an indicator,
     * doInBackground runs the HTTP GET off the UI thread, and onPostExecute removes the indicator
     * and builds the calendar intent.
     */
    public static class EventLoadTask extends AsyncTask<String, Void, JSONObject> {
        public Activity activity;
        /**
         * Created in onPreExecute and hidden in onPostExecute.
         */
        public LoadingIndicator progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Create Show ProgressBar
            progressDialog = new LoadingIndicator(activity,"טוען את פרטי האירוע...");
            // The activity must contain a RelativeLayout with id content_article, or this cast or
            // the addView call fails.
            RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.content_article);

            layout.addView(progressDialog.view);
        }

        public JSONObject doInBackground(String... args) {
            JSONObject json;
            JSONParser jsonParser = new JSONParser();

            // Account fields and the event id go as request parameters; args[0] is the id given to
            // execute.
            HashMap<String, String> params = new HashMap<>();
            params.put("username", "YOUR_USERNAME");
            params.put("userpass", "YOUR_PASSWORD");

            params.put("id", args[0]);

            String url_get_event = "https://events-service.example/app/get.events.php";
            Log.d("events", "url: " + url_get_event);
            Log.d("events", "id: " + args[0]);
            // The response is logged and returned; it must hold an item object for onPostExecute
            // to succeed.
            json = jsonParser.makeHttpRequest(url_get_event, "GET", params);

            Log.d("Create Response", json.toString());
            return json;
        }

        @Override
        public void onPostExecute(JSONObject result) {
            // Create Hide ProgressBar
            progressDialog.hide(true);
            // dismiss the dialog once done
            try {
                // Expects item to carry e_date as yyyy-MM-dd, e_time as HH:mm or empty, e_name and
                // e_locationName.
                JSONObject item = result.getJSONObject("item");

                String timeE = item.getString("e_time");
                // An empty time defaults to noon, so a date-only event still parses: e_date D with
                // e_time '' becomes 'D 12:00'.
                if(timeE.equals("")) {
                    timeE = "12:00";
                }

                String s = item.getString("e_date")+ " "+timeE;
                // Parsed in the device's default time zone; a string that does not fit the pattern
                // raises ParseException and shows the failure toast.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date d = f.parse(s);
                long milliseconds = d.getTime();

                // Opens the calendar's edit screen prefilled; start and end are the same instant,
                // the event repeats yearly, and HTML markup is removed from the name and location.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", milliseconds);

                intent.putExtra("allDay", false);
                intent.putExtra("rrule", "FREQ=YEARLY");
                intent.putExtra("endTime", milliseconds);

                intent.putExtra("eventLocation", Html.fromHtml(item.getString("e_locationName")).toString());
                intent.putExtra("title", Html.fromHtml(item.getString("e_name")).toString());
                activity.startActivity(intent);

                Toast.makeText(activity,"האירוע נשמר ללוח השנה שלך", Toast.LENGTH_SHORT).show();
            } catch (JSONException | ParseException e) {
                // Missing keys or an unparsable date end here with a failure toast instead of a
                // crash.
                e.printStackTrace();
                Toast.makeText(activity,"לא ניתן לשמור את האירוע ללוח השנה שלך", Toast.LENGTH_SHORT).show();
            }
        }

        public EventLoadTask(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * The activity must contain a SwipeRefreshLayout with id swipeContainer. updateTitle copies
     * each finished page's title to the activity title. Call this before the first load, since the
     * spinner is switched on here and only onPageFinished turns it off.
     */
    public static void setupWebView(final WebView webView, final Activity activity, final Boolean updateTitle) {
        final int version = Build.VERSION.SDK_INT;

        CookieManager cookieManager = CookieManager.getInstance();
        // Lollipop and later allow third-party cookies per web view; older versions only have the
        // global accept switch.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // From Lollipop on, an https page's http resources are blocked.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setLayerType(webView.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {
            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {

                // Camera permission is checked first, then storage. Each missing one is requested
                // (codes 224 and 223) and false is returned without keeping the callback, so the
                // user must tap the file input again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS=224;
                    String[] PERMISSIONS_REQUIRED = {Manifest.permission.CAMERA};

                    androidx.core.app.ActivityCompat.requestPermissions(activity, PERMISSIONS_REQUIRED, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    return false;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkCallingOrSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS=223;
                    String[] PERMISSIONS_REQUIRED = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    androidx.core.app.ActivityCompat.requestPermissions(activity, PERMISSIONS_REQUIRED, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    return false;
                }

                // An older pending callback is completed with null so its page is not left
                // waiting.
                if (UrlHandler.filePathCallback != null) {
                    UrlHandler.filePathCallback.onReceiveValue(null);
                }
                UrlHandler.filePathCallback = filePathCallback;
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera is offered only when an app can take the picture and the target file
                // exists; the path goes both in EXTRA_OUTPUT, where the camera writes, and in a
                // PhotoPath extra.
                if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        captureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("ERR", "Image file creation failed", ex);
                    }
                    if (photoFile != null) {
                        imagePath = "file:" + photoFile.getAbsolutePath();
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // Without a file the camera entry is dropped, leaving only the content
                        // picker.
                        captureIntent = null;
                    }
                }
                // Picker for any openable file type; the camera intent, when present, is added as
                // an extra choice in the same chooser.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                Intent[] intentArray;
                if(captureIntent != null) {
                    intentArray = new Intent[]{captureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // Request code 1 identifies the chooser result in the activity; returning true
                // tells WebView that filePathCallback will be answered.
                activity.startActivityForResult(chooserIntent, 1);
                return true;
            }
        });

        // The swipeContainer view must be a SwipeRefreshLayout for this cast.
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer);

        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads the current page; onPageStarted and onPageFinished then
                // drive the spinner.
                webView.reload();
            }
        });

        layout.setEnabled(true);
        // The spinner runs from setup until the first onPageFinished.
        layout.setRefreshing(true);

        layout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Flushes cookies to storage after each page.
                CookieSyncManager.getInstance().sync();

                layout.setRefreshing(false);

                if(updateTitle) {
                    activity.setTitle(view.getTitle());
                }

                // Only MainActivity hides its splash view, and it does so on every page finish.
                if(activity instanceof MainActivity) {
                    activity.findViewById(R.id.splash).setVisibility(View.GONE);
                }

                // PDF pages turn swipe-refresh off for the rest of this web view's life, since
                // nothing here enables it again.
                if(url.contains(".pdf")) {
                    layout.setEnabled(false);
                    layout.setRefreshing(false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                layout.setRefreshing(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, links and redirects alike, goes to handleUrl. Returning true
                // stops this web view from loading it, so a plain link opens a new BrowserActivity
                // rather than changing this page.
                UrlHandler.handleUrl(activity, url);
                return true;
            }
        });
    }

    /**
     * Accepts strings of at least 8 characters made only of digits: '12345678' passes, '1234567'
     * is too short, '1234567a' fails the digit test, and an empty string fails the length check.
     */
    public static boolean isValidId(String idStr) {
        if (idStr.length() < 8) return false;
        if (!idStr.matches("[0-9]+")) { /*Invalid ID number.*/ return false; }
        return true;
    }

    /**
     * Opens MokedActivity when first name, last name and phone are stored and tz passes isValidId,
     * otherwise MokedUserActivity; with nothing stored every value is empty and MokedUserActivity
     * opens.
     */
    public static void openUserScreen(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);

        String fnameTrouble = prefs.getString("fname", "");
        String lnameTrouble = prefs.getString("lname", "");
        String phoneTrouble = prefs.getString("phone", "");
        String tz = prefs.getString("tz", "");

        Intent i;
        if(fnameTrouble.length() != 0 && lnameTrouble.length() != 0 && phoneTrouble.length() != 0 && isValidId(tz)) {
            i = new Intent(activity, MokedActivity.class );
        } else {
            i = new Intent(activity, MokedUserActivity.class );
        }

        activity.startActivity(i);
    }

    /**
     * The red button branch and openUserScreen both read this private preferences file, so the key
     * names they use have to match the keys written to it.
     */
    public static SharedPreferences getPrefs(Activity activity) {
        return activity.getSharedPreferences("BinyaminDB", Context.MODE_PRIVATE);
    }

}
