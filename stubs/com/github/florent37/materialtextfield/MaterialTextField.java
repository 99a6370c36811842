package com.github.florent37.materialtextfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for florent37's MaterialTextField: a plain container of the EditText it wraps. */
public class MaterialTextField extends FrameLayout {

    public MaterialTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
