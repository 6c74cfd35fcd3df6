/*
 * RelativeLayout usable both from code and from XML. On every attach it starts a HandlerThread and
 * sends message 1 to a FlexPanelHandler, which builds the panel content and attaches it via the
 * main looper. On detach it removes pending requests and quits the thread.
 */
package com.zalnodor.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FlexPanelView extends RelativeLayout {
	
	Context context;
	private Handler handler;
	private HandlerThread flexThread = null;
	
	public FlexPanelView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * The XML inflation path chains to the three-argument constructor with defStyle 0, so context
	 * is stored on every construction path.
	 */
	public FlexPanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FlexPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Each attach gets its own thread, which onDetachedFromWindow quits and clears.
		flexThread = new HandlerThread("flex-thread");
		flexThread.start();
		handler = new FlexPanelHandler(this, flexThread.getLooper());
		handler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		handler.removeMessages(1);
		if (flexThread != null) {
			flexThread.quit();
			flexThread = null;
		}
	}
}
