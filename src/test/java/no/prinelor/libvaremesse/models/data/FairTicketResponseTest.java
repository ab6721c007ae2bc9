/*
 * Checks FairTicketResponse equality on the stubbed visitor JSON: tickets are compared by content,
 * order and count, and a null array equals only a null array.
 */
package no.prinelor.libvaremesse.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import java.io.FileReader;

import org.junit.Test;

public class FairTicketResponseTest {

	private static FairTicketResponse served() throws Exception {
		// Each call parses the stub file anew, so every response is a separate object that can be
		// changed without touching the reference.
		return new Gson().fromJson(new FileReader("stubs/data/www.delegia.com/tickets/visitor.json"), FairTicketResponse.class);
	}

	@Test
	public void responsesAreEqualWithTheSameTicketsInTheSameOrder() throws Exception {
		FairTicketResponse served = served();
		FairTicketResponse other = served();
		other.Tickets[0].setAttendeeName("Kari Nordmann");
		assertEquals(served, other);

		// Changing one ticket's QR code is enough to make the responses differ.
		other.Tickets[1].QrCode = "VM2020-VIS-0001-XX";
		assertNotEquals(served, other);
		other = served();
		// The same tickets in swapped order, or fewer of them, are not equal.
		other.Tickets = new FairTicket[] {other.Tickets[1], other.Tickets[0]};
		assertNotEquals(served, other);
		other.Tickets = new FairTicket[] {other.Tickets[0]};
		assertNotEquals(served, other);
		other = served();
		other.RegistraionType = "Press";
		assertNotEquals(served, other);

		// Both arrays null compares equal, but a null array differs from an empty one.
		served.Tickets = null;
		other = served();
		other.Tickets = null;
		assertEquals(served, other);
		other.Tickets = new FairTicket[0];
		assertNotEquals(served, other);
	}
}
