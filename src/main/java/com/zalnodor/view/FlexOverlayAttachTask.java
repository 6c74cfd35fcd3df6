/*
 * Attaches like FlexPanelAttachTask, with the owner typed as FlexOverlayView.
 */
package com.zalnodor.view;

import android.view.View;
import android.widget.RelativeLayout.LayoutParams;

class FlexOverlayAttachTask extends FlexPanelAttachTask {

	FlexOverlayAttachTask(FlexOverlayView owner, View view, LayoutParams layoutParams) {
		super(owner, view, layoutParams);
	}
}
