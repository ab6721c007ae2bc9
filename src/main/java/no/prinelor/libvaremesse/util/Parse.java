/*
 * Turns JSON text into an instance of a given class through one lazily created, shared Gson
 * instance; the asset and raw-resource variants first read the text through AssetHelper.
 */
package no.prinelor.libvaremesse.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Parse {

	private static Gson gsonParser;

	public static <T> T jsonFromStringToClass(String jsonString, Class<? extends T> parseClass) {
		initializeGsonParserIfNotAlreadyInitialized();
		return gsonParser.fromJson(jsonString, parseClass);
	}

	/**
	 * If the asset can't be read, json is null and Gson's fromJson then returns null instead of
	 * throwing.
	 */
	public static <T> T jsonFromAsset(Context ctx, String filename, Class<? extends T> parseClass) {
		String json = AssetHelper.readFileAsStringFromAsset(ctx, filename);
		return jsonFromStringToClass(json, parseClass);
	}

    public static <T> T jsonFromRawfile(Context ctx, int rawfileID, Class<? extends T> parseClass){
        String json = AssetHelper.readFileAsStringFromRawfile(ctx, rawfileID);
        return jsonFromStringToClass(json, parseClass);
    }

    private static void initializeGsonParserIfNotAlreadyInitialized() {
		// Created on first use with Gson's default settings and reused by all later calls.
		if (gsonParser == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonParser = gsonBuilder.create();
		}
	}
}
