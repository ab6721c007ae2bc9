/*
 * Holds a map's blocks for Gson: the Blocks array becomes MapDrawable objects, Properties becomes
 * one HallProperty, and Links stays untyped.
 */
package no.prinelor.libvaremesse.models.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockList {

    @SerializedName("Links")
    private List<Object> links;

    @SerializedName("Blocks")
    private List<MapDrawable> mapDrawables;

    @SerializedName("Properties")
    private HallProperty properties;

    /**
     * Constructor
     */
    public BlockList() {
        super();
    }

    public List<MapDrawable> getMapDrawables() {
        return mapDrawables;
    }

    public void setMapDrawables(List<MapDrawable> mapDrawables) {
        this.mapDrawables = mapDrawables;
    }

    public HallProperty getProperties() {
        return properties;
    }

    public void setProperties(HallProperty properties) {
        this.properties = properties;
    }

    public List<Object> getLinks() {
        return links;
    }

    public void setLinks(List<Object> links) {
        this.links = links;
    }

}
