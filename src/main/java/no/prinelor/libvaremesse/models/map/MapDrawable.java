package no.prinelor.libvaremesse.models.map;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one drawable shape (a block or a hall) on the map: its outline nodes.
 */
public class MapDrawable {

    @SerializedName("Nodes")
    private List<PointF> nodes;

    public List<PointF> getNodes() {
        return nodes;
    }
}
