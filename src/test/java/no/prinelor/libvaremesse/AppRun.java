package no.prinelor.libvaremesse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.services.events.DataCallback;

/**
 * Runs the app as a visitor does, in Robolectric: from the launcher activity the manifest names,
 * through the splash, to the home screen. Shared by Start and the tests.
 */
public final class AppRun {

	private AppRun() {
	}

	/** Lets the main looper run everything due, and moves the clock on by the given time. */
	public static void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Runs the main looper until the condition holds or thirty seconds of real time have passed (a loaded machine is slow). */
	public static boolean idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
			return condition.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the activity the manifest marks MAIN / LAUNCHER. The host's media player is told that
	 * every clip lasts half a second, as a device would find on decoding the raw files.
	 */
	public static Activity launch() throws ClassNotFoundException {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(launcher, main).setup().get();
	}

	/** Starts the activity that the given one asked for last, and brings it up. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Launcher, splash controls, sound-then-proceed, 2 s, home screen. */
	public static HomeScreenActivity startToHome() throws ClassNotFoundException {
		Activity splash = launch();
		pass(Duration.ofSeconds(2));
		splash.findViewById(R.id.soundThenProceedButton).performClick();
		pass(Duration.ofSeconds(2));
		return follow(splash, HomeScreenActivity.class);
	}

	/** A finger down and up on the view, as on a device: touch listeners and clicks both see it. */
	public static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of a fragment placed in a layout, inside the frame support-v4 wraps it in. */
	public static View fragmentView(FragmentActivity activity, int fragmentId) {
		return ((ViewGroup) activity.getSupportFragmentManager().findFragmentById(fragmentId).getView()).getChildAt(0);
	}

	/** Waits until the home screen has its fair: its progress bar is gone. */
	public static void awaitFair(final HomeScreenActivity home) {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.linearLayoutProgressRetreivingFairData).getVisibility() == View.GONE;
			}
		});
	}

	/** The texts of the shown text views, in layout order. */
	public static List<String> shownTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** Records what a data callback is given. */
	public static class Received<T> implements DataCallback<T> {
		public T data;
		public Object error;

		@Override
		public void onSuccess(T data) {
			this.data = data;
		}

		@Override
		public void onError(Object error) {
			this.error = error;
		}
	}

	/** Answers every request with 503, as a server that is down. */
	public static final HttpHandler UNAVAILABLE = new HttpHandler() {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		}
	};

	/** Sends every request of the app through a proxy on this machine that answers with the handler. */
	public static HttpServer proxyAll(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(proxy);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return server;
	}

	/** The fair as the app's fair service gets it from the stand-in backend. */
	public static Fair servedFair() {
		final Received<Fair> received = new Received<Fair>();
		VaremesseApplication.getFairService().getStandsAndExhibitorsList(received);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return received.data != null;
			}
		});
		VaremesseApplication.getFairService().removeSubscriber(received);
		return received.data;
	}
}
