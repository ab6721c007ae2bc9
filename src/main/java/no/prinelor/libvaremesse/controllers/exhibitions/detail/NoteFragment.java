/*
 * Edits a free-text note for the currently selected exhibitor, stored through NoteService under
 * the exhibitor id. onViewCreated runs fixed steps: get the service, find the field, load any
 * saved note, attach the touch handler, then build the action-mode callback. Touching the field
 * starts one contextual action bar and shows the keyboard. Ending that mode saves the text, or
 * deletes the note when the text is empty, hides the keyboard and disables the field for 500 ms.
 * The trash action clears the text and deletes the note.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.common.base.Strings;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.dao.Note;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.services.NoteService;

public class NoteFragment extends BaseFragment {

    private EditText editTextViewNoteListItemText;
    /**
     * Non-null only while edit mode is active; showEditMode checks it so a second touch does not
     * start another mode.
     */
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;
    private Stand exhibitorItem;
    private NoteService noteService;

    public NoteFragment() {
	super(R.layout.exhibitor_detail_note_fragment);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

	super.onViewCreated(view, savedInstanceState);

	// Must be assigned before populateData, which reads the note through it.
	noteService = NoteService.getInstance(getActivity().getApplicationContext());

	initializeViews();
	populateData();
	initializeNoteClickCallbacks();
	createEditModeContextualActionBar();
    }

    private void initializeViews() {
	editTextViewNoteListItemText = (EditText) getView().findViewById(R.id.editTextViewNoteListItemText);
    }

    private void populateData() {

	exhibitorItem = VaremesseApplication.getFairService().getExhibitorCurrentlySelectedForDetail();

	// Null when nothing is stored, and the field is then left empty.
	Note currentNote = noteService.getNote(exhibitorItem.getExhibitorId());

	if (currentNote != null) {
	    editTextViewNoteListItemText.setText(currentNote.getNoteText());
	}
    }

    private void initializeNoteClickCallbacks() {
	editTextViewNoteListItemText.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		editTextViewNoteListItemText.setFocusable(true);
		showEditTextInsteadOfTextView();
		return false;
	    }
	});

	editTextViewNoteListItemText.setEnabled(true);
	// Starts unfocusable, so focus only comes from a touch; the listener makes it focusable and
	// nothing here turns that off again.
	editTextViewNoteListItemText.setFocusable(false);
    }

    private void showTextViewInsteadOfEditText() {
	// The field ignores input for 500 ms after edit mode ends, then is enabled again on the thread
	// that created the Handler.
	editTextViewNoteListItemText.setEnabled(false);

	// Re-enable the EditText after a short delay:
	Handler handler = new Handler();
	handler.postDelayed(new Runnable() {
	    public void run() {
		editTextViewNoteListItemText.setEnabled(true);
	    }
	}, 500);
    }

    private void showEditTextInsteadOfTextView() {
	editTextViewNoteListItemText.requestFocusFromTouch();
	showEditMode();
    }

    private void createEditModeContextualActionBar() {
	this.actionModeCallback = new ActionMode.Callback() {
	    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.note_exhibitor_menu, menu);
		return true;
	    }

	    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False means the menu was not changed while preparing.
		return false;
	    }

	    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// deleteNote runs first, then finish() triggers onDestroyActionMode. That calls saveNote
		// on the now empty text, so the save path deletes again instead of writing a note.
		if (item.getItemId() == R.id.noteExhibitorMenuTrashItem) {
		    deleteNote();
		    mode.finish();
		    return true;
		}
		return false;
	    }

	    public void onDestroyActionMode(ActionMode mode) {
		// Cleared before saving so the next touch can start a fresh mode.
		actionMode = null;

		// when going back to text mode -> save and display:
		saveTextAndDisplayTextView();
	    }
	};
    }

    private void showEditMode() {
	if (actionMode == null) {
	    actionMode = getSherlockActivity().startActionMode(actionModeCallback);

	    // display keyboard:
	    showKeyboard();
	}
    }

    private void saveTextAndDisplayTextView() {
	// save note, hide keyboard, display textview:
	saveNote();
	hideKeyboard();
	showTextViewInsteadOfEditText();
    }

    private void saveNote() {
	String currentNoteText = editTextViewNoteListItemText.getText().toString();
	// An erased note is removed rather than stored as blank text.
	if (Strings.isNullOrEmpty(currentNoteText)) {
	    // delete note if empty / null:
	    noteService.deleteNote(exhibitorItem.getExhibitorId());
	} else {
	    // The stand name is stored with the note text.
	    noteService.createOrUpdateNote(exhibitorItem.getExhibitorId(), exhibitorItem.getStandName(), currentNoteText);
	}
    }

    private void deleteNote() {
	editTextViewNoteListItemText.setText("");
	noteService.deleteNote(exhibitorItem.getExhibitorId());
	hideKeyboard();
	showTextViewInsteadOfEditText();
    }

    private void hideKeyboard() {
	InputMethodManager imm = (InputMethodManager) getSherlockActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(editTextViewNoteListItemText.getWindowToken(), 0);
    }

    private void showKeyboard() {
	InputMethodManager imm = (InputMethodManager) getSherlockActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.showSoftInput(editTextViewNoteListItemText, 0);
    }
}
