package com.app.constants;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * One shared LinkMovementMethod. getInstance remembers the venue and action of the text last
 * touched, and a tap on a link in it is logged as a click-through for that venue.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
	private static CustomLinkMovementMethod instance = new CustomLinkMovementMethod();
	private Context context;
	private String venueId;
	private String action;

	public static CustomLinkMovementMethod getInstance(Context context, String venueName, String venueId,
			String action) {
		instance.context = context;
		instance.venueId = venueId;
		instance.action = action;
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			if (buffer.getSpans(offset, offset, ClickableSpan.class).length > 0) {
				new AppAnalyticAsync(context, "venues", venueId, action, venueId, "clickthrough").execute();
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
