/*
 * Caches Roboto typefaces from the "fonts/" asset folder in one static map keyed by style name,
 * and that map is itself the single instance of this class. initializeWithContext must store a
 * context before any font getter first loads a font; after that, each style is read from the
 * assets once and then served from the map.
 */
package no.prinelor.libvaremesse.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class Roboto extends HashMap<String, Typeface> {

	private static Roboto robotoFonts;
	private static Context context;


	public static void initializeWithContext(Context applicationContext){
		createInstanceForRobotoIfNotCreated();
		// A null argument leaves any context stored earlier unchanged.
		if(applicationContext != null)
			context = applicationContext;
	}
	
	private static void createInstanceForRobotoIfNotCreated() {
		if(robotoFonts == null)
			robotoFonts = new Roboto();
	}

	public static Typeface bold(){
		return getOrAddFontToCollection("bold", "Roboto-Bold.ttf");
	}

	public static Typeface boldCondensed(){
		return getOrAddFontToCollection("boldCondensed", "Roboto-BoldCondensed.ttf");
	}

	public static Typeface condensed(){
		return getOrAddFontToCollection("condensed", "Roboto-Condensed.ttf");
	}

	public static Typeface medium(){
		return getOrAddFontToCollection("medium", "Roboto-Medium.ttf");
	}

	public static Typeface regular(){
		return getOrAddFontToCollection("regular", "Roboto-Regular.ttf");
	}

    public static Typeface italic(){
        return getOrAddFontToCollection("italic", "Roboto-Italic.ttf");
    }

	private static boolean alreadyContainsFont(String fontName){
		return robotoFonts != null && robotoFonts.containsKey(fontName);
	}

	private static Typeface getOrAddFontToCollection(String fontName, String fontVariant){
		createInstanceForRobotoIfNotCreated();

		Typeface fontTypeface;
		if(alreadyContainsFont(fontName))
			fontTypeface = robotoFonts.get(fontName);
		else {
			String pathName = "fonts/" + fontVariant;
			// The first call for a style reads the file and stores it, so calling bold() twice
			// loads Roboto-Bold.ttf once.
			fontTypeface = Typeface.createFromAsset(context.getAssets(), pathName);
			robotoFonts.put(fontName, fontTypeface);
		}
		return fontTypeface;
	}
}
