/*
 * Tests EventPublisher without Robolectric. The publisher keeps its subscribers as weak
 * references. Adding and removing report whether the list changed, going by object identity.
 * Notifications reach live subscribers and prune cleared references. A subscriber may remove
 * itself while being notified without keeping others from being notified.
 */
package no.prinelor.libvaremesse.services.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;

import org.junit.Test;

import no.prinelor.libvaremesse.AppRun;

public class EventPublisherTest {

	@Test
	public void subscribersAreKeptOnceByIdentityAndRemovedOnce() {
		EventPublisher<String> publisher = new EventPublisher<String>();
		AppRun.Received<String> first = new AppRun.Received<String>();
		AppRun.Received<String> second = new AppRun.Received<String>();
		assertTrue(publisher.addSubscriber(first));
		// Adding the same object a second time returns false.
		assertFalse(publisher.addSubscriber(first));
		assertTrue(publisher.addSubscriber(second));

		assertTrue(publisher.removeSubscriber(first));
		// A second removal finds nothing and returns false.
		assertFalse(publisher.removeSubscriber(first));
		publisher.notifySuccessToSubscribers("fair");
		assertNull(first.data);
		assertEquals("fair", second.data);
	}

	@Test
	public void clearedReferencesArePrunedOnSuccessAndOnFailure() {
		EventPublisher<String> publisher = new EventPublisher<String>();
		AppRun.Received<String> live = new AppRun.Received<String>();
		// Notifying with no subscribers must not throw.
		publisher.notifyFailureToSubscribers("before any subscriber");
		publisher.addSubscriber(live);
		// getSubscribers returns the publisher's own list, so a WeakReference holding null can be
		// put in directly and looks like a collected subscriber.
		publisher.getSubscribers().add(new WeakReference<DataCallback<String>>(null));

		publisher.notifyFailureToSubscribers("down");
		assertEquals("down", live.error);
		// The failure notification reaches the live subscriber and drops the cleared reference,
		// leaving 1 entry.
		assertEquals(1, publisher.getSubscribers().size());

		publisher.getSubscribers().add(new WeakReference<DataCallback<String>>(null));
		publisher.notifySuccessToSubscribers("up");
		assertEquals("up", live.data);
		// A success notification prunes a cleared reference in the same way.
		assertEquals(1, publisher.getSubscribers().size());
	}

	@Test
	public void subscribersMayLeaveBeforeAnyJoinedAndWhileBeingNotified() {
		final EventPublisher<String> publisher = new EventPublisher<String>();
		AppRun.Received<String> other = new AppRun.Received<String>();
		// Removing from a publisher that never had subscribers returns false and does not throw.
		assertFalse(publisher.removeSubscriber(other));
		AppRun.Received<String> leaving = new AppRun.Received<String>() {
			@Override
			public void onSuccess(String data) {
				publisher.removeSubscriber(this);
			}

			@Override
			public void onError(Object error) {
				publisher.removeSubscriber(this);
			}
		};
		publisher.addSubscriber(leaving);
		publisher.addSubscriber(other);
		// leaving removes itself during each notification, yet other still receives both "up" and
		// "down". Afterwards only other remains, so the size is 1.
		publisher.notifySuccessToSubscribers("up");
		publisher.addSubscriber(leaving);
		publisher.notifyFailureToSubscribers("down");
		assertEquals("up", other.data);
		assertEquals("down", other.error);
		assertEquals(1, publisher.getSubscribers().size());
	}
}
