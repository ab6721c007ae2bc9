/*
 * Backs the notes list. Each row shows a note's text, its exhibitor's name, and either a button
 * that opens the exhibitor or, in edit mode, a deletion checkbox with editable text. The note list
 * is used by reference. Selection is kept on each Note as its checked-for-deletion flag, and
 * getSelectedCount, getSelectedList and deleteSelectedNotes all read that flag. Checkbox changes
 * write the flag and then call the NoteContextualActionBar, so the action bar can follow the
 * count. setInEditMode notifies the list so that every row rebinds, which is how rows switch
 * between read-only and edit layouts.
 */
package no.prinelor.libvaremesse.controllers.notes.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.ExhibitorDetailActivity;
import no.prinelor.libvaremesse.controllers.notes.NoteContextualActionBar;
import no.prinelor.libvaremesse.dao.Note;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.util.Roboto;

/**
 * Adapter for notes listview.
 */
public class NoteListAdapter extends BaseAdapter {
    /**
     * May be null. getCount, getItem and getItemId then act as if the list were empty.
     */
    private List<Note> noteList;

    private Context context;
    private boolean inEditMode;
    private NoteContextualActionBar noteContextualActionBar;

    public NoteListAdapter(Context context,
                           List<Note> noteList,
                           NoteContextualActionBar noteContextualActionBar) {
        this.noteList = noteList;
        this.context = context;
        this.noteContextualActionBar = noteContextualActionBar;
    }

    @Override
    public int getCount() {
        return this.noteList == null ? 0 : this.noteList.size();
    }

    @Override
    public Note getItem(int position) {
        return this.noteList == null ? null : this.noteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the note's exhibitor id, not its position, so two notes for the same exhibitor
        // share an id.
        return this.noteList == null ? -1 : this.noteList.get(position).getExhibitorId().intValue();
    }

    /**
     * Gets the total number of notes that are selected.
     */
    public int getSelectedCount() {
        // Scans every note on each call; for example, with five notes of which two are flagged, it
        // returns 2.
        int selected = 0;
        if (this.noteList != null)
        for (Note note : this.noteList) {
            /* Checks to see if a given note is selected for deletion. */
            if (note.isCheckedForDeletion()) {
                selected++;
            }
        }
        return selected;
    }

    /**
     * Gets a list all of the notes that are currently selected.
     */
    public List<Note> getSelectedList() {
        // Builds a new list on every call, keeping list order and skipping null entries. Callers
        // can change it without touching noteList.
        List<Note> selectedList = new ArrayList<Note>();
        if (this.noteList != null) {
            for (Note note : this.noteList) {
                if (note != null) {
                    /* Checks to see if a given note is selected for deletion. */
                    if (note.isCheckedForDeletion()) {
                        selectedList.add(note);
                    }
                }
            }
        }
        return selectedList;
    }

    /**
     * Deletes the notes that have been selected, i.e. deleting notes checked for deletion.
     */
    public void deleteSelectedNotes() {
        /*
         * Deletes the notes that have been checked for deletion in the list -
         * noteList.
         */
        this.noteList.removeAll(getSelectedList());
        // removeAll compares by equals against the very objects just collected, so the notes that
        // were flagged are removed. The notify then redraws the list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteViewHolder viewHolder = null;

        // A new view is inflated and its children looked up once; recycled views reuse the holder
        // stored in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notes_list_item, parent, false);

            viewHolder = new NoteViewHolder();
            viewHolder.editTextViewNoteText = (EditText) convertView.findViewById(R.id.editTextViewNoteListItemText);
            viewHolder.textViewNoteListExhibitorName = (TextView) convertView.findViewById(R.id.textViewNoteListExhibitorName);
            viewHolder.imageViewNoteListGoToExhibitor = (ImageView) convertView.findViewById(R.id.imageViewNoteListGoToExhibitor);
            viewHolder.checkBoxNoteListDeleteItem = (CheckBox) convertView.findViewById(R.id.checkBoxNoteListDeleteItem);
            viewHolder.relativeLayoutNoteListButtonGoToExhibitor = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutNoteListButtonGoToExhibitor);

