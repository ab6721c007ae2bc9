/*
 * Loads the map's block, symbol and stand lists. It prefers JSON saved earlier in the app's
 * private files and falls back to the bundled raw resource when that file is missing or empty.
 * writeJsonToFile stores a new version under one of the file-name fields, and the matching getter
 * picks it up on its next call. Parsing goes through Parse, which uses Gson.
 */
package no.prinelor.libvaremesse.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.models.map.BlockList;
import no.prinelor.libvaremesse.models.map.StandList;
import no.prinelor.libvaremesse.models.map.Symbols;

public class MapData {

    /**
     * A getter sees only data written under the same name, e.g. writeJsonToFile(ctx, json,
     * BLOCKS_FILE) for getBlockList.
     */
    public static String BLOCKS_FILE = "blocks.json";
    public static String SYMBOLS_FILE = "symbols.json";
    public static String HALL_FILE = "hall.json";
    public static String STAND_FILE = "stands.json";

    public static BlockList getBlockList(Context ctx) {
        if (fileExists(ctx, BLOCKS_FILE)) {
            String json = readStringFromFile(ctx, BLOCKS_FILE);
            // readStringFromFile returns "" after a read error, so a failed read and an empty file
            // both fall back to the bundled resource; malformed saved JSON is not caught here and
            // its Gson exception reaches the caller.
            if(json != null && !json.isEmpty())
                return Parse.jsonFromStringToClass(json, BlockList.class);
        }
        return Parse.jsonFromRawfile(ctx, R.raw.nvso_block, BlockList.class);
    }

    public static Symbols getSymbolsList(Context ctx) {
        if (fileExists(ctx, SYMBOLS_FILE)) {
            String json = readStringFromFile(ctx, SYMBOLS_FILE);
            if(json != null && !json.isEmpty())
                return Parse.jsonFromStringToClass(json, Symbols.class);
        }
    return Parse.jsonFromRawfile(ctx, R.raw.nvso_symbol, Symbols.class);
    }

    public static StandList getStandList(Context ctx) {
        if (fileExists(ctx, STAND_FILE)) {
            String json = readStringFromFile(ctx, STAND_FILE);
            if(json != null && !json.isEmpty())
                return Parse.jsonFromStringToClass(json, StandList.class);
        }
        return Parse.jsonFromRawfile(ctx, R.raw.nvso_stand, StandList.class);
    }

    // Helpers:

    private static boolean fileExists(Context ctx, String filName){
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place that openFileOutput and openFileInput use.
        File f = ctx.getFileStreamPath(filName);
        return f.exists();
    }

    private static String readStringFromFile(Context ctx, String fileName){
        String json = "";
        try {
            json = getStringFromFile(ctx, fileName);
        } catch (Exception ex) {
            Log.e("NV", "Error reading file: " + ex.getMessage(), ex);
        }
        return json;
    }

    public static void writeJsonToFile(Context ctx, String json, String fileName) {
        try {
            // The old file is removed first, so the write starts from an empty file.
            if(fileExists(ctx, fileName))
                ctx.deleteFile(fileName);

            FileOutputStream outputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, the same one the InputStreamReader uses
            // when the file is read back.
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (Exception e) { e.printStackTrace(); }
	}
	
	// - Parsing a file (Start) -----
	private static String convertStreamToString(InputStream is) throws Exception {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	      // Unlike AssetHelper, each line is followed by "\n", so line breaks are kept and the
	      // text ends with a newline.
	      sb.append(line).append("\n");
	    }
	    reader.close();
	    return sb.toString();
	}

	private static String getStringFromFile (Context ctx,String filePath) throws Exception {
	    FileInputStream fin = ctx.openFileInput(filePath);
	    String ret = convertStreamToString(fin);
	    //Make sure you close all streams.
	    fin.close();        
	    return ret;
	}
	// - Parsing a file (end) -----

}
