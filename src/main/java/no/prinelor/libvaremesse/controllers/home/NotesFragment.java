/*
 * Home-screen button for the notes screen that shows how many notes are stored and hides itself
 * when there are none. The views come from the view built by the base class. The count is read
 * again on every resume, so it follows notes added or deleted on other screens.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.fragments.BaseButtonFragment;
import no.prinelor.libvaremesse.controllers.notes.NotesActivity;
import no.prinelor.libvaremesse.services.NoteService;

public class NotesFragment extends BaseButtonFragment {

    private FrameLayout frameLayoutHomeScreenNoteFragmentBackground;
	private TextView textViewNotesFragmentViewNotes;
    private TextView textHomeScreenNoteFragmentNoteCount;

    public NotesFragment() {
        super(R.layout.home_screen_fragment_notes, NotesActivity.class);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The lookups below rely on the view returned by the base class containing these ids.
		View baseView = super.onCreateView(inflater, container, savedInstanceState);
        frameLayoutHomeScreenNoteFragmentBackground = (FrameLayout) baseView.findViewById(R.id.frameLayoutHomeScreenNoteFragmentBackground);
		textViewNotesFragmentViewNotes = (TextView) baseView.findViewById(R.id.textViewNotesFragmentViewNotes);
        textHomeScreenNoteFragmentNoteCount = (TextView) baseView.findViewById(R.id.textHomeScreenNoteFragmentNoteCount);
		return baseView;
	}

    @Override
    public void onResume() {
        super.onResume();
        initializeNoteCount();
    }

    private void initializeNoteCount() {
        // getActivity() is only read while the fragment is resuming, when it is attached.
        int noteCount = NoteService.getInstance(getActivity().getApplicationContext()).noteCount();
        // A count of 0 clears the text and hides the button; 1 uses the singular string; 4, for
        // example, is filled into the plural string.
        if(noteCount == 0) {
            textHomeScreenNoteFragmentNoteCount.setText("");
            hideMe();
        }
        else {
            showMe();
            if(noteCount > 1) {
                textHomeScreenNoteFragmentNoteCount.setText(String.format(getString(R.string.notes_count_plural), noteCount));
            }
            else {
                textHomeScreenNoteFragmentNoteCount.setText(String.format(getString(R.string.notes_count_singular), noteCount));
            }

        }
    }
}
