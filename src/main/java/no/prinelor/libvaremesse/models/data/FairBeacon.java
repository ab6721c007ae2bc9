/*
 * Beacon descriptor whose identity is the string "minor-major": major 5 and minor 12 give "12-5",
 * which getMinor and getMajor split and parse back. The image file names and hashCode are derived
 * from that id.
 */
package no.prinelor.libvaremesse.models.data;

import java.io.Serializable;

public class FairBeacon implements Serializable {
    public String title;
    public String iconImage;
    public String bigImage;
    public String notificationText;
    public String beaconId;

    public FairBeacon(int major, int minor) {
        this.beaconId = minor + "-" + major;
    }

    public int getMinor() {
        String idString = beaconId.split("-")[0];
        return Integer.parseInt(idString);
    }

    public int getMajor() {
        String idString = beaconId.split("-")[1];
        return Integer.parseInt(idString);
    }

    public String getIconFilename() {
        return beaconId + "-icon.png";
    }

    public String getBigFilename() {
        return beaconId + "-big.png";
    }

    @Override
    public int hashCode() {
        return this.beaconId.hashCode();
    }
}
