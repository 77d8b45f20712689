package com.app.constants;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that ends text it cannot show in full with an ellipsis.
 */
public class EllipsizingTextView extends TextView {
	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(android.text.TextUtils.TruncateAt.END);
	}
}
