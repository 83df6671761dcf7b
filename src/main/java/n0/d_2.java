package n0;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import l0.c_2;
import l0.x_2;

public class d_2 implements e_2 {

    public final View a;

    public d_2(View view) {
        this.a = view;
    }

    @Override
    public boolean a(f_2 inputContentInfo, int flags, Bundle opts) {
        if (Build.VERSION.SDK_INT >= 25) {
            if ((flags & 1) != 0) {
                try {
                    inputContentInfo.a.a();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    return false;
                }

                InputContentInfo inputContentInfoObject = (InputContentInfo) inputContentInfo.a.d();

                if (opts == null) {
                    opts = new Bundle();
                } else {
                    opts = new Bundle(opts);
                }
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoObject);
            }
        }
        ClipData clip = new ClipData(inputContentInfo.a.c(),
                new ClipData.Item(inputContentInfo.a.e()));

        c_2 payload;

        if(Build.VERSION.SDK_INT >= 31) {
            c_2.a_2 builder = new c_2.a_2(clip, 2);
            builder.c(inputContentInfo.a.b());
            builder.b(opts);
            payload = builder.a();
        } else {
            c_2.c_3 builder = new c_2.c_3(clip, 2);
            builder.c(inputContentInfo.a.b());
            builder.b(opts);
            payload = builder.a();
        }

        return x_2.v(a, payload) == null;
    }
}
