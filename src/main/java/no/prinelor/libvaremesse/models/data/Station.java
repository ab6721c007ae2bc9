/*
 * Maps one StationDelivery XML element to its stop point id, stop point reference and name for
 * Simple XML; strict = false lets the reader skip any other child elements.
 */
package no.prinelor.libvaremesse.models.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "StationDelivery", strict = false)
public class Station {

    @Element(name = "StopPointID")
    private Integer stopPointId;

    @Element(name = "StopPointRef")
    private String stopPointRef;

    @Element(name = "Name")
    private String name;

    public Station() {
        super();
    }


    public Integer getStopPointId() {
        return stopPointId;
    }

    public void setStopPointId(Integer stopPointId) {
        this.stopPointId = stopPointId;
    }

    public String getStopPointRef() {
        return stopPointRef;
    }

    public void setStopPointRef(String stopPointRef) {
        this.stopPointRef = stopPointRef;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
