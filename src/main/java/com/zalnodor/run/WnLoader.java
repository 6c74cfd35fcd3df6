/*
 * config stores the application context in the shared FlexViewFactory; init lays a FlexOverlayView
 * over the whole activity.
 */
package com.zalnodor.run;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;

import com.zalnodor.flex.FlexViewFactory;
import com.zalnodor.view.FlexOverlayView;

public class WnLoader {

	public static void config(Context context, String appId, String channel) {
		FlexViewFactory.getInstance().setContext(context.getApplicationContext());
	}

	public static void init(Activity activity) {
		// addContentView adds it after the existing layout, so it draws on top; tests find it as
		// the content root's second child.
		activity.addContentView(new FlexOverlayView(activity),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
