/*
 * Scales a pixel count by the screen density, then by 0.5, and truncates: 100 at density 3.0 gives
 * 150.
 */
package no.prinelor.libvaremesse.util;

import android.content.Context;

public class ScreenDensity {
	public static int fromPixelsToDp(Context ctx, int pixels){
		float scale = ctx.getResources().getDisplayMetrics().density;
		return (int)((pixels*scale) * 0.5);
	}
}
