/*
 * Shows the important messages in a list and then records the moment they were viewed. onCreate
 * inflates the layout, looks up the list view and fills it through an adapter with the messages
 * held by ImportantMessagesService. It then stores the current time as the last-read date in that
 * same service.
 */
package no.prinelor.libvaremesse.controllers.messages;

import android.os.Bundle;

import java.util.Date;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.controllers.messages.adapters.ImportantMessageListAdapter;
import no.prinelor.libvaremesse.models.data.Message;
import no.prinelor.libvaremesse.services.ImportantMessagesService;
import no.prinelor.libvaremesse.util.LinearLayoutList;

public class ImportantMessagesActivity extends BaseSherlockActivity {

	private ImportantMessageListAdapter importantMessageListAdapter;
	
	private LinearLayoutList linearLayoutListImportantMessages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeViews, whose findViewById lookup would otherwise
		// find nothing.
		setContentView(R.layout.important_messages_activity);
		initializeViews();
		populateData();
		// Runs after the list is built, so the read date is stamped every time this screen is
		// created, even when there are no messages.
		updateLastReadDate();
	}
	
	private void initializeViews() {		
		linearLayoutListImportantMessages = (LinearLayoutList)findViewById(R.id.linearLayoutListImportantMessages);
	}
	
	private void populateData() {
		List<Message> importantMessages = ImportantMessagesService.getInstance( getApplicationContext() ).getImportantMessages();
		
		importantMessageListAdapter = new ImportantMessageListAdapter(this, importantMessages);
		
		linearLayoutListImportantMessages.setListAdapter(importantMessageListAdapter);
	}
	
	private void updateLastReadDate() {
		ImportantMessagesService.getInstance(getApplicationContext()).setLastReadDate( new Date() );
	}
}
