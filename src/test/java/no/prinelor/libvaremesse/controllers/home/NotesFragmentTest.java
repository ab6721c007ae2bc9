/*
 * Checks the home screen's notes tile. The tile is hidden while no note exists, then shown with a
 * singular or plural count after notes are created through NoteService. Each check starts a fresh
 * home screen through tile(), so the count is read as of that start.
 */
package no.prinelor.libvaremesse.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.services.NoteService;

@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

	private static Fragment tile() throws Exception {
		return AppRun.startToHome().getSupportFragmentManager().findFragmentById(R.id.homeNotesFragment);
	}

	private static String count(Fragment tile) {
		return ((TextView) tile.getView().findViewById(R.id.textHomeScreenNoteFragmentNoteCount)).getText().toString();
	}

	@Test
	public void tileCountsTheNotesAndHidesWithoutAny() throws Exception {
		// At this point no note has been created, so the tile starts hidden.
		assertTrue(tile().isHidden());
		NoteService notes = NoteService.getInstance(RuntimeEnvironment.getApplication());
		notes.createOrUpdateNote(501L, "Nordlys Marine AS", "Radar");
		Fragment tile = tile();
		assertFalse(tile.isHidden());
		// One note gives the singular form; the second note below gives "2 notes".
		assertEquals("1 note", count(tile));
		notes.createOrUpdateNote(503L, "Västkust Navigation AB", "Charts");
		assertEquals("2 notes", count(tile()));
	}
}
