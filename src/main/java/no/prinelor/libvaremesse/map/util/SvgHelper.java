/*
 * Parses SVG images from an asset file or a raw resource with the svgandroid parser. When reading
 * or parsing fails, the loaders return null instead of throwing, so callers must check for null
 * before calling getPictureFromSvg.
 */
package no.prinelor.libvaremesse.map.util;

import android.content.Context;
import android.graphics.Picture;
import android.util.Log;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.IOException;

import no.prinelor.libvaremesse.util.AssetHelper;

public class SvgHelper {
    private static final String LOG_NAME = "SVGHELPER";

    public static SVG getSvgFromAsset(Context context, String filename) {
        SVG svg = null;

        try {
            svg = SVGParser.getSVGFromAsset(context.getAssets(), filename);
        } catch (IOException ex) {
            Log.e(LOG_NAME, "Could not read SVG File.", ex);
            return svg;
        } finally {
            // Returning from finally discards any exception still in flight, so even unchecked
            // parse errors end in the null result.
            return svg;
        }
    }

    public static SVG getSvgFromRawfile(Context context, int resourceId) {
        SVG svg = null;

        try {
            String svgStr = AssetHelper.readFileAsStringFromRawfile(context, resourceId);
            svg = SVGParser.getSVGFromString(svgStr);
        } catch (Exception ex) {
            Log.e(LOG_NAME, "Could not read SVG File.", ex);
        } finally {
            return svg;
        }
    }

    public static Picture getPictureFromSvg(SVG svg) {
        return svg.getPicture();
    }
}
