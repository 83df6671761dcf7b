package links;

import android.content.SharedPreferences;

import app.links.CityClickListener;

import org.json.JSONObject;

import zenbetix.binyamin.MokedSubjectSub;

/**
 * The subject picker's tap: stores "subject" and "subjectId", then closes the picker.
 */
public class SubjectClickListener extends CityClickListener {

    /**
     * The field name is fixed here, not read from the activity as the CityActivity constructor
     * does.
     */
    public SubjectClickListener(MokedSubjectSub activity, SharedPreferences prefs, JSONObject[] subjects) {
        super(activity, prefs, subjects, "subject");
    }
}
