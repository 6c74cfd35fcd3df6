// Stand-in for the ad network's view factory: it gives plain placeholder views in place of ads.
package com.zalnodor.flex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class FlexViewFactory {

	private static final FlexViewFactory INSTANCE = new FlexViewFactory();
	private Context context;

	public static FlexViewFactory getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public View getPanelView(Context context) {
		TextView view = new TextView(context);
		view.setText("Ad");
		view.setTextColor(Color.WHITE);
		return view;
	}

	public View getOverlayView() {
		return context == null ? null : getPanelView(context);
	}
}
