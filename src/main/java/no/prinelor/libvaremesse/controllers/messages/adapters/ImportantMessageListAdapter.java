/*
 * Adapts a list of Message objects for display, one row per message showing only its intro text in
 * the Roboto regular typeface. A null list is treated as empty. Rows are recycled: a new row is
 * inflated only when no old view is offered, and its TextView is cached in a view holder stored as
 * the row's tag.
 */
package no.prinelor.libvaremesse.controllers.messages.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.models.data.Message;
import no.prinelor.libvaremesse.util.Roboto;

public class ImportantMessageListAdapter extends BaseAdapter {

	private Context context;
	private List<Message> importantMessages;
	
	public ImportantMessageListAdapter(Context context, List<Message> importantMessages) {
		
		this.context = context;	
		this.importantMessages = importantMessages;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list renders nothing instead of throwing.
		return importantMessages != null ? importantMessages.size() : 0;
	}

	@Override
	public Message getItem(int i) {
		// Returns null for a null or empty list; otherwise the index goes straight to List.get.
		Message importantMessage = null;
		
		if ( importantMessages != null && importantMessages.size() > 0 ) {
			importantMessage = importantMessages.get(i);
		}
		
		return importantMessage;
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id names a slot, not a particular message, if the
		// list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ImportantMessageViewHolder viewHolder;
		
		if ( view == null ) {
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
            // Passing the parent with attachToRoot false applies its layout params while leaving
            // it to the list to attach the row.
            view = li.inflate(R.layout.important_messages_list_item, viewGroup, false);
            
            viewHolder = new ImportantMessageViewHolder();
            viewHolder.textViewImportantMessageListItemIntro = (TextView) view.findViewById(R.id.textViewImportantMessageListItemIntro);
                       
            // The typeface is set once at inflation; recycled rows keep it.
            viewHolder.textViewImportantMessageListItemIntro.setTypeface( Roboto.regular() );
            
            view.setTag(viewHolder);
		} else {
			viewHolder = (ImportantMessageViewHolder)view.getTag();
		}
		
		Message importantMessage = getItem(i);
		
		if ( importantMessage != null ) {
			viewHolder.textViewImportantMessageListItemIntro.setText( importantMessage.getIntro() );
		}
		
		return view;
	}
	
	/**
	 * Caches the looked-up TextView so recycled rows skip findViewById.
	 */
	static class ImportantMessageViewHolder {
		TextView textViewImportantMessageListItemIntro;
    }
}
