/*
 * Stand-in for svg-android's SVG (com.larvalabs.svgandroid, not served by any registry here): a
 * parsed SVG document as a Picture and its limits, made by SVGParser through AndroidSVG
 * (com.caverock:androidsvg).
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

public class SVG {

	private final Picture picture;
	private final RectF limits;

	SVG(Picture picture, RectF limits) {
		this.picture = picture;
		this.limits = limits;
	}

	/**
	 * The drawing, in the document's own units.
	 */
	public Picture getPicture() {
		return picture;
	}

	/**
	 * The area the drawing covers, in the same units as the picture.
	 */
	public RectF getLimits() {
		return limits;
	}
}
