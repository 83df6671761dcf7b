/*
 * Shows a report form with a person's details, prefilled from the app's shared preferences.
 * Tapping the city field opens CityActivity, and onResume reloads the city text from preferences
 * each time the screen returns. Submit checks the fields in a fixed order and shows a message for
 * the first one that fails. When all checks pass, it stores the typed values, opens MokedActivity
 * and closes this screen.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.links.UrlHandler;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.github.inflationx.viewpump.ViewPump;

public class MokedUserActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Set in onCreate before any listener or onResume reads it.
     */
    public Activity activity;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moked_user);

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
        title.setText("דיווח למוקד");
        View backBtn = toolbar.findViewById(R.id.back);
        backBtn.setOnClickListener(goBack);
        title.setOnClickListener(goBack);

        activity = this;
        // A missing key falls back to empty text, so a first visit shows a blank form.
        SharedPreferences prefs =  UrlHandler.getPrefs(this);

        final EditText etFName = (EditText)findViewById(R.id.etFName);
        final EditText etLName = (EditText)findViewById(R.id.etLName);
        final EditText etPhone = (EditText)findViewById(R.id.etPhone);
        final EditText etHome = (EditText)findViewById(R.id.etHome);
        final EditText etStreet = (EditText)findViewById(R.id.etStreet);
        final EditText etEmail = (EditText)findViewById(R.id.etEmail);
        final EditText etCity = (EditText)findViewById(R.id.etCity);
        final EditText etTz = (EditText)findViewById(R.id.etTz);
        etFName.setText(prefs.getString("fname",""));
        etLName.setText(prefs.getString("lname",""));
        etPhone.setText(prefs.getString("phone",""));
        etHome.setText(prefs.getString("home",""));
        etStreet.setText(prefs.getString("street",""));
        etEmail.setText(prefs.getString("email",""));
        etCity.setText(prefs.getString("city",""));
        etTz.setText(prefs.getString("tz",""));


        // CityActivity is started with "field" set to "city". This screen reads the city back only
        // in onResume, from the "city" preference, and does not wait for a result.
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
                // Values are read from the views again at click time, so edits made since onCreate
                // are included.
                String fname = ((EditText) findViewById(R.id.etFName)).getText().toString();
                String lname = ((EditText) findViewById(R.id.etLName)).getText().toString();
                String phone = ((EditText) findViewById(R.id.etPhone)).getText().toString();
                String home = ((EditText) findViewById(R.id.etHome)).getText().toString();
                String street = ((EditText) findViewById(R.id.etStreet)).getText().toString();
                String email = ((EditText) findViewById(R.id.etEmail)).getText().toString();
                String city =  ((EditText)findViewById(R.id.etCity)).getText().toString();
                String tz = ((EditText) findViewById(R.id.etTz)).getText().toString();


                // Checks run in order: first name, last name, ID, mobile phone, then city, and
                // only the first failure is reported. Home, street and email may be left empty.
                if (fname.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא הזן שם פרטי", Toast.LENGTH_SHORT)
                            .show();
                } else if (lname.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא הזן שם משפחה", Toast.LENGTH_SHORT)
                            .show();
                }else if (!UrlHandler.isValidId(tz)) {
                    Toast.makeText(getApplicationContext(), "אנא הזן מספר תעודת זהות תקין", Toast.LENGTH_SHORT)
                            .show();
                } else if (phone.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא הזן טלפון נייד", Toast.LENGTH_SHORT)
                            .show();
                } else if (city.length() == 0) {
                    Toast.makeText(getApplicationContext(), "אנא בחר את היישוב שלך", Toast.LENGTH_SHORT)
                            .show();

                }
                else
                {

                    // Seven keys are written here and city is not among them, so the stored city
                    // keeps whatever value preferences already hold.
                    SharedPreferences prefs =  UrlHandler.getPrefs(activity);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("fname", fname);
                    editor.putString("lname", lname);
                    editor.putString("phone", phone);
                    editor.putString("home", home);
                    editor.putString("street", street);
                    editor.putString("email", email);
                    editor.putString("tz", tz);
                    // commit changes
                    editor.commit();
                    // commit has already written synchronously, so the values are saved before the
                    // next screen starts.
                    Intent intent = new Intent(activity, MokedActivity.class);
                    activity.startActivity(intent);
                    // Finishing removes the form from the back stack, so going back from
                    // MokedActivity skips it.
                    finish();
                }
            }
        });
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after onCreate and again on returning from CityActivity, replacing the city text
        // with the stored one.
        SharedPreferences prefs =  UrlHandler.getPrefs(activity);
        ((EditText)findViewById(R.id.etCity)).setText(prefs.getString("city",""));
    }
}
