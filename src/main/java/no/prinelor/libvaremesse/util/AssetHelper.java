/*
 * Reads a text resource into one String, either from the app's assets by file name or from a raw
 * resource by id. Both methods read line by line, and both return null after logging when an
 * IOException is caught.
 */
package no.prinelor.libvaremesse.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetHelper {

	public static String readFileAsStringFromAsset(Context ctx, String filename) {
		String result = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(filename)));
			StringBuilder stringBuilder = new StringBuilder();
			// readLine drops line terminators and they are not added back, so a file with the
			// lines "a" and "b" comes back as "ab"; JSON still parses, but any line breaks inside
			// the text are lost.
			String lineFromFile = reader.readLine();
			while (lineFromFile != null) {
				stringBuilder.append(lineFromFile);
				lineFromFile = reader.readLine();
			}
			reader.close();
			result = stringBuilder.toString();

		} catch (IOException cause) {
			Log.e("AssetHelper", "Reading file from asset to string failed: " + cause.getMessage(), cause);
		}

		return result;
	}

	public static String readFileAsStringFromRawfile(Context ctx, int rawfileId) {
		String result = null;
		try {
			InputStream inputStream = ctx.getResources().openRawResource(rawfileId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			// Joins lines the same way as the asset variant, without the terminators.
			String lineFromFile = reader.readLine();
			while (lineFromFile != null) {
				stringBuilder.append(lineFromFile);
				lineFromFile = reader.readLine();
			}
			reader.close();
			result = stringBuilder.toString();

		} catch (IOException cause) {
			Log.e("AssetHelper", "Reading file from asset to string failed: " + cause.getMessage(), cause);
		}

		return result;
	}

}
