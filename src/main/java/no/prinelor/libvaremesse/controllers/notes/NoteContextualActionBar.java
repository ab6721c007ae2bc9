package no.prinelor.libvaremesse.controllers.notes;

/**
 * NoteListAdapter calls this when a delete checkbox changes, so the host can refresh its bar.
 */
public interface NoteContextualActionBar {
    /**
     * Updates the ActionBar, for example after a note's deletion checkbox has changed.
     */
    void updateActionBar();
}
