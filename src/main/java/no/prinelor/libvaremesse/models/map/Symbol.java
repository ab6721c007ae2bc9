package no.prinelor.libvaremesse.models.map;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one map symbol: its text ("Hall B", "Flag", "Restaurant", ...) and the map
 * position of its top left corner.
 */
public class Symbol {

    @SerializedName("Text")
    private String text;

    @SerializedName("X1")
    private float x1;

    @SerializedName("Y1")
    private float y1;

    public String getText() {
        return text;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }
}
