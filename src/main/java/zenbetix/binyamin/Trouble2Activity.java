/*
 * Runs a distress-alert screen: each resume looks up a last known location and geocodes it in the
 * background into the static address, then arms the alert button. Pressing the button builds an
 * alert URL from the saved name, phone, address and coordinates, posts it to a shortener whose URL
 * is read from preferences, and on reply opens the SMS composer addressed to the saved contacts.
 * Permission, settings and SMS results return through request codes 255, 254, 99 and 355, which
 * lead back into fetchLocation, sendAlert or a result dialog. The contact data comes from the same
 * preferences keys that TroubleActivity writes.
 */
package zenbetix.binyamin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import app.links.LoadingIndicator;
import app.links.UrlHandler;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import io.github.inflationx.viewpump.ViewPump;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;

/**
 * Implements LocationListener so this instance can be passed to requestLocationUpdates and later
 * to removeUpdates in onPause.
 */
public class Trouble2Activity extends AppCompatActivity implements LocationListener {

    public Activity activity;

    public LoadingIndicator loadingDialog;

    /**
     * Static, so GeocodeTask writes it while sendAlert and ShortenUrlTask read it, and a new
     * instance of this screen starts with whatever the previous run left until a fetch or geocode
     * replaces it.
     */
    public static String address = "";
    /**
     * Set only by fetchLocation from a last-known fix; null empties lat and lon in the alert URL
     * and drops the details link from the SMS.
     */
    public Location location;

