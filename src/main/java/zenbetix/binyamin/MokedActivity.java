/*
 * Screen that sends a hazard report. onCreate builds the toolbar, a hidden loading overlay and the
 * click handlers. Tapping the subject field opens MokedSubjectSub, which saves the choice in
 * prefs, and onResume copies the saved name back into the field. Submit checks that the subject
 * and the description are not empty. SendReportTask then posts the description together with the
 * reporter's saved details and ids. It shows the overlay during the request and closes the screen
 * only when the reply status is 1.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.links.JSONParser;
import app.links.LoadingIndicator;
import app.links.UrlHandler;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hazard report: a subject chosen in MokedSubjectSub and a description, sent with the
 * reporter's saved details.
 */
public class MokedActivity extends AppCompatActivity {
    public static final int NO_STATUS = 0;
    public Activity activity;
    public LoadingIndicator progress;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context sends this screen's view inflation through ViewPump, so the
        // interceptor set in onCreate can apply the default font.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moked);

        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        // ViewPump.init sets a process-wide configuration, so every screen whose context is
        // wrapped the same way gets this default font.
        ViewPump.init(builder.build());

        Toolbar toolbar = findViewById(R.id.toolbar);

        // One listener serves both the back button and the title, so either of them closes the
        // screen.
        View.OnClickListener goBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        View toolbarView = getLayoutInflater().inflate(R.layout.top_bar2, null);
        toolbar.addView(toolbarView);
        TextView title = (TextView)toolbarView.findViewById(R.id.title);
        title.setText("דיווח על מפגע");
        View backBtn = toolbar.findViewById(R.id.back);
        backBtn.setOnClickListener(goBack);
        title.setOnClickListener(goBack);

        // The anonymous listeners and the task use this field to reach the Activity, because
        // inside them `this` is the listener or the task.
        activity = this;
        progress = new LoadingIndicator(this, "שולח דיווח...");
        RelativeLayout container = findViewById(R.id.container);
        container.addView(progress.view);
        // The overlay fills the container but starts hidden. SendReportTask shows it only while a
        // report is being sent.
        progress.setVisible(false);

        // The subject is not typed here. MokedSubjectSub is opened with field "subject", and
        // onResume reads the choice back from prefs.
        findViewById(R.id.etSubject).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, MokedSubjectSub.class);
                intent.putExtra("field", "subject");
                activity.startActivity(intent);
            }
        });

        TextView submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject field only holds the name that onResume restored, so an empty field
                // means no subject has been picked yet.
                String subject = ((EditText) findViewById(R.id.etSubject)).getText().toString();
                String description = ((EditText) findViewById(R.id.etDescription)).getText().toString();

                // The subject is checked first. With both fields empty, only the "please choose a
                // subject" toast appears and nothing is sent.
                if (subject.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא בחר נושא", Toast.LENGTH_SHORT)
                            .show();
                } else if (description.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא הזן תיאור", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Only the description is passed in. The task reads everything else from prefs
                    // on the background thread.
                    new SendReportTask().execute(description);
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This runs after onCreate on first start and again when the picker closes, so the field
        // shows the latest saved subject, or "" if none is saved.
        SharedPreferences prefs =  UrlHandler.getPrefs(activity);
        ((EditText)findViewById(R.id.etSubject)).setText(prefs.getString("subject",""));
    }

    /**
     * Posts the saved details, the subject id and the description; the reply's status 1 means the
     * report was received.
     */
    public class SendReportTask extends AsyncTask<String, Void, Integer> {

        @Override
        public void onPreExecute() {
            // onPreExecute runs on the main thread before the request. show also cancels any
            // fade-out left over from an earlier hide.
            progress.show();
        }

        @Override
        public Integer doInBackground(String... args) {
            SharedPreferences prefs = UrlHandler.getPrefs(activity);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userpass","YOUR_PASSWORD");
            params.put("username","YOUR_USERNAME");
            // A missing key is sent as an empty string, so the request always carries all eight
            // fields.
            for (String key : new String[]{"fname", "lname", "phone", "tz", "city", "home", "street", "email"}) {
                params.put(key, prefs.getString(key, ""));
            }
            // The ids are stored as ints. A missing id is sent as "0", the same as an id of 0.
            params.put("cityId", prefs.getInt("cityId", 0) + "");
            params.put("subjectId", prefs.getInt("subjectId", 0) + "");
            params.put("description", args[0]);

            JSONObject json = new JSONParser()
                    .makeHttpRequest("https://service.example/api/send_report.php", "POST", params);
            Log.d("Create Response", json.toString());

            // JSONParser returns an empty object on any failure, so getInt throws and status stays
            // NO_STATUS. onPostExecute treats that as a failure, just like a reply with status 2.
            int status = NO_STATUS;
            try {
                status = json.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        public void onPostExecute(Integer status) {
            // The overlay fades out over 300 ms whether or not the send succeeded.
            progress.hide(true);
            if (status == 1) {
                Toast.makeText(getApplicationContext(), "הדיווח נשלח בהצלחה!", Toast.LENGTH_SHORT).show();
                // The screen closes only on success. On failure it stays open with the typed text,
                // so the user can submit again.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "שליחת הדיווח נכשלה, אנא נסה שנית", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
