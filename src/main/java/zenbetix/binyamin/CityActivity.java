/*
 * Lets the user pick a city from a list downloaded from the server. onCreate builds the toolbar
 * and search box, then starts CityLoadTask, which fetches the list off the UI thread.
 * onPostExecute stores the list in the static cities field and shows it. Each change to the search
 * text filters cities by name into filteredCities and rebinds the list view through showCities.
 * showCities gives its adapter and click listener the same array, so clicked positions match rows.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.github.inflationx.viewpump.ViewPump;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.links.CityAdapter;
import app.links.CityClickListener;
import app.links.JSONParser;
import app.links.LoadingIndicator;
import app.links.UrlHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends AppCompatActivity {
    public String baseUrl;
    public JSONParser httpClient;
    public ListView cityList;
    public LoadingIndicator loadingIndicator;

    public String fieldName;
    /**
     * These static fields are shared by every instance and outlive it. Each onCreate and each
     * completed load overwrites them.
     */
    public static Activity activity;
    public static JSONObject[] cities;
    public static JSONObject[] filteredCities;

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
        ViewPump.Builder fontBuilder = ViewPump.builder();
        fontBuilder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        ));
        ViewPump.init(fontBuilder.build());
        setContentView(R.layout.activity_city);
        Intent intent = getIntent();
        this.fieldName = intent.getStringExtra("field");
        baseUrl = "https://service-center.example/api/";
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        LayoutInflater inflater = getLayoutInflater();
        View container = inflater.inflate(R.layout.top_bar2, null);
        toolbar.addView(container);
        TextView title = (TextView) container.findViewById(R.id.title);
        title.setText("בחר יישוב");

        View back_button = toolbar.findViewById(R.id.back);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The indicator's view is added over the content container and is shown by CityLoadTask
        // before the request starts.
        this.loadingIndicator = new LoadingIndicator(this.activity, "טוען רשימת יישובים");
        RelativeLayout container2 = (RelativeLayout) findViewById(R.id.container);
        container2.addView(this.loadingIndicator.view);
        final SearchView search = (SearchView) findViewById(R.id.search);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Matching is a case-sensitive substring test. For example, with names A, AB and
                // C, the query A keeps A and AB. An entry without a name is logged and skipped.
                if (!query.equals("")) {
                    List<JSONObject> filteredList = new ArrayList<>();
                    // the list may not be loaded yet
                    for (int i = 0; cities != null && i < cities.length; i++) {
                        try {
                            if (cities[i].getString("name").contains(query)) {
                                filteredList.add(cities[i]);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    filteredCities = new JSONObject[filteredList.size()];
                    filteredList.toArray(filteredCities);
                    showCities(CityActivity.this, filteredCities);
                } else if (cities != null) {
                    showCities(CityActivity.this, cities);
                }
                // Returning false leaves the SearchView's default behaviour in place.
                return false;
            }
        });
        new CityLoadTask().execute("");
    }

    /**
     * Static, but given the instance. It builds a new adapter and listener on every call instead
     * of updating the old adapter. The adapter's context and the preferences come from the static
     * activity field, not from self.
     */
    public static void showCities(final CityActivity self, final JSONObject[] cities) {
        final Activity activity = CityActivity.activity;
        final SharedPreferences prefs = UrlHandler.getPrefs(activity);
        self.cityList = (ListView) self.findViewById(R.id.listView1);
        CityAdapter cityAdapter = new CityAdapter(activity, cities);
        self.cityList.setAdapter(cityAdapter);
        self.cityList.setOnItemClickListener(new CityClickListener(self, prefs, cities));
    }

    /**
     * An inner, non-static task, so it reads baseUrl and the loading indicator of the activity
     * that started it. onPreExecute and onPostExecute run on the UI thread; doInBackground runs on
     * a worker thread.
     */
    public class CityLoadTask extends AsyncTask<String, Void, JSONObject[]> {
        @Override
        public void onPreExecute() {
            loadingIndicator.show();
        }

        @Override
        public JSONObject[] doInBackground(String... attr) {
            // A fresh parser is made for each load and stored on the activity. The request is a
            // GET with an empty parameter map.
            httpClient = new JSONParser();
            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();

            // getting JSON from URL
            JSONObject json = httpClient.makeHttpRequest(baseUrl + "get_cities.php", "GET", params);
            // Check your log cat for JSON reponse
            Log.d("Create Response", json.toString());

            // A local list, so that the search never reads one that is partly filled; onPostExecute
            // keeps it. A missing "cities" array leaves null. A bad entry part-way leaves an array
            // whose remaining slots are null.
            JSONObject[] cities = null;
            try {
                JSONArray jsonArray = json.getJSONArray("cities");
                cities = new JSONObject[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    cities[i] = jsonArray.getJSONObject(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("error Response", "1");
            }
            return cities;
        }

        @Override
        public void onPostExecute(JSONObject[] json) {

            CityActivity.this.loadingIndicator.hide(true);
            // Assigned on the UI thread, the same thread the search listener runs on. A failed
            // load stores null, which hides the indicator, leaves the list unfilled and gives
            // search nothing to filter.
            cities = json;

            if (json != null) {
                CityActivity.this.showCities(CityActivity.this, json);
            }
        }
    }
}
