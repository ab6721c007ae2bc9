/*
 * Checks that the unread count is the number of the fair's important messages published after the
 * last-read date kept in shared preferences, and that a date written straight into those
 * preferences, or set with setLastReadDate, changes the count.
 */
package no.prinelor.libvaremesse.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.util.DateHelper;

@RunWith(RobolectricTestRunner.class)
public class ImportantMessagesServiceTest {

	@Test
	public void messagesPublishedAfterTheLastReadDateAreUnread() {
		Context app = RuntimeEnvironment.getApplication();
		ImportantMessagesService messages = ImportantMessagesService.getInstance(app);
		// No fair is loaded yet, so there are no messages to count.
		assertEquals(0, messages.getUnreadMessagesCount());
		AppRun.servedFair();
		assertEquals(2, messages.getUnreadMessagesCount());

		// A cut-off that lies between the two messages' publish times leaves one of them unread.
		app.getSharedPreferences("no.prinelor.nsa.message", Context.MODE_PRIVATE).edit()
				.putLong("lastReadImportantMessages", DateHelper.getDateFromString("2026-01-20T00:00:00").getTime()).commit();
		assertEquals(1, messages.getUnreadMessagesCount());

		// The epoch as the last-read date makes both messages unread again.
		messages.setLastReadDate(new Date(0));
		assertEquals(2, messages.getUnreadMessagesCount());
	}
}
