/*
 * Maps one RouteAlternatives XML element to a departure through Simple XML. The time and platform
 * come from its From child and the line and operator from its Transition child. Unknown elements
 * are ignored because strict is false. avoidOperators supplies a Guava Predicate that keeps every
 * departure except operator FLY on line L1, for filtering the list from DepartureList.
 */
package no.prinelor.libvaremesse.models.data;

import com.google.common.base.Predicate;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Default
@Root(name = "RouteAlternatives", strict = false)
public class Departure {
    @Element(name = "ExpectedDepartureTime")
    @Path("./From")
    private String expectedDepartureTime;

    @Element(name = "DeparturePlatformName")
    @Path("./From")
    private String departurePlatformName;

    @Element(name = "LineRef")
    @Path("./Transition")
    private String lineRef;

    @Element(name = "LineID")
    @Path("./Transition")
    private String lineId;

    @Element(name = "OperatorRef")
    @Path("./Transition")
    private String operatorRef;


    public String getExpectedDepartureTime() {
        return expectedDepartureTime;
    }

    public void setExpectedDepartureTime(String expectedDepartureTime) {
        this.expectedDepartureTime = expectedDepartureTime;
    }

    public String getDeparturePlatformName() {
        return departurePlatformName;
    }

    public void setDeparturePlatformName(String departurePlatformName) {
        this.departurePlatformName = departurePlatformName;
    }

    public String getLineRef() {
        return lineRef;
    }

    public void setLineRef(String lineRef) {
        this.lineRef = lineRef;
    }

    public String getOperatorRef() {
        // Upper-casing makes the operator check in avoidOperators case-insensitive; operatorRef
        // must be set before this is called.
        return operatorRef.toUpperCase();
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setOperatorRef(String operatorRef) {
        this.operatorRef = operatorRef;
    }

    public static Predicate<Departure> avoidOperators() {
        return new Predicate<Departure>() {
            @Override
            public boolean apply(Departure departure) {
                // Checked only when Java assertions are enabled; otherwise a null departure fails
                // on the next line.
                assert departure != null;
                // The line id is compared exactly, and a departure is dropped only when both
                // conditions hold, e.g. operator "fly" on L2 is kept.
                if (departure.getOperatorRef().equals("FLY") && departure.getLineId().equals("L1")) {
                    return false;
                } else {
                    return true;
                }
            }
        };
    }
}
