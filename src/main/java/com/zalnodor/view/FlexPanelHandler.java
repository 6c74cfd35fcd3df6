/*
 * Background-thread handler for FlexPanelView. On message 1 it asks FlexViewFactory for a panel
 * view built with the panel's context, gives it a black, unpadded, centered layout, and posts a
 * FlexPanelAttachTask to the main looper for attachment.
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

 class FlexPanelHandler extends Handler  {

	private FlexPanelView panel;

	FlexPanelHandler(FlexPanelView panel, Looper looper) {
		super(looper);
		this.panel = panel;
	}

	@Override
	public void handleMessage (Message msg) {
		if (msg.what == 1) {
			// builds the view off the UI thread, then attaches it on the main looper
			View view = FlexViewFactory.getInstance().getPanelView(panel.context);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view.setPadding(0,0,0,0);
				view.setBackgroundColor(Color.BLACK);
				// Unlike the overlay, the panel spans the full parent width and sizes its height
				// to its content.
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT); 
	
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				FlexPanelAttachTask handlerRunnable = new FlexPanelAttachTask(panel, view, layoutParams);
				Handler handler = new Handler(panel.context.getMainLooper());
				handler.post(handlerRunnable);
			} 
		}
	}

}
