package no.prinelor.libvaremesse.models.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The ServiceDelivery element of a Siri reply, holding its route alternatives.
 */
@Root(name = "ServiceDelivery", strict = false)
public class ServiceDelivery {
    @ElementList(entry = "RouteAlternatives", inline = true, required = false)
    private List<Departure> departures = new ArrayList<Departure>();

    public List<Departure> getDepartures() {
        return departures;
    }
}
