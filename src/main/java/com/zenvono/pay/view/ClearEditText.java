/*
 * An EditText with only the two-argument constructor, which lets it be inflated from XML layouts.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The SDK's text field (a plain EditText). */
public class ClearEditText extends EditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
