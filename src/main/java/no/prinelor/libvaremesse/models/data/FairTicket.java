/*
 * Ticket whose equality and hash use only Name, Description and QrCode; both ignore the attendee
 * name and company.
 */
package no.prinelor.libvaremesse.models.data;

import java.io.Serializable;
import java.util.Arrays;

public class FairTicket implements Serializable {
    public String Name;
    public String Description;
    public String QrCode;
    private String attendeeName;
    private String attendeeCompany;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o != null && o instanceof FairTicket) {
            FairTicket that = (FairTicket) o;

            // A null field on this side makes the tickets unequal unless they are the same
            // instance, even if the other ticket's field is also null.
            return this.Name != null && this.Name.equals(that.Name) &&
                    this.Description != null && this.Description.equals(that.Description) &&
                    this.QrCode != null && this.QrCode.equals(that.QrCode);
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements, so hashing does not fail on unset fields.
        return Arrays.hashCode(new Object[] {Name, Description, QrCode});
    }

    public String getAttendeeCompany() {
        return attendeeCompany;
    }

    public void setAttendeeCompany(String attendeeCompany) {
        this.attendeeCompany = attendeeCompany;
    }

    public String getAttendeeName() {
        return attendeeName;
    }

    public void setAttendeeName(String attendeeName) {
        this.attendeeName = attendeeName;
    }
}
