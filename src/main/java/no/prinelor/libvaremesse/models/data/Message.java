/*
 * Gson model of one message holding its intro text and publishing date string, both read-only and
 * null when absent from the JSON.
 */
package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

/**
 * An important message; startPublish is a "yyyy-MM-dd'T'HH:mm:ss" date.
 */
public class Message {
    @SerializedName("intro")
    private String intro;
    @SerializedName("start_publish")
    private String startPublish;

    public String getIntro() {
        return intro;
    }

    public String getStartPublish() {
        return startPublish;
    }
}
