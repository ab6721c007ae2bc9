/*
 * Holds one program event as Gson fills it from the fair's program days, read through getters
 * only; getTimeStartAndEndFormatted cuts the clock times out of the start and end date strings for
 * display.
 */
package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

/**
 * One program event. Dates come as "yyyy-MM-dd'T'HH:mm:ss"; stand number and coordinates are
 * null when the backend gives none.
 */
public class Event {
    @SerializedName("event_type")
    private String eventType;
    @SerializedName("name")
    private String name;
    @SerializedName("location")
    private String location;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("intro")
    private String intro;
    @SerializedName("body")
    private String body;
    @SerializedName("stand_number")
    private String standNumber;
    /**
     * The coordinates stay strings exactly as sent; any caller must parse them itself.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("page_guid")
    private String pageGuid;

    public String getEventType() {
        return eventType;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getIntro() {
        return intro;
    }

    public String getBody() {
        return body;
    }

    public String getStandNumber() {
        return standNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPageGuid() {
        return pageGuid;
    }

    /**
     * "HH:mm - HH:mm" from the start and end dates: the characters after the "T".
     */
    public String getTimeStartAndEndFormatted() {
        // Characters 11 to 15 of each string are the HH:mm after the T, so a start ending in
        // T09:30:00 and an end ending in T10:15:00 give "09:30 - 10:15"; a null or shorter date
        // throws.
        return startDate.substring(11, 16) + " - " + endDate.substring(11, 16);
    }
}