    /**
     * Reset to true on each fetch and set false only when GPS and network providers are both off,
     * the one case that shows the location-settings dialog.
     */
    public Boolean locationEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble2);

        activity = this;

        // The indicator is added to the container hidden; ShortenUrlTask shows it before its
        // request and hides it when the reply arrives.
        loadingDialog = new LoadingIndicator(this, "שולח אות מצוקה...");
        ((RelativeLayout) findViewById(R.id.container)).addView(loadingDialog.view);
        loadingDialog.setVisible(false);

        // Installs a global ViewPump whose Calligraphy interceptor applies a default font and
        // reads per-view fonts from the fontPath attribute; attachBaseContext wraps the context so
        // inflation goes through it.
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

        View btnBack = toolbar.findViewById(R.id.back);

        // Opens the details form and finishes this screen, so saving the form starts a fresh
        // instance rather than returning to this one.
        Button btn2 = (Button)toolbar.findViewById(R.id.btn2);
        btn2.setVisibility(View.VISIBLE);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextActivity = new Intent(getApplicationContext(), TroubleActivity.class);
                startActivity(nextActivity);
                finish();
            }
        });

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
    }

    /**
     * Walks up from v, turning off child and padding clipping on every ViewGroup it passes; a view
     * with no parent is left as is, so for a chain button→row→container→root only row and
     * container change, since root has no parent.
     */
    public void disableClipOnParents(View v) {
        if (v.getParent() == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }

        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }

    /**
     * Wrapping the base context lets ViewPump intercept every view this activity inflates.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, matching onPause, which drops the listener each time the screen
        // leaves the foreground.
        fetchLocation();


        Button alertBtn = (Button) findViewById(R.id.alert);
        alertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAlert();
            }
        });

        // Set after the sendAlert listener so that on devices without telephony this toast
        // listener replaces it.
        PackageManager pm = getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            alertBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, "לא ניתן לשלוח SMS ממכשיר זה, ולכן לחצן המצוקה אינו פעיל", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume asks for the updates again through fetchLocation.
        ((LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 255 is the location permission asked in fetchLocation; a grant repeats the fetch, a
        // denial does nothing further.
        if (requestCode == 255) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                fetchLocation();

            }
        } else if (requestCode == 254) {

            // A grant under code 254 retries sendAlert; anything else shows a toast that the
            // location message cannot be sent.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendAlert();
            } else {
                Toast.makeText(activity, "לא ניתן לשלוח הודעה על מיקומך", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Reads a last-known fix, preferring GPS and using the network provider only when GPS gave
     * none, then starts geocoding it or, with no fix, sets the placeholder address. Any exception,
     * including a provider failure, is caught and leaves the fix null.
     */
    public void fetchLocation(){

        locationEnabled = true;
        Location loc = null;
        LocationManager lm;
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        try {


            // On API 23 and above without fine-location permission it asks for it under code 255
            // and ends with no fix; locationEnabled stays true, so no settings dialog appears.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 255);
                loc = null;
            }else {

                lm = (LocationManager) activity.getApplicationContext()
                        .getSystemService(LOCATION_SERVICE);

                // getting GPS status
                gpsEnabled = lm
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                networkEnabled = lm
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);





                if (!gpsEnabled && !networkEnabled) {
                    // no network provider is enabled
                    locationEnabled = false;
                } else {
                    if (gpsEnabled) {
                        // Updates are asked for every 10 ms and 1 m, but onLocationChanged ignores
                        // them, so location only ever comes from the last-known fix read just
                        // below.
                        lm.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 10, 1, this);
                        Log.d("GPS Enabled", "GPS Enabled");

                        loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);


                    }

                    // fall back to the network provider when GPS gave no location
                    if (networkEnabled && loc == null) {
                        lm.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 10, 1, this);
                        Log.d("Network", "Network");

                        loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }

                }

            }
        } catch (Exception e) {
            // After a caught failure, loc stays whatever was read before it, and execution
            // continues below.
            e.printStackTrace();
        }

        location = loc;

        if (location!=null) {
            // Geocoding runs off the main thread, so address changes only when GeocodeTask
            // finishes; an alert sent sooner carries the previous value.
            new GeocodeTask(this).execute(location);
        }else {
            if (!locationEnabled){
                AlertDialog.Builder alert2 = new AlertDialog.Builder(activity);
                alert2.setTitle("לא ניתן לאתר את מיקומך");
                alert2.setMessage("כדי שנוכל לאתר את מיקומך, אנא הפעל את שירותי המיקום.");
                alert2.setPositiveButton("הגדרות שרותי המיקום", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Started for result under 99 so returning from settings triggers
                        // fetchLocation again in onActivityResult.
                        startActivityForResult(intent, 99);
                    }
                });

                alert2.setNegativeButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert2.setIcon(android.R.drawable.ic_dialog_alert);
                alert2.show();
            }
            // Runs on every path without a fix, including the pending-permission one, so the alert
            // then sends the placeholder address.
            address="לא ידוע";
        }
    }

    /**
     * Left empty: location changes reach the alert only through the next fetchLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 returns from location settings; 355 returns from the SMS composer, and its result
        // code picks the success or failure dialog.
        if (requestCode==99){
            fetchLocation();
        }else if (requestCode==355){
            if (resultCode == RESULT_OK) {
                AlertDialog.Builder alert2 = new AlertDialog.Builder(activity);
                alert2.setTitle("אות המצוקה נשלח בהצלחה!");
                alert2.setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert2.setIcon(android.R.drawable.ic_dialog_info);
                alert2.show();


            }
            else {
                AlertDialog.Builder alert2 = new AlertDialog.Builder(activity);
                alert2.setTitle("אות המצוקה לא נשלח");
                alert2.setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert2.setIcon(android.R.drawable.ic_dialog_info);
                alert2.show();
            }
        }
    }

    /**
     * Builds the alert URL with Uri.encode on name, phone and address, while lat and lon are
     * appended as plain doubles; the send itself waits for the shortener reply in ShortenUrlTask.
     */
    public void sendAlert(){
        SharedPreferences sp = UrlHandler.getPrefs(activity);

        String url = "https://alerts.example/app/";

        // Without a location fix the alert still goes out, with lat and lon left empty.
        url+="alert.php?name="+Uri.encode(sp.getString("fname", "")+" "+sp.getString("lname", ""))+"&phone="+Uri.encode(sp.getString("phone", ""))+"&location="+Uri.encode(address)
                +"&lat="+(location != null ? location.getLatitude() : "")+"&lon="+(location != null ? location.getLongitude() : "");

        new ShortenUrlTask().execute(new String[]{url});
    }



    /**
     * Raw AsyncTask: doInBackground expects a String[] whose first element is the long URL and
     * returns the reply body as a String.
     */
    public class ShortenUrlTask extends AsyncTask {

        public ShortenUrlTask() {
        }

        @Override
        public Object doInBackground(Object[] param) {
            URL url;
            // The long URL is placed inside a JSON object under the key longUrl and sent as the
            // POST body.
            String jsonStr = "{\"longUrl\": \"" + ((String[])param)[0] + "\"}";
            try {
                url = new URL(UrlHandler.getPrefs(activity).getString("shortener_url", ""));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each wait up to 40 seconds before throwing, which lands in the
                // IOException branch.
                conn.setReadTimeout(40000);
                conn.setConnectTimeout(40000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(jsonStr);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                InputStream inputStream = null;
                // On a non-200 status the error stream is read instead, so the error body still
                // reaches onPostExecute and goes through the same JSON parse.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                } else {
                    inputStream = conn.getErrorStream();
                }
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                return stringBuffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty reply fails to parse in onPostExecute, which tells the user.
            return "";
        }

        @Override
        public void onPostExecute(Object result) {


            // Hidden before parsing, so the indicator clears whether the SMS opens or the failure
            // toast shows.
            loadingDialog.hide(true);

            SharedPreferences sp = UrlHandler.getPrefs(activity);

            JSONObject json = null;
            String url = "";

            try {
                // A body that is not a JSON object, such as the empty string returned after a
                // network failure, throws here and leads to the toast.
                json = new JSONObject(((String)result));
                url = json.getString("");

                String subject = sp.getString("fname", "")+" "+sp.getString("lname", "")+" נמצא במצוקה במקום";

                String message = address+".";
                String details = "";
                // The shortened link is included only when there was a location fix.
                if (location!=null){
                    details = " פרטים נוספים: "+url;
                }

                // Contact 1 is always included, and 2 and 3 are appended only when non-empty;
                // saved values "A", "" and "C" give "A,C".
                String numbers = sp.getString("etContactPhone1", "");

                if (!sp.getString("etContactPhone2", "").equals("")){
                    numbers += ","+sp.getString("etContactPhone2", "");
                }
                if (!sp.getString("etContactPhone3", "").equals("")){
                    numbers += ","+sp.getString("etContactPhone3", "");
                }

                // Subject, address message and details are joined into one SMS body by sendSms.
                sendSms(Trouble2Activity.this, numbers, subject, message, details);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "אות המצוקה לא נשלח", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

    }


    /**
     * Opens the SMS composer with an smsto: URI and the address and sms_body extras, started under
     * code 355 so onActivityResult can report whether it was sent.
     */
    public static void sendSms(Trouble2Activity act, String to, String subject, String msg, String extra){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:"+to));
        intent.putExtra ("address", to);
        intent.putExtra("sms_body", subject+msg + extra);
        act.startActivityForResult(intent, 355);

    }

    /**
     * Reverse-geocodes one Location into the static address; the returned text is only printed.
     */
    public class GeocodeTask extends AsyncTask<Location, Integer, String> {

        public Context context;

        public GeocodeTask(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(Location... param) {

            String msg="לא ידוע";

            List<Address> addressList = null;

            // Uses the device's default locale, so the address text follows the phone's language.
            Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());

            Location loc = param[0];

            try {

                // Call the synchronous getFromLocation() method by passing in the lat/long values.
                addressList = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException e) {
                Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
                e.printStackTrace();
                // On IOException it returns an English message and leaves address unchanged.
                return ("IO Exception trying to get address");
            } catch (IllegalArgumentException e) {
                // Catch invalid latitude or longitude values.
                Log.e("LocationSampleActivity", "Illegal arguments " + Double.toString(loc.getLatitude()) + " , " + Double.toString(loc.getLongitude()) + " passed to address service");
                e.printStackTrace();
                return msg;
            }
            if (addressList != null && addressList.size() > 0) {


                Address address2 = addressList.get(0);
                msg=address2.getAddressLine(0);

                if (address2.getLocality()!=null && !address2.getLocality().equals("")){
                    msg+=", "+address2.getLocality();
                }

                address = msg;

            } else {
                msg="No address found";
                address = "לא ידוע";
            }

            return msg;
        }

        @Override
        public void onPostExecute(String result) {
            // The result only goes to standard output; the alert reads address, which
            // doInBackground already set.
            System.out.println(result);
        }

    }
}
