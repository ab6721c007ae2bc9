/*
 * Response holding a person's details and a ticket array, compared by value. equals checks the
 * five string fields, then the ticket count, then each ticket pairwise, and hashCode mixes the
 * same data.
 */
package no.prinelor.libvaremesse.models.data;

import java.io.Serializable;
import java.util.Arrays;

public class FairTicketResponse implements Serializable {
    public String FirstName;
    public String LastName;
    public String Email;
    public String RegistraionType;
    public String Company;
    public FairTicket[] Tickets;

    public int numberOfTickets() {
        // A null array counts as zero tickets.
        return Tickets != null ? Tickets.length : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o != null && o instanceof FairTicketResponse) {
            FairTicketResponse that = (FairTicketResponse) o;

            // A null string field on this side makes the responses unequal unless they are the
            // same instance. Comparing counts before tickets keeps the pairwise loop inside
            // thoseTickets' bounds. A null array and an empty one both count 0 but still fail the
            // identity check in allTicketsAreEqual.
            return this.FirstName != null && this.FirstName.equals(that.FirstName) &&
                    this.LastName != null && this.LastName.equals(that.LastName) &&
                    this.Email != null && this.Email.equals(that.Email) &&
                    this.Company != null && this.Company.equals(that.Company) &&
                    this.RegistraionType != null && this.RegistraionType.equals(that.RegistraionType) &&
                    this.numberOfTickets() == that.numberOfTickets() &&
                    allTicketsAreEqual(this.Tickets, that.Tickets);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // deepHashCode hashes the ticket array by its contents through FairTicket.hashCode,
        // matching the element-wise equality.
        return Arrays.deepHashCode(new Object[] {FirstName, LastName, Email, Company, RegistraionType, Tickets});
    }

    /**
     * Tickets must match pairwise at the same index. A null entry in this array makes two
     * distinct responses unequal.
     */
    private boolean allTicketsAreEqual(FairTicket[] theseTickets, FairTicket[] thoseTickets) {
        if (theseTickets != null && thoseTickets != null) {
            for (int i = 0; i < theseTickets.length; i++) {
                if (theseTickets[i] == null) {
                    return false;
                }
                if (!theseTickets[i].equals(thoseTickets[i])) {
                    return false;
                }
            }
            return true;
        } else {
            // Reached when either array is null; they are equal only when both are null.
            return theseTickets == thoseTickets;
        }
    }
}
