package no.prinelor.libvaremesse.models.data;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of the station list reply: one StationDelivery element per station.
 */
@Root(strict = false)
public class StationList {
    @ElementList(entry = "StationDelivery", inline = true)
    private List<Station> stations;

    public List<Station> getStations() {
        return stations;
    }
}
