/*
 * Fills a list with the given JSON objects, one single-line text row per object, which shows that
 * object's "name" value.
 */
package app.links;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Shows each item's "name" in a one-line row.
 */
public class CityAdapter extends ArrayAdapter<JSONObject> {

    public CityAdapter(Activity activity, JSONObject[] items) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // The base adapter recycles or inflates simple_list_item_1, whose root is a TextView, and
        // fills it from toString; this line replaces that text, and optString gives an empty row
        // when "name" is missing.
        row.setText(getItem(position).optString("name"));
        return row;
    }
}
