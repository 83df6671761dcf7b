/*
 * Saves the tapped picker item to shared preferences and closes the picker screen. The first
 * constructor takes the key from the CityActivity's fieldName, and SubjectClickListener passes
 * "subject" through the second, so one tap handler serves several pickers.
 */
package app.links;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

import zenbetix.binyamin.CityActivity;

/**
 * A tap on a picker row stores the item's "name" under the field name and its "id" under the
 * field name + "Id", then closes the picker.
 */
public class CityClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final SharedPreferences prefs;
    public final JSONObject[] items;
    public final String fieldName;

    public CityClickListener(CityActivity activity, SharedPreferences prefs, JSONObject[] cities) {
        this(activity, prefs, cities, activity.fieldName);
    }

    public CityClickListener(Activity activity, SharedPreferences prefs, JSONObject[] items, String fieldName) {
        this.activity = activity;
        this.prefs = prefs;
        this.items = items;
        this.fieldName = fieldName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Both values are put in one editor, and commit writes them at once, so the screen
            // shown after finish can read them in its onResume.
            JSONObject item = items[position];
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(fieldName, item.getString("name"));
            editor.putInt(fieldName + "Id", item.getInt("id"));
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The picker closes even when "name" or "id" is missing. The JSONException then skips
        // commit, so nothing is saved, not even a name that was already put.
        activity.finish();
    }
}
