/*
 * Builds 300 ms vertical slides measured in parent heights: out moves from 0 to 1, down past the
 * bottom, and in moves from -1 to 0, down from above.
 */
package com.lordavel.akekeke;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Utils {

	public static Animation outToBottomAnimation() {
		return translateY(0, 1);
	}

	public static Animation inFromTopAnimation() {
		return translateY(-1, 0);
	}

	private static Animation translateY(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(300);
		return animation;
	}
}
