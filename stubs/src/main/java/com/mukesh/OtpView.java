// Stand-in for the OtpView library's code field (com.mukesh), which no registry reached here serves:
// an EditText that takes at most its item count of characters and tells its listener once the
// typed code is complete.
package com.mukesh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpView extends EditText {
    /**
     * Fixed at four here; the library takes the item count from layout attributes.
     */
    public static final int ITEM_COUNT = 4;

    private OnOtpCompletionListener listener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == ITEM_COUNT && listener != null) {
                    listener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    public void setItemBackground(Drawable background) {
        setBackground(background);
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        this.listener = listener;
    }
}
