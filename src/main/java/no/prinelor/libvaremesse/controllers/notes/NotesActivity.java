/*
 * Lists the saved notes and lets the user delete several at once through a contextual action bar.
 * Notes are loaded from NoteService once at creation and handed to NoteListAdapter, which calls
 * updateActionBar through the NoteContextualActionBar interface whenever a deletion checkbox
 * changes. The edit menu item puts the adapter into edit mode and starts action mode. Invalidating
 * the mode re-runs onPrepareActionMode, which titles the bar with the selected count. The trash
 * item deletes the selected notes from the service, then from the adapter, and finishing the mode
 * takes the adapter out of edit mode.
 */
package no.prinelor.libvaremesse.controllers.notes;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.controllers.notes.adapter.NoteListAdapter;
import no.prinelor.libvaremesse.dao.Note;
import no.prinelor.libvaremesse.services.NoteService;

public class NotesActivity extends BaseSherlockActivity implements NoteContextualActionBar {
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;

    private NoteListAdapter noteListAdapter;
    private ListView noteListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_list_activity);
        initializeViews();
        initializeContextualActionBar();
    }

    /**
     * Initializes the various views used in the activity.
     */
    private void initializeViews() {
        NoteService noteService = NoteService.getInstance(getApplicationContext());
        List<Note> notes = noteService.getNotes();

        this.noteListView = (ListView) findViewById(R.id.listViewNotesActivity);
        // Lets the note EditText inside each row take focus instead of the row capturing it.
        this.noteListView.setItemsCanFocus(true);

        // The activity is passed twice: once as the Context for inflating rows and starting
        // activities, and once as the listener told about checkbox changes.
        this.noteListAdapter = new NoteListAdapter(this, notes, this);
        this.noteListView.setAdapter(noteListAdapter);
    }

    /**
     * Initializes the callback used when displaying the contextual ActionBar (CAB).
     */
    private void initializeContextualActionBar() {
        // Only builds the callback. It is used later, when displayEditMode starts action mode, so
        // it must exist before the edit menu item is tapped.
        this.actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater menuInflater = getSupportMenuInflater();
                menuInflater.inflate(R.menu.note_exhibitor_menu, menu);
                return true;
            }

            public boolean onPrepareActionMode(ActionMode mode,
                                               Menu menu) {
                // The title is cleared and the delete icon set to its disabled look first. Both
                // are overwritten only when something is selected; with 3 notes checked, the title
                // becomes notes_selected formatted with 3 and the icon turns active.
                boolean result = true;
                mode.setTitle("");

                if (menu != null || menu.getItem(0) != null) {
                    menu.getItem(0).setIcon(
                            getResources().getDrawable(R.drawable.icon_delete_disable));
                }

                if (noteListAdapter != null &&
                        noteListAdapter.getSelectedCount() > 0) {
                    mode.setTitle(
                            String.format(
                                    getString(R.string.notes_selected),
                                    noteListAdapter.getSelectedCount()));

                    menu.getItem(0).setIcon(
                            getResources().getDrawable(R.drawable.icon_delete));
                } else {
                    // With nothing selected the method returns false, which under the
                    // ActionMode.Callback contract reports that the menu was not updated.
                    result = false;
                }

                return result;
            }

            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                boolean handled = false;
                if (item.getItemId() == R.id.noteExhibitorMenuTrashItem) {
                    deleteAllNotesThatAreSelected();
                    handled = true;
                }
                return handled;
            }

            // Runs on any exit from action mode, whether after a delete or a user dismissal. It
            // returns rows to read-only mode and clears actionMode, so later updateActionBar calls
            // do nothing.
            public void onDestroyActionMode(ActionMode mode) {
                if (noteListAdapter != null) {
                    noteListAdapter.setInEditMode(false);
                }
                actionMode = null;
            }
        };
    }

    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.notes_list_action_bar_menu, menu);
        return true;
    }

    /**
     * Handles the ActionBar clicks.
     *
     * @param item the selected menu item
     * @return true if the event is consumed, false if the event is not consumed
     */
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == R.id.menuNotesListEditModeItem) {
            displayEditMode();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void displayEditMode() {
        // With no adapter, neither edit mode nor action mode starts.
        if (noteListAdapter != null) {
            noteListAdapter.setInEditMode(true);
            this.actionMode = startActionMode(this.actionModeCallback);
        }
    }

    /**
     * Called by the adapter after each checkbox change. Invalidating makes the mode call
     * onPrepareActionMode again, which refreshes the count and icon.
     */
    @Override
    public void updateActionBar() {
        if (this.actionMode != null) {
            this.actionMode.invalidate();
        }
    }

    /**
     * The method is used by the contextual ActionBar, and will handle deleting
     * multiple selected notes.
     */
    private void deleteAllNotesThatAreSelected() {
        NoteService noteService = NoteService.getInstance(getApplicationContext());

        // The notes are removed from storage by id first, and then the same selection is removed
        // from the adapter's in-memory list so the view matches.
        List<Note> notesSelected = this.noteListAdapter.getSelectedList();
        for (Note note : notesSelected) {
            noteService.deleteNoteById(note.getId());
        }

        this.noteListAdapter.deleteSelectedNotes();
        this.noteListAdapter.notifyDataSetChanged();

        // Only reachable from the action mode's trash item, so actionMode is set here. Finishing
        // triggers onDestroyActionMode, which leaves edit mode.
        this.actionMode.finish();
    }
}
