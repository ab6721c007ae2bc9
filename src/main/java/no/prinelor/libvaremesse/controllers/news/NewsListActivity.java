/*
 * Lists news fetched from TradeWindNewsService in an expandable list whose groups stay expanded.
 * onCreate looks up the views and starts the fetch with the progress bar showing. On success the
 * groups are reversed, bound through NewsListAdapter and expanded, and only then are the click
 * listeners installed. Tapping a child stores its NewsItem in NewsDetailActivity's static field
 * and starts that activity, which reads it back. The menu's refresh item clears the adapter and
 * fetches again.
 */
package no.prinelor.libvaremesse.controllers.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Collections;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.controllers.news.adapters.NewsListAdapter;
import no.prinelor.libvaremesse.models.data.NewsItem;
import no.prinelor.libvaremesse.models.data.NewsList;
import no.prinelor.libvaremesse.services.TradeWindNewsService;
import no.prinelor.libvaremesse.services.events.DataCallback;

public class NewsListActivity extends BaseSherlockActivity {

	private NewsListAdapter newsListAdapter;
	
	private ExpandableListView listViewDailyNews;
	private ProgressBar progressBarDailyNewsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_news_list_activity);
		initializeViews();
		fetchNewsFromTradeWinds();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		// This menu resource supplies the menuItemTrainScheduleRefresh item that
		// onOptionsItemSelected matches to trigger a reload.
		menuInflater.inflate(R.menu.directions_train_schedule_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		if ( item.getItemId() == android.R.id.home ) {
			onBackPressed();
		} else if ( item.getItemId() == R.id.menuItemTrainScheduleRefresh ) {
			refreshDailyNews();
		} else {
			// Returning false passes unknown items on to other handlers.
			handled = false;
		}
		
		return handled;
	}
	
	private void refreshDailyNews() {
		// The adapter is null until the first successful load, hence the guard.
		if ( newsListAdapter != null ) newsListAdapter.clearItems();
		fetchNewsFromTradeWinds();
	}
	
	private void initializeViews() {		
		listViewDailyNews = (ExpandableListView)findViewById(R.id.listViewDailyNews);
		progressBarDailyNewsList = (ProgressBar)findViewById(R.id.progressBarDailyNewsList);
	}
	
	private void fetchNewsFromTradeWinds() {
		progressBarDailyNewsList.setVisibility(View.VISIBLE);
		
		TradeWindNewsService.fetchLatestNews( new DataCallback<List<NewsList>>() {
			@Override
			public void onSuccess(List<NewsList> newsList) {
				populateNewsList(newsList);
			}
			@Override
			public void onError(Object error) {
				// On error only the progress bar is hidden; any list already shown stays as it is.
				progressBarDailyNewsList.setVisibility(View.GONE);
			}
		});
	}
	
	private void populateNewsList(List<NewsList> newsList) {
		// A null or empty result changes nothing, so the progress bar stays visible and any
		// earlier adapter remains.
		if ( newsList != null && newsList.size() > 0 ) {
			progressBarDailyNewsList.setVisibility(View.GONE);
			
			// Reverses in place, so the list the service delivered is itself reordered; groups A,
			// B, C display as C, B, A.
			Collections.reverse(newsList);
			
			newsListAdapter = new NewsListAdapter( getApplicationContext(), newsList );
			listViewDailyNews.setAdapter(newsListAdapter);
			
			// Every group is expanded so all children show without a tap.
			for ( int i = 0; i < newsListAdapter.getGroupCount(); i++ ) {
				listViewDailyNews.expandGroup(i);
			}
			
			// Installed only after the adapter exists, because the child handler reads
			// newsListAdapter.
			activateListClickListener();
		}
	}
	
	private void activateListClickListener() {
		listViewDailyNews.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so groups cannot be collapsed.
				return true;
			}
		});
		
		listViewDailyNews.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				NewsItem newsItem = newsListAdapter.getChild(groupPosition, childPosition);
				Intent startDailyNewsDetailActivityIntent = new Intent( getApplicationContext(), NewsDetailActivity.class );
				// The item is handed over through the static field rather than the Intent, so it
				// must be set before startActivity.
				NewsDetailActivity.setCurrentNewsItem(newsItem);
				startActivity( startDailyNewsDetailActivityIntent );
				return true;
			}
		});
	}

}
