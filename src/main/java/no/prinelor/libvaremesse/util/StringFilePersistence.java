/*
 * Saves a string to a file in the app's private storage and loads it back. Both methods log and
 * swallow every exception, so a failed load returns null and a failed save gives the caller no
 * signal.
 */
package no.prinelor.libvaremesse.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class StringFilePersistence {

	/**
	 * Saves String content to file on phone.
	 * 
	 * @param ctx
	 * @param filename
	 * @param jsonStringContent
	 */
	public static void saveStringToFile(Context ctx, String filename, String jsonStringContent) {
		// MODE_PRIVATE replaces any existing file of that name, and try-with-resources closes the
		// stream even when the write fails.
		try (FileOutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE)) {
			fos.write(jsonStringContent.getBytes());
		} catch (Exception ex) {
			Log.e("Nsb", "Failed to persist local json file: "+filename, ex);
		}
	}
	
	/**
	 * GetsString content from file on phone.
	 * 
	 * @param ctx
	 * @param filename
	 * @return
	 */
	public static String loadStringFromFile(Context ctx, String filename) {
		String jsonString = null;
		try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(ctx.openFileInput(filename)))) {
			String inputString;
			StringBuffer stringBuffer = new StringBuffer();
			while ((inputString = inputReader.readLine()) != null) {
			    // Each line gets "\n" appended, so the loaded text ends with a newline even when
			    // the file did not: a saved "{}" comes back as "{}\n".
			    stringBuffer.append(inputString + "\n");
			}
			jsonString = stringBuffer.toString();
		} catch (Exception ex) {
			Log.w("Nsb", "Failed to load json file: "+filename, ex);
		}

		return jsonString;
	}

}
