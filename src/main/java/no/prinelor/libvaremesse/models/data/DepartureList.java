/*
 * Root Siri element whose ServiceDelivery child supplies the departures; getDepartures needs that
 * child present.
 */
package no.prinelor.libvaremesse.models.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Siri", strict = false)
public class DepartureList {
    @Element(name = "ServiceDelivery")
    private ServiceDelivery serviceDelivery;

    public List<Departure> getDepartures() {
        return serviceDelivery.getDepartures();
    }
}