            viewHolder.editTextViewNoteText.setTypeface(Roboto.regular());
            viewHolder.textViewNoteListExhibitorName.setTypeface(Roboto.regular());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoteViewHolder) convertView.getTag();
        }

        // Final so the touch, text and check listeners created below can capture this row's note.
        final Note noteItem = this.getItem(position);

        if (noteItem != null) {
            /* A recycled view may still carry the text watcher of the note it showed before. */
            if (viewHolder.textWatcher != null) {
                viewHolder.editTextViewNoteText.removeTextChangedListener(viewHolder.textWatcher);
                viewHolder.textWatcher = null;
            }
            viewHolder.editTextViewNoteText.setText(noteItem.getNoteText());
            viewHolder.editTextViewNoteText.setEnabled(false);
            // Every bind first resets the row to read-only defaults. Dropping the old check
            // listener before setChecked runs in edit mode keeps the recycled row from flagging
            // the note it showed before.
            viewHolder.checkBoxNoteListDeleteItem.setOnCheckedChangeListener(null);
            viewHolder.imageViewNoteListGoToExhibitor.setVisibility(View.VISIBLE);
            viewHolder.checkBoxNoteListDeleteItem.setVisibility(View.INVISIBLE);
            viewHolder.relativeLayoutNoteListButtonGoToExhibitor.setClickable(true);
            // DOWN tints the button with the overlay colour, and CANCEL or UP clear it, since 0 is
            // transparent. Only UP looks up the exhibitor by the note's exhibitor id, stores it as
            // the selected exhibitor and starts ExhibitorDetailActivity. Only UP returns true.
            viewHolder.relativeLayoutNoteListButtonGoToExhibitor.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    boolean returnValue = false;

                    /* When the user taps the go-to-exhibitor button, we switch to the exhibitor. */
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        changeBackgroundColorOfView(view, R.id.relativeLayoutNoteListButtonGoToExhibitor,
                                NoteListAdapter.this.context.getResources().getColor(R.color.overlay));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        changeBackgroundColorOfView(view, R.id.relativeLayoutNoteListButtonGoToExhibitor, 0);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        changeBackgroundColorOfView(view, R.id.relativeLayoutNoteListButtonGoToExhibitor, 0);

                        Stand exhibitor = VaremesseApplication.getFairService().getExhibitorById(noteItem.getExhibitorId().longValue());

                        VaremesseApplication.getFairService().setExhibitorCurrentlySelectedForDetail(exhibitor);
                        Intent startDetailActivity = new Intent(NoteListAdapter.this.context, ExhibitorDetailActivity.class);
                        NoteListAdapter.this.context.startActivity(startDetailActivity);

                        returnValue = true;
                    }

                    return returnValue;
                }

            });

            // Edit mode swaps the arrow for the checkbox, makes the text editable and removes the
            // touch listener, so tapping the button no longer opens the exhibitor.
            if (isInEditMode()) {
                boolean checkedForDeletion = noteItem.isCheckedForDeletion();
                viewHolder.checkBoxNoteListDeleteItem.setVisibility(View.VISIBLE);
                viewHolder.checkBoxNoteListDeleteItem.setChecked(checkedForDeletion);
                viewHolder.imageViewNoteListGoToExhibitor.setVisibility(View.INVISIBLE);
                viewHolder.editTextViewNoteText.setEnabled(true);
                viewHolder.relativeLayoutNoteListButtonGoToExhibitor.setOnTouchListener(null);

                // Copies each edit into the in-memory Note only; nothing here writes it to
                // storage. The watcher is kept in the holder so the next bind can detach it.
                viewHolder.textWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        noteItem.setNoteText(s.toString());
                    }
                };
                viewHolder.editTextViewNoteText.addTextChangedListener(viewHolder.textWatcher);

                // A final copy of the holder so the listeners below can reach this row's views.
                final NoteViewHolder holder = viewHolder;

                // Uses the position captured at bind time to set the note's flag. The notify then
                // rebinds rows, focus goes back to the text field, and the action bar is told to
                // recount.
                viewHolder.checkBoxNoteListDeleteItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton bv, boolean isChecked) {

                        if (noteContextualActionBar != null) {
                        /*
                         * Update that the note is checked for deletion or not
						 * depending on isChecked	
						 */
                            noteList.get(position).setCheckedForDeletion(isChecked);

                            notifyDataSetChanged();

                            holder.editTextViewNoteText.requestFocus();

                            NoteListAdapter.this.noteContextualActionBar.updateActionBar();
                        }
                    }
                });


                // In edit mode the button area acts as a larger target for the checkbox.
                // performClick toggles it, which fires the check listener above.
                viewHolder.relativeLayoutNoteListButtonGoToExhibitor.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder.checkBoxNoteListDeleteItem.performClick();
                    }
                });
            }

            // Set in both modes, after the mode-specific setup.
            viewHolder.textViewNoteListExhibitorName.setText(noteItem.getExhibitorName());
        }

        return convertView;
    }


    public boolean isInEditMode() {
        return this.inEditMode;
    }

    /**
     * Stores the mode and sends both notifications so every visible row rebinds and takes on the
     * new layout.
     */
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    private void changeBackgroundColorOfView(View view, int viewResourceId, int color) {
        // Called with the touched layout itself. findViewById also matches the view it is called
        // on, so the layout finds its own id.
        View v = view.findViewById(viewResourceId);
        v.setBackgroundColor(color);
    }


    /**
     * textWatcher has no view of its own. It holds the listener currently attached to the EditText
     * so the next bind can remove it.
     */
    private static class NoteViewHolder {
        EditText editTextViewNoteText;
        TextView textViewNoteListExhibitorName;
        ImageView imageViewNoteListGoToExhibitor;
        CheckBox checkBoxNoteListDeleteItem;
        RelativeLayout relativeLayoutNoteListButtonGoToExhibitor;
        TextWatcher textWatcher;
    }
}
