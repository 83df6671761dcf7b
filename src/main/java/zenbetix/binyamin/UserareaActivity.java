/*
 * Runs a phone-plus-code login screen against a remote profile endpoint and keeps the resulting
 * session in shared preferences. On start it shows the login flow, or, when a stored hash and
 * cellphone both exist, a greeting with logout and profile buttons. Submitting a phone number runs
 * SendCodeTask, and a status of 1 cross-fades to code entry. A completed code runs LoginTask,
 * which stores the hash and names and then opens the profile page. Both tasks send their request
 * off the main thread and update views in onPostExecute, showing the shared loader in between, and
 * logout clears the same four keys that login writes.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.HashMap;

import app.links.JSONParser;
import app.links.LoadingIndicator;
import app.links.UrlHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UserareaActivity extends androidx.appcompat.app.AppCompatActivity{

    public LoadingIndicator loader;
    public Activity activity;
    public String apiUrl;
    /**
     * Status used when the response has no readable integer "status"; only 1 counts as success, so
     * this default is treated as a failure.
     */
    public static final int NO_STATUS = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userarea);
        // Base address for both tasks; each appends "profile.php", and they differ only in whether
        // a secret is sent.
        apiUrl = "https://service.example/api/";
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(
                new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                )
        );
        // Registers the default font for ViewPump-wrapped inflation through the library's static
        // init.
        ViewPump.init(builder.build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View toolbarView = getLayoutInflater().inflate(R.layout.top_bar2, null);
        toolbar.addView(toolbarView);
        TextView title = (TextView) toolbarView.findViewById(R.id.title);
        View backBtn = toolbar.findViewById(R.id.back);

        // The back arrow and the title both close the screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        activity = UserareaActivity.this;
        loader = new LoadingIndicator(UserareaActivity.this,"טוען...");
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        container.addView(loader.view);

        // The loader starts hidden and is shown only while a task runs.
        loader.hide(false);

        title.setText("מרחב אישי");
        SharedPreferences prefs = UrlHandler.getPrefs(activity);
        final EditText cellphoneEditText = (EditText) findViewById(R.id.input_cellphone);
        // Prefills the number from the "phone" preference, or leaves it empty when absent; this
        // key is separate from "userarea_cellphone", which only a successful login writes.
        cellphoneEditText.setText(prefs.getString("phone",""));

        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String cellphone = cellphoneEditText.getText().toString();
                // Rejects four characters or fewer: "0521" shows the toast, while "05212" starts
                // the task; no other format check is made.
                if(cellphone.length()<=4) {
                    Toast.makeText(getApplicationContext(), "יש להזין מספר טלפון נייד תקין", Toast.LENGTH_SHORT).show();
                } else {
                    new SendCodeTask().execute(new String[]{cellphone});
                }
            }
        });

        // LoginTask sets both keys together and logout clears both together, so either one being
        // empty means there is no session.
        String hash = prefs.getString("userarea_hash","");
        String userCell = prefs.getString("userarea_cellphone","");

        if(!hash.equals("") && !userCell.equals("")) { //if user is already logged in
            final RelativeLayout containerLogged = (RelativeLayout) findViewById(R.id.container_logged);
            final RelativeLayout containerLogin = (RelativeLayout) findViewById(R.id.container_login);

            TextView userTxt = (TextView) findViewById(R.id.user_txt);
            userTxt.setText("שלום "+prefs.getString("userarea_fname","")+" "+ prefs.getString("userarea_lname","")+" ,\nמה תרצה/י לעשות?");

            Button logoutBtn = (Button) findViewById(R.id.logout_btn);
            Button profileBtn = (Button) findViewById(R.id.profile_btn);

            logoutBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Overwrites the session keys with empty strings rather than removing them,
                    // which is still enough to fail the check below on the next start; commit
                    // writes synchronously before the view switch.
                    SharedPreferences.Editor editor = UrlHandler.getPrefs(activity).edit();
                    editor.putString("userarea_cellphone","");
                    editor.putString("userarea_hash","");
                    editor.putString("userarea_fname","");
                    editor.putString("userarea_lname","");
                    editor.commit();

                    // Fades out the greeting, fades in the login form, then focuses the code
                    // field.
                    crossFadeViews(findViewById(R.id.container_login),findViewById(R.id.container_logged));
                    ((OtpView) findViewById(R.id.otp_view)).requestFocus();
                }
            });

            profileBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openProfile();
                }
            });

            // When the screen opens already logged in, the containers swap instantly, without the
            // fade.
            containerLogin.setVisibility(View.GONE);
            containerLogged.setVisibility(View.VISIBLE);
        }

        OtpView otpView = (OtpView) findViewById(R.id.otp_view);
        Drawable background = ContextCompat.getDrawable(this, R.drawable.pin_code);
        otpView.setItemBackground(background);

        // Fires once the code boxes are filled and sends the phone field's current text, not the
        // number checked earlier, together with the code.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                new LoginTask().execute(new String[]{cellphoneEditText.getText().toString(),otp});
            }
        });
    }

    /**
     * Chains two 600 ms accelerating fades: viewFrom goes from opaque to transparent, and only
     * when that ends is it hidden and viewTo shown and faded in. The swap therefore takes about
     * 1.2 s, with only one view visible at a time.
     */
    public void crossFadeViews(final View viewTo, final View viewFrom){
        Animation _animation = new AlphaAnimation(1, 0);
        _animation.setInterpolator(new AccelerateInterpolator());
        _animation.setDuration(600);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(_animation);
        viewFrom.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation finished) {
                viewFrom.setVisibility(View.GONE);
                viewTo.setVisibility(View.VISIBLE);
                Animation _animation = new AlphaAnimation(0, 1);
                _animation.setInterpolator(new AccelerateInterpolator());
                _animation.setDuration(600);
                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(_animation);
                viewTo.startAnimation(animation);
            }
        });
    }

    /**
     * Builds the profile address from the stored cellphone and hash, so it depends on LoginTask or
     * an earlier session having written them; otherwise empty strings are appended. Finishes this
     * screen after handing the address over.
     */
    public void openProfile(){
        SharedPreferences prefs = UrlHandler.getPrefs(activity);
        String profileUrl = "https://portal.example/";
        profileUrl += "moked-profile/?app=1";
        profileUrl += "&cellphone="+prefs.getString("userarea_cellphone","");
        profileUrl += "&hash="+prefs.getString("userarea_hash","");
        UrlHandler.handleUrl(activity,profileUrl);
        finish();
    }

    /**
     * Checks whether a phone number has an account. As an inner class it uses the enclosing
     * activity's apiUrl, loader and views, and it passes the status from doInBackground to
     * onPostExecute as an Integer.
     */
    public class SendCodeTask extends AsyncTask {
        JSONParser jsonParser = new JSONParser();

        /**
         * Gives RegisterDialogListener the activity to open its page from.
         */
        Activity getActivity(){
            return activity;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // execute was called with a single String[] as its varargs array, so the cast yields
            // that array, and index 0 is the phone number.
            String[] arguments = (String[]) objects;
            String url = apiUrl+"profile.php";

            HashMap<String, String> params = new HashMap<>();
            params.put("cellphone", arguments[0]);

            JSONObject json = jsonParser.makeHttpRequest(url, "GET", params);
            Log.d("Create Response", json.toString());

            // Stays 0 if the response has no integer "status", which onPostExecute treats as a
            // failure.
            int status = NO_STATUS;
            try {
                status = json.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        public void onPostExecute(Object object) {
            // doInBackground returns an autoboxed int on every path, so this unboxing always has a
            // value.
            Integer status = (Integer) object;
            loader.hide(true);

            if(status==1){ //means account exists
                // Fades the phone form out and the SMS code form in, then focuses the code field
                // so typing starts there.
                crossFadeViews(findViewById(R.id.container_sms),findViewById(R.id.container_cellphone));
                ((OtpView) findViewById(R.id.otp_view)).requestFocus();
            } else {
                CharSequence[] items = {"הרשמה למרחב האישי","נסה שנית"};
                // Reads the field again at this point, so the dialog uses whatever is typed now.
                String cellphone = ((EditText) findViewById(R.id.input_cellphone)).getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("טלפון נייד שגוי או לא קיים במערכת");
                // The item positions match RegisterDialogListener's switch: 0 registers and 1
                // retries.
                builder.setItems(items, new RegisterDialogListener(SendCodeTask.this,cellphone));
                builder.show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loader.show();
        }
    }

    /**
     * Verifies the code sent by SMS and, on success, saves the session.
     */
    public class LoginTask extends AsyncTask {
        JSONParser jsonParser = new JSONParser();

        @Override
        public Object doInBackground(Object[] objects) {
            String[] arguments = (String[]) objects;
            String url = apiUrl+"profile.php";

            HashMap<String, String> params = new HashMap<>();
            params.put("cellphone", arguments[0]);
            params.put("secret", arguments[1]);

            JSONObject json = jsonParser.makeHttpRequest(url, "GET", params);
            // the response carries the user's hash, so only the status is logged
            Log.d("Create Response", "status: " + json.optInt("status"));

            int status = NO_STATUS;
            JSONObject user;
            try {
                // Status is read before the user object, so a response that has a status but no
                // complete "user" still returns that status, while the commit is skipped and no
                // session keys change.
                status = json.getInt("status");
                SharedPreferences prefs = UrlHandler.getPrefs(activity);
                SharedPreferences.Editor editor = prefs.edit();
                user = json.getJSONObject("user");
                editor.putString("userarea_cellphone", arguments[0]);
                editor.putString("userarea_hash", user.getString("hash"));
                editor.putString("userarea_fname", user.getString("first_name"));
                editor.putString("userarea_lname", user.getString("last_name"));
                // commit writes synchronously, so openProfile in onPostExecute reads the new hash.
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        public void onPostExecute(Object object) {
            Integer status = (Integer) object;
            loader.hide(true);

            if(status==1){ //means validation has passed correctly
                openProfile();
            } else {
                // Any status other than 1, including the 0 default, counts as a wrong code, and
                // the code boxes are left as typed.
                Toast.makeText(getApplicationContext(), "קוד שגוי", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loader.show();
        }
    }
}
