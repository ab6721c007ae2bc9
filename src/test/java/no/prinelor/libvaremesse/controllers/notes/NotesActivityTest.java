/*
 * Robolectric tests for the notes list screen. The setup stores three notes through NoteService,
 * goes from the home screen through the fair to the notes tile, and keeps the opened NotesActivity
 * and its ListView. One test reads the rows and opens an exhibitor's detail from a row's button.
 * The other selects rows in edit mode, deletes them, and checks both the list and the service.
 */
package no.prinelor.libvaremesse.controllers.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.ExhibitorDetailActivity;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.NoteFragmentTest;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.services.NoteService;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {
	private NoteService notes;
	private NotesActivity list;
	private ListView rows;

	/** A fresh start with three notes; home, fair, the notes tile -> the list. */
	@Before
	public void openList() throws Exception {
		NoteFragmentTest.restart();
		notes = NoteService.getInstance(RuntimeEnvironment.getApplication());
		// Ids 501, 503 and 505 appear as rows 0 to 2 in this order; 501 is the one the delete test
		// expects to be gone.
		notes.createOrUpdateNote(501L, "Nordlys Marine AS", "Radar");
		notes.createOrUpdateNote(503L, "Västkust Navigation AB", "Charts");
		notes.createOrUpdateNote(505L, "Elbe Hydraulik GmbH", "Pumps");
		HomeScreenActivity home = AppRun.startToHome();
		AppRun.awaitFair(home);
		AppRun.fragmentView(home, R.id.homeNotesFragment).performClick();
		list = AppRun.follow(home, NotesActivity.class);
		rows = (ListView) list.findViewById(R.id.listViewNotesActivity);
	}

	/**
	 * Indexes the ListView's laid-out child views from 0, so row(1, ...) is the Västkust note.
	 */
	private View row(int i, int id) {
		return rows.getChildAt(i).findViewById(id);
	}

	@Test
	public void listShowsEachNoteWithItsExhibitorAndItsButtonOpensTheDetail() {
		assertEquals(Arrays.asList("Nordlys Marine AS", "Radar", "Västkust Navigation AB", "Charts",
				"Elbe Hydraulik GmbH", "Pumps"), AppRun.shownTexts(rows));
		// Row 1 is the second note, so the detail must show Västkust Navigation AB with its text
		// Charts.
		AppRun.tap(row(1, R.id.relativeLayoutNoteListButtonGoToExhibitor));
		ExhibitorDetailActivity detail = AppRun.follow(list, ExhibitorDetailActivity.class);
		assertTrue(AppRun.shownTexts(detail.getWindow().getDecorView()).containsAll(
				Arrays.asList("Västkust Navigation AB", "Charts")));
	}

	@Test
	public void editModeCountsTheCheckedRowsAndTrashDeletesThem() {
		shadowOf(list).clickMenuItem(R.id.menuNotesListEditModeItem);
		// Each 100 ms pass lets the UI work posted by the previous click run before the next step.
		AppRun.pass(Duration.ofMillis(100));
		row(0, R.id.checkBoxNoteListDeleteItem).performClick();
		AppRun.pass(Duration.ofMillis(100));
		// In edit mode a click on row 2's exhibitor area selects the row instead of opening the
		// detail, which is why the bar counts 2 selected.
		row(2, R.id.relativeLayoutNoteListButtonGoToExhibitor).performClick();
		AppRun.pass(Duration.ofMillis(100));
		View bar = list.getWindow().getDecorView();
		assertTrue(AppRun.shownTexts(bar).contains("2 selected"));
		assertTrue(NoteFragmentTest.click(bar, "Delete"));
		AppRun.pass(Duration.ofMillis(100));
		// Rows 0 and 2 were selected, so only the Västkust note remains, both on screen and in the
		// service.
		assertEquals(Arrays.asList("Västkust Navigation AB", "Charts"), AppRun.shownTexts(rows));
		assertEquals(1, notes.noteCount());
		assertNull(notes.getNote(501L));
	}
}
