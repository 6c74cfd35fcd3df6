/*
 * RelativeLayout that starts a HandlerThread each time it is attached to a window and sends
 * message 1 to a FlexOverlayHandler, which fetches the overlay and attaches it through the main
 * looper. Detaching drops pending requests and stops the thread.
 */
package com.zalnodor.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RelativeLayout;

public class FlexOverlayView extends RelativeLayout {

	Context context;
	
	private Handler handler;
	private HandlerThread flexThread = null;

	public FlexOverlayView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A new thread is started on every attach; onDetachedFromWindow quits it, so repeated
		// attach and detach cycles do not accumulate threads.
		flexThread = new HandlerThread("flex-thread");
		flexThread.start();
		handler = new FlexOverlayHandler(this, flexThread.getLooper());
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only a request that has not yet been handled is dropped; one already running can still
		// post its attach task.
		handler.removeMessages(1);
		if (flexThread != null) {
			flexThread.quit();
			flexThread = null;
		}
	}

}
