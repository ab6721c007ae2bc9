/*
 * Starts the stand-in server (StandInServer) before the first test of a run, outside
 * Robolectric's sandbox, so that the app finds its servers from its first request on.
 * Surefire registers it as a JUnit listener (pom.xml).
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartWithTests extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		StandInServer.start();
	}
}
