/*
 * Background-thread handler for FlexOverlayView. On message 1 it fetches the overlay view from
 * FlexViewFactory, gives it a black, unpadded, centered wrap-content layout, and posts a
 * FlexOverlayAttachTask to the main looper, because views may only be attached on the UI thread.
 */
package com.zalnodor.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zalnodor.flex.FlexViewFactory;

class FlexOverlayHandler extends Handler {

	private FlexOverlayView owner;

	FlexOverlayHandler(FlexOverlayView owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// builds the view off the UI thread, then attaches it on the main looper
			View view = FlexViewFactory.getInstance().getOverlayView();
			// A null view means nothing gets attached for this request.
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view.setPadding(0, 0, 0, 0);
				view.setBackgroundColor(Color.BLACK);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				FlexOverlayAttachTask handlerRunnable = new FlexOverlayAttachTask(owner, view, layoutParams);
				// A fresh handler on the context's main looper moves the attach step off the flex
				// thread.
				Handler handler = new Handler(owner.context.getMainLooper());
				handler.post(handlerRunnable);
			}
		}
	}

}
