/*
 * Reacts to the choice made in the dialog shown after a phone number is rejected: item 0 opens the
 * registration page with the typed number appended as a query parameter, and item 1 just lets the
 * dialog close.
 */
package zenbetix.binyamin;

import android.content.DialogInterface;

import app.links.UrlHandler;

public class RegisterDialogListener implements DialogInterface.OnClickListener {

    public final UserareaActivity.SendCodeTask owner;
    public final String cellphone;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                UrlHandler.handleUrl(owner.getActivity(), "https://portal.example/toshav-center/register/?mobilePhone="+cellphone);
                break;
            case 1: //_"Try again"_
                break;
        }
    };

    public RegisterDialogListener(UserareaActivity.SendCodeTask owner, String cellphone) {
        this.owner = owner;
        this.cellphone = cellphone;
    }
}
