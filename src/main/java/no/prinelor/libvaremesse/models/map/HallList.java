/*
 * Holds a map's halls for Gson: the Halls array is read into the same MapDrawable type that
 * BlockList uses for blocks, next to one HallProperty and untyped links.
 */
package no.prinelor.libvaremesse.models.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HallList {

    @SerializedName("Links")
    private List<Object> links;

    @SerializedName("Halls")
    private List<MapDrawable> mMapDrawables;

    @SerializedName("Properties")
    private HallProperty properties;

    /**
     * Constructor
     */
    public HallList() {
        super();
    }

    public List<MapDrawable> getMapDrawables() {
        return mMapDrawables;
    }

    public void setMapDrawables(List<MapDrawable> mapDrawables) {
        this.mMapDrawables = mapDrawables;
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
