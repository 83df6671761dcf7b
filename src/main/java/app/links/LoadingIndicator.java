package app.links;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenbetix.binyamin.R;

/**
 * A full-size overlay with a spinner and a message. Callers add {@link #view} to a container of
 * their screen and show or hide it around their work.
 */
public class LoadingIndicator {
    public final View view;

    public LoadingIndicator(Activity activity, String message) {
        // Inflated with no parent, so the layout params are set here. They are RelativeLayout
        // params, for a RelativeLayout container.
        view = activity.getLayoutInflater().inflate(R.layout.loading_indicator, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) view.findViewById(R.id.loading_message)).setText(message);
    }

    public void show() {
        // Cancelling a fade still running also drops its end action, so it cannot hide the overlay
        // just shown.
        view.animate().cancel();
        // A cancelled fade can leave alpha anywhere down to 0.
        view.setAlpha(1f);
        setVisible(true);
    }

    /**
     * With animate the overlay fades out before it is gone; without it, it is gone at once.
     */
    public void hide(boolean animate) {
        if (!animate) {
            setVisible(false);
            return;
        }
        // The fade takes 300 ms, and the overlay stays VISIBLE until it ends.
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisible(false);
            }
        });
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
