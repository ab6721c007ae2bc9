/*
 * Loads drawable resources as Bitmaps, by name or by id, and uses the flag icon when the id is 0,
 * which getIdentifier returns for an unknown name.
 */
package no.prinelor.libvaremesse.map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import no.prinelor.libvaremesse.R;

public class ResourceHelper {
    public static Bitmap getBitmapFromDrawable(Context context, String identification) {
        int resourceID = context.getResources().getIdentifier(identification, "drawable", context.getPackageName());
        return getBitmapFromDrawable(context, resourceID);
    }

    public static Bitmap getBitmapFromDrawable(Context context, int resourceID) {
        if (resourceID == 0)
            return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.flag_icon)).getBitmap();
        return ((BitmapDrawable) context.getResources().getDrawable(resourceID)).getBitmap();
    }
}
