/*
 * Robolectric tests for the ticket flow: home tile, ticket list, login, ticket detail and the shop
 * and registration web pages. TicketsListActivity starts LoginActivity when nobody is signed in.
 * signIn fills in the form and waits for the answer. back hands a finished activity's result to
 * the one that started it, which the tests must do by hand. The tests cover wrong and right
 * passwords, the offline notice, a QR code decoded with ZXing, the watermark dialog, logout, the
 * Bearer header sent to the shop, web view history and signing in after registration.
 */
package no.prinelor.libvaremesse.controllers.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.controllers.tickets.webview.WebViewActivity;
import no.prinelor.libvaremesse.services.TicketService;
import no.prinelor.libvaremesse.util.view.AnimatedWatermarkDialog;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

	/** Signs the visitor in with the given password and waits for the service's answer. */
	private static void signIn(final LoginActivity login, String password) {
		((EditText) login.findViewById(R.id.email)).setText("visitor@example.com");
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The wait ends when the login finishes, meaning the answer was accepted, or when the
		// button is enabled again, meaning an answer came back without closing. idleUntil's result
		// is not asserted here; callers check the outcome themselves.
		login.findViewById(R.id.sign_in_button).performClick();
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing() || login.findViewById(R.id.sign_in_button).isEnabled();
			}
		});
	}

	/** Hands the finished activity's result to the one that started it. */
	private static void back(Activity to, Activity from) {
		// Uses the starter's request intent together with the result code and intent that from set
		// before finishing.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * The list opens the login by itself; fair2020 is the password the stub accepts, and returning
	 * the result makes the list show the tickets.
	 */
	private static TicketsListActivity signedInList() {
		TicketsListActivity list = Robolectric.setupActivity(TicketsListActivity.class);
		LoginActivity login = AppRun.follow(list, LoginActivity.class);
		signIn(login, "fair2020");
		back(list, login);
		return list;
	}

	private static List<String> texts(Activity a) {
		// android.R.id.content is the root of the activity's own layout, so action bar texts are
		// not included.
		return AppRun.shownTexts(a.findViewById(android.R.id.content));
	}

	private static ShadowWebView page(Activity from) {
		// Follows the WebViewActivity that from started and returns its web view's shadow, so
		// tests can read the loaded URL and headers.
		return shadowOf((WebView) AppRun.follow(from, WebViewActivity.class).findViewById(R.id.webview));
	}

	@Test
	public void tileOpensListWhoseLoginRefusesWrongPasswordThenShowsTickets() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		View tile = home.getSupportFragmentManager().findFragmentById(R.id.homeTicketsFragment).getView();
		((ViewGroup) tile).getChildAt(0).performClick();
		TicketsListActivity list = AppRun.follow(home, TicketsListActivity.class);
		LoginActivity login = AppRun.follow(list, LoginActivity.class);
		// A refused password leaves the login open and shows the wrong-credentials text.
		signIn(login, "wrong");
		assertFalse(login.isFinishing());
		assertTrue(texts(login).contains(login.getString(R.string.login_wrong_credentials)));

		signIn(login, "fair2020");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		back(list, login);
		// Expected order: attendee, company, the two tickets, then the upgrade and log-out texts.
		assertEquals(Arrays.asList("Kari Nordmann", "Fjordline Example AS", "Day pass 16 November", "Opening conference",
				list.getString(R.string.upgrade_tickets), list.getString(R.string.tickets_log_out)), texts(list));

		// Last, as the flag stays on for this class.
		VaremesseApplication.disableTicketsInApp();
		// A fresh home is built after the flag is set; pass(Duration.ZERO) runs tasks already
		// posted before the tile is checked.
		home = Robolectric.setupActivity(HomeScreenActivity.class);
		AppRun.pass(Duration.ZERO);
		assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.homeTicketsFragment).getView().isShown());
	}

	@Test
	public void offlineNoticeShowsAboveTheStoredTickets() {
		TicketsListActivity list = signedInList();
		// The network is removed after signing in, so the second list is created offline. Indices
		// 2 to 4 skip the attendee and company: the notice comes before the first stored ticket.
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list = Robolectric.setupActivity(TicketsListActivity.class);
		assertEquals(Arrays.asList(list.getString(R.string.no_internet_error), "Day pass 16 November"), texts(list).subList(2, 4));
	}

	@Test
	public void ticketRowShowsTicketWithDecodableQrCodeAndWatermark() throws Exception {
		TicketsListActivity list = signedInList();
		((ViewGroup) list.findViewById(R.id.ticket_container)).getChildAt(1).performClick();
		TicketsDetailActivity detail = AppRun.follow(list, TicketsDetailActivity.class);
		assertEquals(Arrays.asList("Opening conference", "Kari Nordmann", "Fjordline Example AS"), texts(detail).subList(0, 3));

		Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
		int w = qr.getWidth();
		int[] px = new int[w * qr.getHeight()];
		// Copies the bitmap row by row into px with a stride of w, so pixel (x, y) is px[y * w +
		// x], the layout RGBLuminanceSource reads.
		qr.getPixels(px, 0, w, 0, 0, w, qr.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(w, qr.getHeight(), px);
		assertEquals("VM2020-VIS-0001-OC", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		// No quiet zone: the corner finder pattern starts within the rounding of the module size.
		int corner = 0;
		// Walks down the diagonal from the top-left corner to the first black pixel. The assertion
		// then needs that pixel within an eighth of the width; for w = 200, corner must stay below
		// 25.
		while (px[corner * w + corner] != Color.BLACK) {
			corner++;
		}
		assertTrue(corner * 8 < w);

		detail.findViewById(R.id.show_animated_watermark_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The button must open an AnimatedWatermarkDialog that is showing, with an animation set
		// on its watermark view.
		assertTrue(dialog instanceof AnimatedWatermarkDialog && dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.watermark).getAnimation());
	}

	@Test
	public void logOutClearsTokenAndTicketsAndCancelledLoginClosesTheList() {
		TicketsListActivity list = signedInList();
		// Logging out leaves no signed-in user and no stored tickets, and the list starts the
		// login again.
		list.findViewById(R.id.log_out).performClick();
		TicketService service = VaremesseApplication.getTicketService(list);
		assertFalse(service.userIsLoggedIn(list));
		assertEquals(0, service.loadTickets(list).numberOfTickets());

		LoginActivity login = AppRun.follow(list, LoginActivity.class);
		// Backing out of the login and returning its result makes the list finish.
		login.onBackPressed();
		back(list, login);
		assertTrue(list.isFinishing());
	}

	@Test
	public void buyRowOpensTheShopWithTheBearerToken() {
		TicketsListActivity list = signedInList();
		((ViewGroup) list.findViewById(R.id.ticket_container)).getChildAt(2).performClick();
		// The shop page gets the token from the sign-in as a Bearer Authorization header.
		assertEquals("Bearer tok-visitor-7f3a91", page(list).getLastAdditionalHttpHeaders().get("Authorization"));
	}

	@Test
	public void aLinkInThePageLoadsOnceAndBackStepsOnePage() {
		LoginActivity login = AppRun.follow(Robolectric.setupActivity(TicketsListActivity.class), LoginActivity.class);
		login.findViewById(R.id.forgot_credentials_button).performClick();
		WebViewActivity page = AppRun.follow(login, WebViewActivity.class);
		WebView view = (WebView) page.findViewById(R.id.webview);
		String link = TicketService.FORGOT_CREDENTIALS_URL + "#sent";
		// Returning true means the client handles the link itself rather than letting the web view
		// load it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		shadowOf(view).pushEntryToHistory(TicketService.FORGOT_CREDENTIALS_URL);
		shadowOf(view).pushEntryToHistory(link);
		shadowOf(view).pushEntryToHistory(link + "/done");
		// With three history entries, the back key is consumed and steps back exactly one page, to
		// link.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(link, view.getUrl());
	}

	@Test
	public void registrationConfirmationSignsInTheNewUserWhoGetsTheBuyButton() {
		TicketsListActivity list = Robolectric.setupActivity(TicketsListActivity.class);
		LoginActivity login = AppRun.follow(list, LoginActivity.class);
		login.findViewById(R.id.forgot_credentials_button).performClick();
		// The forgot-credentials button loads TicketService.FORGOT_CREDENTIALS_URL as it is.
		assertEquals(TicketService.FORGOT_CREDENTIALS_URL, page(login).getLastLoadedUrl());

		login.findViewById(R.id.register_button).performClick();
		WebViewActivity register = AppRun.follow(login, WebViewActivity.class);
		WebView view = (WebView) register.findViewById(R.id.webview);
		// The registration page URL carries the address to load on confirmation as its
		// ConfirmationButtonUrl query parameter.
		String confirmation = Uri.parse(shadowOf(view).getLastLoadedUrl()).getQueryParameter("ConfirmationButtonUrl");
		// The page load callbacks run first, as they would before a real page sends the user on.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		// Loading the confirmation address with a token query is what signs the new user in, with
		// new-user as the token.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, confirmation + "?token=new-user");
		AppRun.pass(Duration.ZERO);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Results go back in reverse order of starting: registration to login, then login to list.
		back(login, register);
		back(list, login);

		// The newly registered user sees the buy container, and the shop gets Bearer with the
		// token from the confirmation link.
		assertEquals(View.VISIBLE, list.findViewById(R.id.buy_tickets_container).getVisibility());
		list.findViewById(R.id.buy_tickets_button).performClick();
		assertEquals("Bearer new-user", page(list).getLastAdditionalHttpHeaders().get("Authorization"));
	}
}
