package no.prinelor.libvaremesse.models.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson shape of the stand response. Its stands arrive under "Stands".
 */
public class StandList {

    @SerializedName("Stands")
    private List<Stand> stands;

    public List<Stand> getStands() {
        return stands;
    }
}
