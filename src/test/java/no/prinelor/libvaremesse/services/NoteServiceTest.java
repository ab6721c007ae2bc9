/*
 * Checks that NoteService keeps one note per exhibitor id, that a second create for that id
 * replaces the text, and that notes can be deleted by exhibitor id or by note id. Deleting for an
 * exhibitor without a note removes nothing.
 */
package no.prinelor.libvaremesse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteServiceTest {

	@Test
	public void oneNotePerExhibitorDeletedByExhibitorOrById() {
		NoteService notes = NoteService.getInstance(RuntimeEnvironment.getApplication());
		notes.createOrUpdateNote(501L, "Nordlys Marine AS", "Radar");
		notes.createOrUpdateNote(503L, "Västkust Navigation AB", "Charts");
		// The same exhibitor id again: its text is replaced and the count stays at 2.
		notes.createOrUpdateNote(501L, "Nordlys Marine AS", "Radar and ECDIS");
		assertEquals(2, notes.noteCount());
		assertEquals("Radar and ECDIS", notes.getNote(501L).getNoteText());

		// Exhibitor 505 has no note, so this call must leave the other notes alone.
		notes.deleteNote(505L);
		notes.deleteNote(501L);
		assertNull(notes.getNote(501L));
		assertEquals("Charts", notes.getNote(503L).getNoteText());
		// The note's own id, read back from the stored note, deletes it too.
		notes.deleteNoteById(notes.getNote(503L).getId());
		assertEquals(0, notes.noteCount());
	}
}
