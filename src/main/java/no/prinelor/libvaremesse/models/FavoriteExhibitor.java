/*
 * Row type persisted through annotation-based SQLite mapping, holding an exhibitor id key plus an
 * optional stand number.
 */
package no.prinelor.libvaremesse.models;

import com.niusounds.sqlite.Persistence;
import com.niusounds.sqlite.PrimaryKey;

public class FavoriteExhibitor {

    /**
     * Not auto-incremented, so the caller must supply the key.
     */
    @Persistence
    @PrimaryKey(autoIncrement = false)
    private String exhibitorId;

    @Persistence
    private String standNumber;

    public FavoriteExhibitor() {
    }

    public FavoriteExhibitor(String exhibitorId) {
        this(exhibitorId, null);
    }

    public FavoriteExhibitor(String exhibitorId, String standNumber) {
        setExhibitorId(exhibitorId);
        setStandNumber(standNumber);
    }

    public String getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(String exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getStandNumber() {
        // Only the part before the first slash is returned, e.g. "C03/C04" gives "C03"; the full
        // stored value stays in the field.
        return standNumber != null && standNumber.contains("/") ? standNumber.substring(0, standNumber.indexOf("/")) : standNumber;
    }

    public void setStandNumber(String standNumber) {
        this.standNumber = standNumber;
    }
}
