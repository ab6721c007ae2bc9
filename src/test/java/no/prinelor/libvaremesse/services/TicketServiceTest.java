/*
 * Tests TicketService's login state, which rests on a saved access token. A tickets reply that is
 * not JSON logs the user out and reports the parse error. Reading the token many times must not
 * leave files open. The token request must be a form-encoded POST with a Basic authorization
 * header.
 */
package no.prinelor.libvaremesse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.prinelor.libvaremesse.models.data.AccessTokenResponse;

@RunWith(RobolectricTestRunner.class)
public class TicketServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test instance per method, but the saved token lives in the application's
	 * storage.
	 */
	private final TicketService service = new TicketService();

	@Test
	public void garbledTicketsAnswerLogsOutAndReportsTheError() {
		AccessTokenResponse token = new AccessTokenResponse();
		token.access_token = "tok-visitor-7f3a91";
		service.saveAccessToken(context, token);
		final VolleyError[] reported = new VolleyError[1];
		// The inner request class needs an outer instance, hence service.new. The anonymous
		// subclass's instance initializer calls deliverResponse while it is being built, so the
		// reply is handled without any network.
		service.new FetchTicketsRequest(context, token.access_token, new TicketService.LogInCallback() {
			@Override
			public void onSuccess() {
				// A reply that is not JSON must never count as a success.
				throw new AssertionError("garbled tickets taken");
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				reported[0] = error;
			}
		}) {
			{
				deliverResponse("<html>Service unavailable</html>");
			}
		};
		// The saved token is gone, and the reported error wraps Gson's JsonSyntaxException as its
		// cause.
		assertFalse(service.userIsLoggedIn(context));
		assertTrue(reported[0].getCause() instanceof JsonSyntaxException);
	}

	@Test
	public void readingTheSavedTokenLeavesNoFileOpen() {
		// Even an empty token response counts as logged in once saved.
		service.saveAccessToken(context, new AccessTokenResponse());
		// /proc/self/fd lists this process's open file descriptors. After 100 reads the count must
		// have grown by fewer than 50, which leaves room for descriptors opened by other threads.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++) {
			assertTrue(service.userIsLoggedIn(context));
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 50);
	}

	@Test
	public void tokenRequestPostsTheFormEncodedWithTheClientsBasicHeader() throws Exception {
		// The username and password contain +, @, &, = and a space so that each must be encoded;
		// the callback is null because nothing is sent.
		Request<?> request = service.new AccessTokenRequest(context, "a+b@example.com", "p&w=1 x", null);
		assertEquals(Request.Method.POST, request.getMethod());
		assertEquals("Basic WU9VUl9PQVVUSF9DTElFTlRfSUQ6WU9VUl9PQVVUSF9DTElFTlRfU0VDUkVU",
				request.getHeaders().get("Authorization"));
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", request.getBodyContentType());
		// Compared as sets, since the order of the parameters is not fixed. + becomes %2B, @
		// becomes %40, & becomes %26, = becomes %3D, and a space becomes +.
		assertEquals(new HashSet<String>(Arrays.asList("username=a%2Bb%40example.com", "password=p%26w%3D1+x", "grant_type=password")),
				new HashSet<String>(Arrays.asList(new String(request.getBody(), "UTF-8").split("&"))));
	}
}
