package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One day of the fair's program; day is its display name, e.g. "Tuesday 16 November".
 */
public class ProgramDay {
    @SerializedName("day")
    private String day;
    @SerializedName("events")
    private List<Event> events;

    public String getDay() {
        return day;
    }

    public List<Event> getEvents() {
        return events;
    }
}
