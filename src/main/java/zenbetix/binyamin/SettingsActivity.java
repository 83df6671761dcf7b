/*
 * Edits the user's first and last name, phone, email and city, prefilled from shared preferences.
 * The city field opens CityActivity, and onResume reloads the city from preferences when the
 * screen returns. Submit checks names, phone and city in order and reports the first empty one.
 * When all are filled, it passes the stored city id to a3_2.Q, saves the other four fields, shows
 * a confirmation and closes the screen.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.links.LoadingIndicator;
import app.links.UrlHandler;

import com.onesignal.a3_2;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.github.inflationx.viewpump.ViewPump;

public class SettingsActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;
    public Activity activity;
    public LoadingIndicator progress;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        ViewPump.init(builder.build());


        Toolbar toolbar = findViewById(R.id.toolbar);

        // Both the back button and the title close this screen.
        View.OnClickListener goBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        // The bar is inflated without a parent and added to the toolbar, so back is found by
        // searching from the toolbar.
        View toolbarView = getLayoutInflater().inflate(R.layout.top_bar2, null);
        toolbar.addView(toolbarView);
        TextView title = (TextView)toolbarView.findViewById(R.id.title);

        View backBtn = toolbar.findViewById(R.id.back);
        backBtn.setOnClickListener(goBack);
        title.setOnClickListener(goBack);

        activity = this;

        // The indicator's view goes into the container and is hidden straight away.
        progress = new LoadingIndicator(this,"שומר...");
        final RelativeLayout container = findViewById(R.id.container);
        container.addView(progress.view);
        progress.setVisible(false);
        title.setText("פרטים אישיים");

        final EditText etFName = (EditText)findViewById(R.id.etFName);
        final EditText etLName = (EditText)findViewById(R.id.etLName);
        final EditText etPhone = (EditText)findViewById(R.id.etPhone);
        final EditText etEmail = (EditText)findViewById(R.id.etEmail);
        final EditText etCity = (EditText)findViewById(R.id.etCity);
        // A missing key falls back to empty text, so a first visit shows blank fields.
        final SharedPreferences prefs =  UrlHandler.getPrefs(activity);
        etFName.setText(prefs.getString("fname",""));
        etLName.setText(prefs.getString("lname",""));
        etPhone.setText(prefs.getString("phone",""));
        etEmail.setText(prefs.getString("email",""));
        etCity.setText(prefs.getString("city",""));


        // CityActivity is started with "field" set to "city". The chosen city is read back in
        // onResume from the "city" preference, not from a result.
        etCity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, CityActivity.class);
                intent.putExtra("field", "city");
                activity.startActivity(intent);
            }
        });

        TextView submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the views at click time, so edits made since onCreate are
                // included.
                String fname = ((EditText) findViewById(R.id.etFName)).getText().toString();
                String lname = ((EditText) findViewById(R.id.etLName)).getText().toString();
                String phone = ((EditText) findViewById(R.id.etPhone)).getText().toString();
                String email = ((EditText) findViewById(R.id.etEmail)).getText().toString();
                String city =  ((EditText)findViewById(R.id.etCity)).getText().toString();

                // Checks run in order: first name, last name, phone, then city, and only the first
                // failure is reported. Email may be left empty.
                if (fname.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא הזן שם פרטי", Toast.LENGTH_SHORT)
                            .show();
                } else if (lname.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא הזן שם משפחה", Toast.LENGTH_SHORT)
                            .show();
                } else if (phone.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא הזן טלפון", Toast.LENGTH_SHORT)
                            .show();
                } else if (city.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא בחר את היישוב שלך", Toast.LENGTH_SHORT)
                            .show();

                }
                else
                {

                    SharedPreferences prefs =  UrlHandler.getPrefs(activity);
                    // The argument is the stored "cityId" int written as decimal text, or "0" when
                    // none is stored. The call comes before the edits below are saved.
                    a3_2.Q("city",prefs.getInt("cityId",0)+"");
                    SharedPreferences.Editor editor = prefs.edit();
                    // City is not written here, so it stays as stored in preferences.
                    editor.putString("fname", fname);
                    editor.putString("lname", lname);
                    editor.putString("phone", phone);
                    editor.putString("email", email);
                    // commit changes
                    editor.commit();
                    // Shown after the synchronous commit has returned.
                    Toast.makeText(getApplicationContext(), "הפרטים עודכנו בהצלחה!", Toast.LENGTH_SHORT)
                            .show();

                   // Closes the screen and returns to whatever started it.
                   activity.finish();
                }
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after onCreate and again on returning from CityActivity, replacing the city text
        // with the stored value.
        SharedPreferences prefs =  UrlHandler.getPrefs(activity);
        ((EditText)findViewById(R.id.etCity)).setText(prefs.getString("city",""));
    }

}
