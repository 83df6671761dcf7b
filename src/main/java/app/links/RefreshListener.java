/*
 * Handles a swipe-to-refresh gesture by setting the browser activity's pageLoaded flag to true and
 * then reloading its web view.
 */
package app.links;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import zenbetix.binyamin.WebbrowserActivity;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final WebbrowserActivity activity;

    public RefreshListener(WebbrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageLoaded = true;
        activity.webView.reload();
    }
}
