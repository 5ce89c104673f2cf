/*
 * Checks that clickStat and timerStat commands end up as stored MobclickAgent events with the
 * expected id and map. setUp puts a recording wrapper in front of the object read reflectively
 * from field "a", and clears EVENTS before each test. Events are stored on another thread, so
 * events(n) polls before the asserts read them. The net-type test sets ConnectivityManager states
 * and checks the "net" value recorded for each.
 */
package com.alritra.libs.game.statistic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.alritra.testing.Game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import u.aly.ae;
import u.aly.ah;
import u.aly.ai;
import u.aly.av;

@RunWith(RobolectricTestRunner.class)
public class UMengStatTest {
	/** The events MobclickAgent stores: id -> its map (u.aly.av.j: id in c, map in f). */
	private static final List<Object[]> EVENTS = new CopyOnWriteArrayList<>();
	/**
	 * Guards the wrapping so it happens only once, while EVENTS is still cleared for every test.
	 */
	private static boolean watching;

	@Before
	public void setUp() throws Exception {
		Game.start();
		if (!watching) { // in front of the UMeng 6.0.1 jar's cache service, once per JVM
			watching = true;
			ae cache = ae.a(RuntimeEnvironment.getApplication());
			Field f = ae.class.getDeclaredField("a");
			f.setAccessible(true);
			// The current object is read reflectively so the wrapper can forward all five calls to
			// it. The two calls that carry an event pass it to see first.
			ah next = (ah) f.get(cache);
			cache.a(new ah() {
				@Override public void a(ai e) { see(e); next.a(e); }
				@Override public void b(ai e) { see(e); next.b(e); }
				@Override public void a() { next.a(); }
				@Override public void b() { next.b(); }
				@Override public void c() { next.c(); }
			});
		}
		EVENTS.clear();
	}

	private static void see(ai e) {
		if (e instanceof av.j) {
			EVENTS.add(new Object[] {((av.j) e).c, ((av.j) e).f});
		}
	}

	/** Waits up to 5 s for UMeng's thread to store n events. */
	private static List<Object[]> events(int n) throws InterruptedException {
		// Checks at most 50 times, 100 ms apart. It returns the list even when fewer than n events
		// arrived, so a short list surfaces as an index or assertion failure.
		for (int i = 0; i < 50 && EVENTS.size() < n; i++) {
			Thread.sleep(100);
		}
		return EVENTS;
	}

	@Test
	public void clickStatStoresUMengEvent() throws Exception {
		Game.command("{\"cmd\":\"clickStat\",\"event\":\"table_open\"}");
		assertEquals("table_open", events(1).get(0)[0]);
	}

	@Test
	public void timerStatStoresUMengEventWithDurationAndMap() throws Exception {
		Game.command("{\"cmd\":\"timerStat\",\"event\":\"game_time\",\"duration\":\"30\"}");
		Object[] event = events(1).get(0);
		assertEquals("game_time", event[0]);
		// The map holds the duration under __ct__ as the integer 30 and type "timer". net is "2G"
		// here although this test sets no network state.
		assertEquals(Map.of("__ct__", 30, "type", "timer", "net", "2G"), event[1]);
	}

	private static NetworkInfo info(int type, int subtype, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				type, subtype, up, up ? State.CONNECTED : State.DISCONNECTED);
	}

	@Test
	public void timerStatNetTypesAndEmptyNamesIgnored() throws Exception {
		ShadowConnectivityManager cm = shadowOf(
				RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
		NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, 0, true);
		NetworkInfo noWifi = info(ConnectivityManager.TYPE_WIFI, 0, false);
		NetworkInfo edge = info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
		NetworkInfo lte = info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
		// Expected net value for each row, in order: no active network gives "no", active wifi
		// "wifi", mobile EDGE "2G", mobile LTE "mobile", and ethernet "else".
		NetworkInfo[][] states = { // active, wifi, mobile
				{null, wifi, lte},
				{wifi, wifi, lte},
				{edge, noWifi, edge},
				{lte, noWifi, lte},
				{info(ConnectivityManager.TYPE_ETHERNET, 0, true), noWifi,
						info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false)}};
		for (NetworkInfo[] s : states) {
			cm.setActiveNetworkInfo(s[0]);
			cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, s[1]);
			cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, s[2]);
			Game.command("{\"cmd\":\"timerStat\",\"event\":\"t\",\"duration\":\"5\"}");
		}
		List<Object> nets = new ArrayList<>();
		for (Object[] event : events(5)) {
			nets.add(((Map<?, ?>) event[1]).get("net"));
		}
		assertEquals(List.of("no", "wifi", "2G", "mobile", "else"), nets);

		// Validator drops an empty name before UMeng: UMengStat logs each event it hands on.
		Game.command("{\"cmd\":\"timerStat\",\"event\":\"\",\"duration\":\"5\"}");
		Game.command("{\"cmd\":\"clickStat\",\"event\":\"\"}");
		// The five loop events account for all five log lines, so the two empty-named commands
		// added none.
		assertEquals(5, ShadowLog.getLogsForTag("UMengStat").size());
	}
}
