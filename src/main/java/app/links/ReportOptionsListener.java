/*
 * Sends the report dialog's choice, by item index, to one of three places: the report screen
 * through UrlHandler, a phone call through UrlHandler's link handling, or the personal area
 * activity.
 */
package app.links;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import zenbetix.binyamin.UserareaActivity;

/**
 * The report dialog's items: 0 report a hazard, 1 call the municipal hotline, 2 personal area.
 */
public class ReportOptionsListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ReportOptionsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index matches no case and does nothing.
        switch (which) {
            case 0:
                UrlHandler.openUserScreen(activity);
                break;
            case 1:
                UrlHandler.handleUrl(activity, "tel:106");
                break;
            case 2:
                activity.startActivity(new Intent(activity, UserareaActivity.class));
                break;
        }
    }
}
