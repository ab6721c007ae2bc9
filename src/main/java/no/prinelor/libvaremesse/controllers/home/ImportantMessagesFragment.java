/*
 * Home-screen button for the important messages screen that hides itself when the message service
 * reports no messages and otherwise shows an unread-count badge. The views are looked up and
 * hidden when the view is created. Each resume requests the fair's stands and exhibitors list,
 * with this fragment as the callback, and also checks the message service at once. A successful
 * load repeats that check, so the state is refreshed again after the fair data arrives.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.fragments.BaseButtonFragment;
import no.prinelor.libvaremesse.controllers.messages.ImportantMessagesActivity;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.services.ImportantMessagesService;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.util.Roboto;

public class ImportantMessagesFragment extends BaseButtonFragment implements DataCallback<Fair> {

    private RelativeLayout relativeLayoutImportantMessageFragmentUnreadMessages;
    private TextView textViewImportantMessageUnreadMessagesCount;

    public ImportantMessagesFragment() {
        super(R.layout.home_screen_fragment_important_messages, ImportantMessagesActivity.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews();
    }

    private void initializeViews() {
        relativeLayoutImportantMessageFragmentUnreadMessages = (RelativeLayout)getView().findViewById(R.id.relativeLayoutImportantMessageFragmentUnreadMessages);
        textViewImportantMessageUnreadMessagesCount = (TextView)getView().findViewById(R.id.textViewImportantMessageUnreadMessagesCount);
        textViewImportantMessageUnreadMessagesCount.setTypeface(Roboto.regular());
        hideMe();
    }

    @Override
    public void onResume() {
        super.onResume();

        // showImportantMessagesIfAny needs the activity for the service lookup and the views found
        // in initializeViews, so nothing runs without both.
        if (getActivity() != null && getView() != null) {
            VaremesseApplication.getFairService().getStandsAndExhibitorsList(this);
            showImportantMessagesIfAny();
        }
    }

    private void showImportantMessagesIfAny() {
        if(isNotAnyMessages()) {
            hideMe();
        }
        else
        {
            showMe();
            displayUnreadMessagesIfAny();
        }
    }

    private boolean isNotAnyMessages() {
        // Only an explicit false counts as no messages; a null answer gives false here, so the
        // button stays shown and showMe is called.
        Boolean anyMessages = ImportantMessagesService.getInstance(getActivity().getApplicationContext()).isThereAnyMessages();
        return anyMessages != null && !anyMessages;
    }

    private void displayUnreadMessagesIfAny() {
        Integer unreadCount = ImportantMessagesService.getInstance(getActivity().getApplicationContext()).getUnreadMessagesCount();
        // A null count, or a count of zero or less, hides the badge; a count of 3 shows the text
        // "3".
        if(unreadCount != null && unreadCount > 0) {
            relativeLayoutImportantMessageFragmentUnreadMessages.setVisibility(View.VISIBLE);
            textViewImportantMessageUnreadMessagesCount.setText(unreadCount + "");
        }
        else {
            relativeLayoutImportantMessageFragmentUnreadMessages.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Fair value) {
        // If the result arrives after the fragment was removed, getActivity() would be null in the
        // service lookups, so the check is skipped.
        if (isAdded()) {
            showImportantMessagesIfAny();
        }
    }

    @Override
    public void onError(Object error) {

    }
}
