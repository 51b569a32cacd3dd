/*
 * Exercises the location client's public lifecycle under Robolectric with simulated system GPS
 * fixes. setUp grants location permissions, enables the GPS provider, destroys any client stack
 * left from an earlier test and registers a listener that collects every delivered CldLocation.
 * Each test sets options, starts the client and pushes fixes through gpsFix. It then checks
 * delivery, stopping, sharing between clients, option clamping, the gcj02 shift or the time-out
 * watchdog. The shared main looper is idled after each fix and advanced in virtual time wherever
 * the one-second update interval or the watchdog delay matters.
 */
package com.belbetra.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The location client as the app's location service and home tab use it: options, a listener,
 * start, fixes from the system GPS delivered to the listener, stop, destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class CldLocationClientTest {

	private Application app;
	private LocationManager lm;
	private CldLocationClient client;
	/**
	 * Filled by the listener registered in setUp; tests read its size to count deliveries.
	 */
	private final List<CldLocation> got = new ArrayList<CldLocation>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// a location stack left running by an earlier start in this process is shut down first
		new CldLocationClient(app).destroy();
		client = new CldLocationClient(app);
		client.registerLocationListener(new ICldLocationListener() {
			@Override
			public void onReceiveLocation(CldLocation location) {
				got.add(location);
			}
		});
	}

	@After
	public void tearDown() {
		// tearDown stops and destroys again even where a test has already stopped or destroyed the
		// client, so repeated calls are expected to be harmless.
		client.stop();
		client.destroy();
	}

	/**
	 * Builds a GPS-provider Location with 5 m accuracy and current wall-clock and elapsed-realtime
	 * times, simulates it, and idles the main looper so listeners have run before the helper
	 * returns.
	 */
	private void gpsFix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5f);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Mode 1 is GPS only in these tests; the coordinate type decides whether the fix is delivered
	 * unchanged (cld017) or shifted (gcj02).
	 */
	private static CldLocationOption gpsOption(String coordType) {
		CldLocationOption opt = new CldLocationOption();
		opt.setLocationMode(1);
		opt.setCoordType(coordType);
		return opt;
	}

	/** A GPS fix reaches the registered listener with its coordinates and no error; stop ends delivery. */
	@Test
	public void gpsFixIsDeliveredToListenerUntilStop() {
		client.setLocOption(gpsOption("cld017"));
		client.start();
		assertTrue(client.isStarted());

		gpsFix(22.54, 114.03);

		assertEquals(1, got.size());
		CldLocation loc = got.get(0);
		assertEquals(22.54, loc.getLatitude(), 1e-9);
		assertEquals(114.03, loc.getLongitude(), 1e-9);
		assertEquals(0, loc.getErrCode());
		// the last fix is kept for getLastKnownLocation
		assertEquals(114.03, client.getLastKnownLocation().getLongitude(), 1e-9);

		// a later fix (updates at most once a second) arrives too
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		gpsFix(23.0, 113.0);
		assertEquals(2, got.size());
		assertEquals(113.0, got.get(1).getLongitude(), 1e-9);

		// After stop, a fix simulated past the update interval must not raise the count above 2.
		client.stop();
		assertTrue(!client.isStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		gpsFix(24.0, 112.0);
		assertEquals(2, got.size());
	}

	/**
	 * The last fix outlives the client: a new client in network mode answers getLastKnownLocation
	 * from the saved fix before any new one arrives; with nothing saved it answers null.
	 */
	@Test
	public void lastFixIsKeptForTheNextClient() {
		// Mode 2 is network only; nothing has been saved yet, so getLastKnownLocation answers null
		// before the GPS run.
		CldLocationOption net = new CldLocationOption();
		net.setLocationMode(2);
		client.setLocOption(net);
		assertEquals(null, client.getLastKnownLocation());

		client.setLocOption(gpsOption("cld017"));
		client.start();
		gpsFix(22.54, 114.03);
		client.stop();
		// The client is destroyed here, so the fix read below must come from state that outlives
		// this instance.
		client.destroy();

		client = new CldLocationClient(app);
		client.setLocOption(net);
		CldLocation last = client.getLastKnownLocation();
		assertEquals(22.54, last.getLatitude(), 1e-9);
		assertEquals(114.03, last.getLongitude(), 1e-9);
		// Accuracy 5 comes from gpsFix, which shows the whole fix is kept, not just its
		// coordinates.
		assertEquals(5f, last.getAccuracy(), 0f);
	}

	/** One-shot fix as the home tab takes it: the listener stops the client inside the callback. */
	@Test
	public void listenerMayStopClientInsideCallback() {
		final List<CldLocation> once = new ArrayList<CldLocation>();
		client.registerLocationListener(new ICldLocationListener() {
			@Override
			public void onReceiveLocation(CldLocation location) {
				// stop is called from inside onReceiveLocation, so the client must tolerate being
				// stopped in the middle of a delivery.
				client.stop();
				once.add(location);
			}
		});
		client.setLocOption(gpsOption("cld017"));
		client.start();
		gpsFix(22.54, 114.03);
		assertEquals(1, once.size());
		assertTrue(!client.isStarted());

		// A second fix past the update interval shows that the stopped client no longer receives
		// updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		gpsFix(23.0, 113.0);
		assertEquals(1, once.size());
	}

	/** Two clients (the app's location service and its home tab) share the system GPS; stopping one leaves the other fed. */
	@Test
	public void stoppingOneClientKeepsTheOtherFed() {
		final List<CldLocation> other = new ArrayList<CldLocation>();
		// Both clients get the same simulated fix: got belongs to client and other belongs to
		// second.
		CldLocationClient second = new CldLocationClient(app);
		second.registerLocationListener(new ICldLocationListener() {
			@Override
			public void onReceiveLocation(CldLocation location) {
				other.add(location);
			}
		});
		client.setLocOption(gpsOption("cld017"));
		second.setLocOption(gpsOption("cld017"));
		client.start();
		second.start();
		gpsFix(22.54, 114.03);
		assertEquals(1, got.size());
		assertEquals(1, other.size());

		// Stopping client must not remove the GPS updates that second still relies on.
		client.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		gpsFix(23.0, 113.0);
		assertEquals(1, got.size());
		assertEquals(2, other.size());
		assertEquals(113.0, other.get(1).getLongitude(), 1e-9);
		second.stop();
	}

	/** Option rules: the client copies the option; mode, spans, distance and coordinate type have floors/defaults. */
	@Test
	public void optionRulesAndDefensiveCopy() {
		CldLocationOption opt = new CldLocationOption();
		// Out-of-range values are clamped on set: mode 7 becomes 4, a 500 ms GPS span becomes
		// 1000, a 100 ms network span becomes 3000, a negative distance becomes 0 and an empty
		// coordinate type falls back to cld017.
		opt.setLocationMode(7);
		assertEquals(4, opt.getLocationMode());
		opt.setGpsScanSpan(500);
		assertEquals(1000, opt.getGpsScanSpan());
		opt.setNetworkScanSpan(100);
		assertEquals(3000, opt.getNetworkScanSpan());
		opt.setMinDistance(-3f);
		assertEquals(0f, opt.getMinDistance(), 0f);
		opt.setCoordType("");
		assertEquals("cld017", opt.getCoordType());

		client.setLocOption(opt);
		// opt is changed after being handed over, yet the client's option still reads mode 4.
		opt.setLocationMode(1);
		assertEquals(4, client.getLocOption().getLocationMode());
		// A null option is ignored and the earlier option stays in force.
		client.setLocOption(null);
		assertEquals(4, client.getLocOption().getLocationMode());
	}

	/** With the gcj02 coordinate type the delivered fix is shifted by the fixed offset. */
	@Test
	public void gcj02FixIsShifted() {
		client.setLocOption(gpsOption("gcj02"));
		client.start();
		gpsFix(22.54, 114.03);
		assertEquals(1, got.size());
		// 22.54 - 0.065917 = 22.474083 and 114.03 - 0.092695 = 113.937305; each coordinate is
		// reduced by its own constant.
		assertEquals(22.54 - 0.065917, got.get(0).getLatitude(), 1e-9);
		assertEquals(114.03 - 0.092695, got.get(0).getLongitude(), 1e-9);
	}

	/** With a time-out set, stop ends the watchdog: after stop and destroy nothing more is delivered. */
	@Test
	public void stopEndsTimeoutWatchdog() {
		// A 3000 ms time-out is set before start; destroy must cancel any pending watchdog posts,
		// so 20 s of looper time deliver nothing.
		client.setTimeOutMs(3000);
		client.setLocOption(gpsOption("cld017"));
		client.start();
		client.stop();
		client.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
		assertEquals(0, got.size());
	}

	/**
	 * Watchdog: the first check comes 5 s after start; with no new fix since, the last fix is
	 * replayed with error code 10000. Without a time-out set it does not repost.
	 */
	@Test
	public void watchdogReplaysLastFixWithTimeoutCode() throws Exception {
		client.setLocOption(gpsOption("cld017"));
		client.start();
		gpsFix(22.54, 114.03);
		assertEquals(1, got.size());
		Thread.sleep(5); // the watchdog compares wall-clock time with the last fix

		// Virtual time moves 5000 ms to the first check; wall-clock time has passed since the fix,
		// so the watchdog sees nothing newer and replays it once with code 10000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(2, got.size());
		assertEquals(10000, got.get(1).getErrCode());
		assertEquals(22.54, got.get(1).getLatitude(), 1e-9);
		// No time-out was set, so the watchdog does not reschedule after the replay and a further
		// 60 s delivers nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
		assertEquals(2, got.size());
	}
}
