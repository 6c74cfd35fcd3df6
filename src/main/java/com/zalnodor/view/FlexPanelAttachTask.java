/*
 * Holds one view and its RelativeLayout params and adds the view to the owner when run, so the add
 * can be posted and done later.
 */
package com.zalnodor.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout.LayoutParams;

class FlexPanelAttachTask implements Runnable {

	private final ViewGroup owner;
	private final View view;
	private final LayoutParams layoutParams;

	FlexPanelAttachTask(ViewGroup owner, View view, LayoutParams layoutParams) {
		this.owner = owner;
		this.view = view;
		this.layoutParams = layoutParams;
	}

	@Override
	public void run() {
		// Running this twice adds a view that already has a parent, which ViewGroup rejects with
		// an exception.
		owner.addView(view, layoutParams);
	}
}
