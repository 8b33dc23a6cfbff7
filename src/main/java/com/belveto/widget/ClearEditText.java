package com.belveto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the account screens.
 */
public class ClearEditText extends EditText {

    /**
     * Only the two-argument constructor exists, as XML inflation uses.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
