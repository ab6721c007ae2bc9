/*
 * Indexes the map stands by their stand number string in a static map. The map is built once
 * through optimizeStandListIfNotAlreadyOptimized or replaced by setStandMap, and is queried by
 * getStandByStandNumber.
 */
package no.prinelor.libvaremesse.services.util;

import java.util.HashMap;
import java.util.Map;

import no.prinelor.libvaremesse.models.map.Stand;
import no.prinelor.libvaremesse.models.map.StandList;

public class MapStandHelper {
    private static Map<String, Stand> standMap = null;

    public static void setStandMap(StandList standList) {
        if (standList != null) {
            standMap = new HashMap<>();
            for (Stand stand : standList.getStands()) {
                // For a repeated stand number the last stand wins; a null stand number is accepted
                // as a HashMap key.
                standMap.put(stand.getStandNumber(), stand);
            }
        }
    }

    public static Map<String, Stand> getStandMap() {
        return standMap;
    }

    public static void optimizeStandListIfNotAlreadyOptimized(StandList standList) {
        if (getStandMap() == null) {
            setStandMap(standList);
        }
    }

    public static Stand getStandByStandNumber(String standNumber) {
        // Null before any map is built or for an unknown number.
        return getStandMap() == null ? null : getStandMap().get(standNumber);
    }
}
