/*
 * Shows a searchable list of subjects fetched from the server. onCreate sets up fonts, the toolbar
 * and a loading indicator, wires the search box, and then starts SubjectsTask. The task fetches in
 * the background, then on the UI thread stores the result in the static subjects field and calls
 * showSubjects. Typed search text filters that stored list by each object's "name" into
 * filteredSubjects and calls showSubjects again, so the list always shows either the full list or
 * the latest filter result.
 */
package zenbetix.binyamin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.links.JSONParser;
import app.links.LoadingIndicator;
import app.links.CityAdapter;
import links.SubjectClickListener;
import app.links.UrlHandler;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.github.inflationx.viewpump.ViewPump;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MokedSubjectSub extends AppCompatActivity {
    /**
     * Set to the newest instance in onCreate. showSubjects uses it as the context for preferences
     * and the adapter, while the list view itself comes from its sub argument.
     */
    public static Activity activity;
    public JSONParser jsonParser;
    public LoadingIndicator progress;
    public String baseUrl;
    public ListView listView;
    /**
     * Full list from the last fetch. It is null before the first fetch ends, and each fetch
     * replaces it on the UI thread when it ends.
     */
    public static JSONObject[] subjects;
    /**
     * Rebuilt on each non-empty query. If no list has loaded yet it becomes an empty array, so the
     * list shows no rows.
     */
    public static JSONObject[] filteredSubjects;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the default font and font attribute for views inflated through the context
        // wrapped in attachBaseContext.
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        ViewPump.init(builder.build());

        setContentView(R.layout.activity_city);
        getIntent().getStringExtra("field");

        baseUrl = "https://service.example/api/";
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Both the back button and the title close this screen.
        View.OnClickListener goBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The bar layout is inflated without a parent and then added to the toolbar, so looking up
        // back on the toolbar finds it inside the added view.
        View toolbarView = getLayoutInflater().inflate(R.layout.top_bar2, null);
        toolbar.addView(toolbarView);
        TextView title = (TextView)toolbarView.findViewById(R.id.title);
        title.setText("בחר נושא");
        View backBtn = toolbar.findViewById(R.id.back);
        backBtn.setOnClickListener(goBack);
        title.setOnClickListener(goBack);

        // The indicator's view is added to the container here; SubjectsTask shows it before the
        // fetch and hides it afterwards.
        progress = new LoadingIndicator(activity,"טוען רשימת נושאים");
        RelativeLayout container = findViewById(R.id.container);
        container.addView(progress.view);


        SearchView searchView = (SearchView)findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Filtering happens as the text changes, so submit only falls through to the
                // SearchView's default handling.
                return false;
            }


            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the full list, but only once one has loaded. Example:
                // with names "A1", "B2" and "A3" and the text "A", the case-sensitive substring
                // match keeps the first and third.
                if(!newText.equals("")){
                    ArrayList<JSONObject> arr = new ArrayList<JSONObject>();
                    // the list may not be loaded yet
                    for(int i=0;subjects != null && i< subjects.length;i++){
                        try {
                            if(subjects[i].getString("name").contains(newText)){
                                arr.add(subjects[i]);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    filteredSubjects = new JSONObject[arr.size()];
                    arr.toArray(filteredSubjects);
                    showSubjects(MokedSubjectSub.this, filteredSubjects);
                }
                else if (subjects != null) {
                    showSubjects(MokedSubjectSub.this, subjects);
                }

                // Returning false lets the SearchView also run its default handling.
                return false;
            }
        });

        // Loading Subjects in Background Thread
        new SubjectsTask().execute("");
    }

    /**
     * Each call builds a new adapter and a new click listener over the same array, so a row's
     * position always indexes the array that is on screen.
     */
    public static void showSubjects(MokedSubjectSub sub, JSONObject[] subjects){
        SharedPreferences prefs =  UrlHandler.getPrefs(activity);
        sub.listView = (ListView) sub.findViewById(R.id.listView1);
        sub.listView.setAdapter(new CityAdapter(activity,subjects));
        sub.listView.setOnItemClickListener(new SubjectClickListener(sub,prefs,subjects));

    }

    /**
     * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
     * the static list is only assigned on the UI thread.
     */
    public class SubjectsTask extends AsyncTask<String, Void, JSONObject[]> {

        @Override
        public void onPreExecute() {
            progress.show();
        }
        @Override
        public JSONObject[] doInBackground(String... args) {
            // Each run uses a new parser and sends a GET to get_subjects_sub.php under baseUrl,
            // with the user name and password as parameters.
            jsonParser = new JSONParser();
            // Building Parameters
            HashMap<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("userpass","YOUR_PASSWORD");
            httpParams.put("username","YOUR_USERNAME");
            JSONObject json = jsonParser.makeHttpRequest(baseUrl+"get_subjects_sub.php", "GET", httpParams);

            // Check your log cat for JSON response
            Log.d("Create Response", json.toString());
            // A local list, so that the search never reads one that is partly filled. Cleared first
            // so that a missing "subjects" key ends up returning null.
            JSONObject[] subjects = null;
            try {
                // A missing or non-array "subjects" key throws here, before the array is created.
                JSONArray jsonarray = json.getJSONArray("subjects");
                int numOfSubjects = jsonarray.length();
                subjects = new JSONObject[jsonarray.length()];
                for (int i = 0; i < numOfSubjects; i++) {
                    subjects[i] = jsonarray.getJSONObject(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("error Response", "1");
            }

            // Null means no list arrived, and onPostExecute then leaves the current rows in place.
            return subjects;
        }
        @Override
        public void onPostExecute(JSONObject[] subjects) {
            // The indicator is hidden whatever the result is.
            progress.hide(true);
            // The result is stored even when it is null. A later non-empty search then shows no
            // rows, and an empty one shows nothing new.
            MokedSubjectSub.subjects = subjects;
            if (subjects!= null) {
                showSubjects(MokedSubjectSub.this, subjects);
            }
        }
    }
}
