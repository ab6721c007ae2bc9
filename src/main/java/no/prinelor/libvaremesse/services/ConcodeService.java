/*
 * Downloads the fair map's block, symbol and stand JSON through Volley and writes each response to
 * its own MapData file, and looks up a map stand by its number. The fetches are fire-and-forget:
 * fetchNewConcodeAssets returns at once, and the files change only when each response arrives.
 * getMapStand reads from whatever stand file MapData last holds.
 */
package no.prinelor.libvaremesse.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.map.Stand;
import no.prinelor.libvaremesse.models.map.StandList;
import no.prinelor.libvaremesse.services.util.MapStandHelper;
import no.prinelor.libvaremesse.util.MapData;

public class ConcodeService {

    /**
     * The URLs are built once, when the class loads, from the fair id at that moment; later
     * changes to the fair id are not seen here.
     */
    private static String NVSO_BLOCK_DATA_URL = "http://api2.expodesigner.com/block?FairId=nvso-" +
            VaremesseApplication.getFairId() + "&Width=3200&Height=3200";

    private static String NVSO_STAND_DATA_URL = "http://api2.expodesigner.com/stand?FairId=nvso-" +
            VaremesseApplication.getFairId() + "&Width=3200&Height=3200";

    private static String NVSO_HALL_DATA_URL = "http://api2.expodesigner.com/hall?FairId=nvso-" +
            VaremesseApplication.getFairId() + "&Width=3200&Height=3200";

    private static String NVSO_SYMBOL_DATA_URL = "http://api2.expodesigner.com/symbol?FairId=nvso-" +
            VaremesseApplication.getFairId() + "&Width=3200&Height=3200";

    /**
     * Starts three independent requests that may finish in any order; each success overwrites its
     * file with the raw response text.
     */
    public static void fetchNewConcodeAssets(final Context ctx) {
        fetchMapDataFromUrl(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        MapData.writeJsonToFile(ctx, json, MapData.BLOCKS_FILE);
                    }
                }, NVSO_BLOCK_DATA_URL
        );
        fetchMapDataFromUrl(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        MapData.writeJsonToFile(ctx, json, MapData.SYMBOLS_FILE);
                    }
                }, NVSO_SYMBOL_DATA_URL
        );
        fetchMapDataFromUrl(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        MapData.writeJsonToFile(ctx, json, MapData.STAND_FILE);
                    }
                }, NVSO_STAND_DATA_URL
        );
    }

    private static void fetchMapDataFromUrl(Response.Listener<String> onResponse, String url) {
        // Errors are ignored, so a failed fetch leaves the file written before it unchanged.
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        // This StringRequest constructor sends a GET.
        StringRequest mapDataRequest = new StringRequest(url, onResponse, onError);

        VaremesseApplication.getVolleyRequestQueue().add(mapDataRequest);
    }

    public static Stand getMapStand(Context ctx, String standNumber) {
        if (standNumber == null) {
            // A null number returns null without reading any map data.
            return null;
        } else {
            StandList standList = MapData.getStandList(ctx);
            // The list goes to the optimize step and not to the lookup, which receives only the
            // stand number, so keep the two calls in this order.
            MapStandHelper.optimizeStandListIfNotAlreadyOptimized(standList);
            return MapStandHelper.getStandByStandNumber(standNumber);
        }
    }
}
