/*
 * Passes content that an input method commits, such as an image, into the view's receive-content
 * pipeline. When a read grant is flagged, it first asks for URI permission. It then wraps the
 * content URI in a ClipData payload marked as input-method sourced and hands it to the view,
 * reporting success only if the view takes all of it.
 */
package app.ime;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class CommitContentListener implements InputConnectionCompat.OnCommitContentListener {

    public final View view;

    public CommitContentListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // Permission requests and unwrapping to the platform InputContentInfo exist only from API
        // 25 (N_MR1). Below that, the payload is built without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    inputContentInfo.requestPermission();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    // Returning false tells the input method the commit failed, so no payload is
                    // built without read access.
                    return false;
                }

                InputContentInfo inputContentInfoObject = (InputContentInfo) inputContentInfo.unwrap();

                if (opts == null) {
                    opts = new Bundle();
                } else {
                    // Copying keeps the caller's bundle unchanged when the extra is added.
                    opts = new Bundle(opts);
                }
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoObject);
            }
        }
        ClipData clip = new ClipData(inputContentInfo.getDescription(),
                new ClipData.Item(inputContentInfo.getContentUri()));

        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContentInfo.getLinkUri());
        builder.setExtras(opts);
        ContentInfoCompat payload = builder.build();

        // performReceiveContent returns what the view did not consume, so null means everything
        // was handled. Any remainder reports failure.
        return ViewCompat.performReceiveContent(view, payload) == null;
    }
}
