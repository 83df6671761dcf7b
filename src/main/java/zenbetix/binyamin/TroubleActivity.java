/*
 * Collects the user's first and last name, own phone and up to three contact phones for the
 * distress feature, pre-filling the fields from preferences on create. Submit checks the required
 * fields, saves all six values under the keys Trouble2Activity reads when composing the alert,
 * then opens Trouble2Activity and closes this form.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import app.links.UrlHandler;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import io.github.inflationx.viewpump.ViewPump;

public class TroubleActivity extends AppCompatActivity {

    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble);

        activity = this;

        // Installs the same global Calligraphy font setup as Trouble2Activity, so either screen
        // can start first.
        ViewPump.Builder fontBuilder = ViewPump.builder();
        fontBuilder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        ));
        ViewPump.init(fontBuilder.build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        View v = getLayoutInflater().inflate(R.layout.top_bar2, null);
        toolbar.addView(v);

        TextView title2 = v.findViewById(R.id.title);
        title2.setText("לחצן מצוקה");

        // Looked up in the inflated bar; back and the title both just close the form.
        View btnBack = v.findViewById(R.id.back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                finish();
            }
        });

        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((Button)findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read at click time, so edits made after the pre-fill below are what
                // get saved.
                String fname = ((EditText)findViewById(R.id.etFName)).getText().toString();
                String lname = ((EditText)findViewById(R.id.etLName)).getText().toString();
                String phone = ((EditText)findViewById(R.id.etPhone)).getText().toString();
                String contactPhone1 = ((EditText)findViewById(R.id.etContactPhone1)).getText().toString();
                String contactPhone2 = ((EditText)findViewById(R.id.etContactPhone2)).getText().toString();
                String contactPhone3 = ((EditText)findViewById(R.id.etContactPhone3)).getText().toString();

                // Checks run in order and stop at the first empty required field: first name, last
                // name, own phone, then contact 1; contacts 2 and 3 are optional.
                if (fname.length()==0){
                    Toast.makeText(getApplicationContext(), "אנא מלא את שמך הפרטי", Toast.LENGTH_SHORT).show();
                }else if (lname.length()==0){
                    Toast.makeText(getApplicationContext(), "אנא מלא את שם משפחתך", Toast.LENGTH_SHORT).show();
                }else if (phone.length()==0){
                    Toast.makeText(getApplicationContext(), "אנא הזן מספר טלפון נייד שלך", Toast.LENGTH_SHORT).show();
                }else if (contactPhone1.length()==0){
                    Toast.makeText(getApplicationContext(), "אנא הזן מספר טלפון נייד עבור איש קשר אחד לפחות", Toast.LENGTH_SHORT).show();
                }else{

                    SharedPreferences sp = UrlHandler.getPrefs(activity);
                    SharedPreferences.Editor ed = sp.edit();

                    ed.putString("fname", fname);
                    ed.putString("lname", lname);
                    ed.putString("phone", phone);
                    ed.putString("etContactPhone1", contactPhone1);
                    // Optional contacts are saved even when empty; Trouble2Activity skips empty
                    // ones when joining the recipients.
                    ed.putString("etContactPhone2", contactPhone2);
                    ed.putString("etContactPhone3", contactPhone3);

                    // commit writes synchronously, so the values are stored before
                    // Trouble2Activity starts and reads them.
                    ed.commit();

                    Intent nextActivity = new Intent(getApplicationContext(), Trouble2Activity.class);
                    activity.startActivity(nextActivity);
                    finish();

                }

            }
        });

        // Pre-fills from the same keys the submit handler writes, showing empty fields on first
        // use.
        SharedPreferences sp = UrlHandler.getPrefs(activity);

        EditText etFName = findViewById(R.id.etFName);
        EditText etLName = findViewById(R.id.etLName);
        EditText etPhone = findViewById(R.id.etPhone);
        EditText etContactPhone1 = findViewById(R.id.etContactPhone1);
        EditText etContactPhone2 = findViewById(R.id.etContactPhone2);
        EditText etContactPhone3 = findViewById(R.id.etContactPhone3);

        etFName.setText(sp.getString("fname", ""));
        etLName.setText(sp.getString("lname", ""));
        etPhone.setText(sp.getString("phone", ""));
        etContactPhone1.setText(sp.getString("etContactPhone1", ""));
        etContactPhone2.setText(sp.getString("etContactPhone2", ""));
        etContactPhone3.setText(sp.getString("etContactPhone3", ""));



    }

    /**
     * Wrapping the base context routes this activity's inflation through ViewPump so the
     * configured font applies.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

}
