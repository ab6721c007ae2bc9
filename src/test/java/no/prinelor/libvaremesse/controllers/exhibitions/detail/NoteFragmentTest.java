/*
 * Checks that an exhibitor's note, typed into the detail's note field and left through the
 * contextual bar's Done or Delete item, is stored, shown again for that exhibitor only and kept
 * across a simulated restart. restart clears NoteService's static instance by reflection so the
 * next getInstance builds a new one; start calls it before each test, and the tests call it again
 * midway.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.services.FairService;
import no.prinelor.libvaremesse.services.NoteService;

@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {

	/** A new app start: the note service singleton goes, the next one opens notes-db again. */
	public static void restart() throws Exception {
		// Reflection reaches the private field; a static field is set with null as the target
		// object.
		Field instance = NoteService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Clicks the view with this description (a bar item) under v. */
	public static boolean click(View v, String description) {
		// Depth-first: clicks the first view whose content description equals the text and returns
		// the click's result, or false when nothing under v matches.
		if (description.equals(v.getContentDescription())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), description)) {
				return true;
			}
		}
		return false;
	}

	@Before
	public void start() throws Exception {
		restart();
		// Waits until the home screen has the fair, so exhibitors can be looked up by id.
		AppRun.awaitFair(AppRun.startToHome());
	}

	/** Opens the detail the way the exhibitor list does. */
	private static EditText open(long exhibitor) {
		FairService fair = VaremesseApplication.getFairService();
		// The exhibitor is selected on the service before the activity is built without an intent.
		fair.setExhibitorCurrentlySelectedForDetail(fair.getExhibitorById(exhibitor));
		Activity detail = Robolectric.buildActivity(ExhibitorDetailActivity.class).setup().get();
		return (EditText) detail.findViewById(R.id.editTextViewNoteListItemText);
	}

	/** Touches the note field, types, and leaves the contextual bar by its Done or Delete item. */
	private static void write(long exhibitor, String text, String leaveBy) {
		EditText field = open(exhibitor);
		// The tap brings up the contextual bar whose Done or Delete item is then clicked.
		AppRun.tap(field);
		field.setText(text);
		// Fails the test when no view under the root carries the description.
		assertTrue(click(field.getRootView(), leaveBy));
	}

	private static String shown(long exhibitor) {
		return open(exhibitor).getText().toString();
	}

	@Test
	public void noteSavedOnLeavingTheBarShowsAgainAndAfterRestart() throws Exception {
		write(501, "Ask about radar", "Done");
		assertEquals("Ask about radar", shown(501));
		// Another exhibitor's field stays empty.
		assertEquals("", shown(503));
		restart();
		assertEquals("Ask about radar", shown(501));
	}

	@Test
	public void emptyTextAndTrashDeleteTheNote() throws Exception {
		write(501, "Radar", "Done");
		write(503, "Charts", "Done");
		// Saving empty text deletes the first note and Delete removes the second even with text
		// typed, so after a restart the store holds zero notes.
		write(501, "", "Done");
		write(503, "Charts again", "Delete");
		restart();
		assertEquals("", shown(501));
		assertEquals("", shown(503));
		assertEquals(0, NoteService.getInstance(RuntimeEnvironment.getApplication()).noteCount());
	}
}
