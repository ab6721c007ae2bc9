/*
 * Checks the important-messages path. With the served fair loaded, the home tile shows 2 unread. A
 * tap opens the message list, whose first intro is the welcome text and which shows two texts. A
 * home screen built afterwards hides the unread badge, since opening the list marks the messages
 * read.
 */
package no.prinelor.libvaremesse.controllers.messages;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportantMessagesActivityTest {

	@Test
	public void theServedFairFillsTheHomeScreenAndItsMessagesAreReadFromTheirTile() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		AppRun.awaitFair(home);
		// The unread badge is visible only while unread messages remain.
		assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutImportantMessageFragmentUnreadMessages).getVisibility());
		assertEquals("2", ((TextView) home.findViewById(R.id.textViewImportantMessageUnreadMessagesCount)).getText().toString());

		AppRun.tap(AppRun.fragmentView(home, R.id.homeImportantMessagesFragment));
		ImportantMessagesActivity messages = AppRun.follow(home, ImportantMessagesActivity.class);
		ViewGroup list = (ViewGroup) messages.findViewById(R.id.linearLayoutListImportantMessages);
		assertEquals("Welcome to the fair! Show your ticket from the app at the entrance.",
				((TextView) list.getChildAt(0).findViewById(R.id.textViewImportantMessageListItemIntro)).getText().toString());
		assertEquals(2, AppRun.shownTexts(list).size());

		// A new home screen is built so the badge state is read again from the start.
		HomeScreenActivity back = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		assertEquals(View.GONE, back.findViewById(R.id.relativeLayoutImportantMessageFragmentUnreadMessages).getVisibility());
	}
}
