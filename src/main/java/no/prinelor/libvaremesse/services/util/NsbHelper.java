/*
 * Builds a static map from stop point reference to Station once and resolves a reference to its
 * station name.
 */
package no.prinelor.libvaremesse.services.util;

import java.util.HashMap;
import java.util.Map;

import no.prinelor.libvaremesse.models.data.Station;
import no.prinelor.libvaremesse.models.data.StationList;

public class NsbHelper {
    /**
     * Being protected, it is visible to subclasses and to this package; null means nothing has
     * been built yet.
     */
    protected static Map<String, Station> optimizedStations = null;

    public static Map<String, Station> getOptimizedStationList() {
        return optimizedStations;
    }

    public static Map<String, Station> buildOptimizedStationList(StationList stations) {
        // Once built, the cached map is returned and the argument is ignored, even if it holds
        // different stations; the argument is only read on the first build.
        if(optimizedStations != null) {
            return optimizedStations;
        } else {
            optimizedStations = new HashMap<>();
            for(Station station: stations.getStations()) {
                // For a repeated stop point reference, the last station in the list wins.
                optimizedStations.put(station.getStopPointRef(), station);
            }
            return optimizedStations;
        }
    }

    /**
     * Returns null while no station map has been built, and for a reference not in it.
     */
    public static String getStationName(String referenceName) {
        Station station = getOptimizedStationList() == null ? null : getOptimizedStationList().get(referenceName);
        return station == null ? null : station.getName();
    }
}
