/*
 * Stand-in for svg-android's SVGParser (com.larvalabs.svgandroid, not served by any registry
 * here): hands the document on to AndroidSVG (com.caverock:androidsvg), which parses it and
 * renders it into the Picture; the limits are the document's viewBox, or 0,0 to its width and
 * height when it has none.
 */
package com.larvalabs.svgandroid;

import android.content.res.AssetManager;
import android.graphics.RectF;

import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SVGParser {

	public static SVG getSVGFromString(String svgData) {
		try {
			return toSvg(com.caverock.androidsvg.SVG.getFromString(svgData));
		} catch (SVGParseException e) {
			throw new IllegalArgumentException("Could not parse SVG", e);
		}
	}

	public static SVG getSVGFromAsset(AssetManager assetManager, String fileName) throws IOException {
		InputStream in = assetManager.open(fileName);
		try {
			return toSvg(com.caverock.androidsvg.SVG.getFromInputStream(in));
		} catch (SVGParseException e) {
			throw new IllegalArgumentException("Could not parse SVG " + fileName, e);
		} finally {
			in.close();
		}
	}

	private static SVG toSvg(com.caverock.androidsvg.SVG document) {
		RectF limits = document.getDocumentViewBox();
		if (limits == null) {
			limits = new RectF(0, 0, document.getDocumentWidth(), document.getDocumentHeight());
		}
		return new SVG(document.renderToPicture(), limits);
	}
}
