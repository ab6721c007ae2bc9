/*
 * Holds one note written about an exhibitor: a row id, the exhibitor's id and name, the note text
 * and a flag marking it for deletion. Every field is a boxed type, so any of them may be null, as
 * after the no-argument or id-only constructor.
 */
package no.prinelor.libvaremesse.dao;

public class Note {
    private Long id;
    private Integer exhibitorId;
    private String exhibitorName;
    private String noteText;
    private Boolean checkedForDeletion;

    public Note() {
    }

    public Note(Long id) {
        this.id = id;
    }

    public Note(Long id, Integer exhibitorId, String exhibitorName, String noteText, Boolean checkedForDeletion) {
        this.id = id;
        this.exhibitorId = exhibitorId;
        this.exhibitorName = exhibitorName;
        this.noteText = noteText;
        this.checkedForDeletion = checkedForDeletion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(Integer exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getExhibitorName() {
        return exhibitorName;
    }

    public void setExhibitorName(String exhibitorName) {
        this.exhibitorName = exhibitorName;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public Boolean getCheckedForDeletion() {
        return checkedForDeletion;
    }

    public void setCheckedForDeletion(Boolean checkedForDeletion) {
        this.checkedForDeletion = checkedForDeletion;
    }

    /**
     * Unlike getCheckedForDeletion, which returns the raw Boolean, this treats a null flag as
     * false, so callers can test it without a null check.
     */
    public boolean isCheckedForDeletion() {
        return this.checkedForDeletion == null ? false : checkedForDeletion;
    }
}
