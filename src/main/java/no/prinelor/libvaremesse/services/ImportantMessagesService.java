/*
 * Counts how many of the cached fair's messages were published after a last-read time kept in
 * private shared preferences, and exposes those messages through a single instance.
 */
package no.prinelor.libvaremesse.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

import no.prinelor.libvaremesse.models.data.Message;
import no.prinelor.libvaremesse.services.events.EventPublisher;
import no.prinelor.libvaremesse.util.DateHelper;

public class ImportantMessagesService extends EventPublisher<List<Message>> {
    private static ImportantMessagesService instance;

    //reference to the context
    private Context context;

    //String that will be used to look for our preferences
    private static final String PREFERENCES_NAME = "no.prinelor.nsa.message";

    //Preferences keys lastReadImportantMessages
    private static final String LAST_READ_NAME = "lastReadImportantMessages";

    /**
     * The first context is kept for all later calls.
     */
    public static ImportantMessagesService getInstance(Context context){
        if (instance == null){
            instance = new ImportantMessagesService(context);
        }
        return instance;
    }

    private ImportantMessagesService(Context context){
        this.context = context;
    }

    /**
     * Null while FairService has no fair cached.
     */
    public List<Message> getImportantMessages() {
        return FairService.getInstance(context).getMessages();
    }

    public boolean isThereAnyMessages() {
        List<Message> importantMessages = getImportantMessages();

        return importantMessages != null && importantMessages.size() > 0;
    }

    /**
     * Zero when there are no messages. Without a context every message counts; with one, only
     * messages whose start-publish date is strictly later than the last-read time count, so a
     * message published at exactly that instant is not unread.
     */
    public int getUnreadMessagesCount() {
        int countUnreadMessages = 0;

        List<Message> importantMessages = getImportantMessages();

        //only if there are any messages
        if ((importantMessages != null) && (importantMessages.size() > 0)) {
            //will assume that all are unread in case something goes wrong
            if (context == null) {
                countUnreadMessages = importantMessages.size();
            } else {
                Date lastRead = getLastReadDate();

                //no read date stored, so all are unread
                if (lastRead == null) {
                    countUnreadMessages = importantMessages.size();
                } else {
                    //count messages published after the last read date
                    for (Message m : importantMessages) {
                        Date messageDate = DateHelper.getDateFromString(m.getStartPublish());
                        if (messageDate.compareTo(lastRead) > 0) {
                            countUnreadMessages++;
                        }
                    }
                }
            }
        }

        return countUnreadMessages;
    }

    public void setLastReadDate(Date lastReadDate) {
        if (context != null && lastReadDate != null) {
            SharedPreferences preferences = getPreferences();
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putLong(LAST_READ_NAME, lastReadDate.getTime());
            // commit writes synchronously before returning.
            preferencesEditor.commit();
        }
    }

    /**
     * When nothing is stored, the default 0 yields the epoch, so this returns null only without a
     * context, and then every message dated after the epoch counts as unread.
     */
    public Date getLastReadDate() {
        Date lastRead = null;

        if (context != null) {
            SharedPreferences preferences = getPreferences();
            lastRead = new Date(preferences.getLong(LAST_READ_NAME, 0));
        }

        return lastRead;
    }

    private SharedPreferences getPreferences() {
        return context == null ? null : context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
    }

    private Date getNewDate(){
        return DateHelper.GetUTCdatetimeAsDate();
    }
}
