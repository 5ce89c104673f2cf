/*
 * Exercises the game's device-facing calls by typing console lines through Game.call, on a game
 * started afresh before each test. Results are read in one of three ways: from the value the call
 * returns, from Robolectric shadows (alarms, SMS, vibrator, dialogs, started activities), or from
 * the native callback lines in Game.output after Console.settle has let the app run. Several
 * callbacks reach the game on the GL thread after a delay, so those tests advance the main
 * looper's clock before they look.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.standin.Console;
import com.alritra.testing.Game;
import com.android.internal.telephony.ISms;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/**
	 * Set by startGame; the sms test replaces it after starting the game again.
	 */
	private GameActivity game;

	@Before
	public void startGame() throws Exception {
		game = Game.start();
	}

	@Test
	public void files() throws Exception {
		// The resource's bytes come back as a string, and a PNG header contains the letters "PNG".
		assertTrue(((String) Game.call("readFromResource ddz_line.png")).contains("PNG"));
		String cache = (String) Game.call("getWritablePath false");
		assertEquals(game.getCacheDir().getAbsolutePath(), cache);
		// Asking for external storage while none is mounted falls back to the cache directory.
		assertEquals(cache, Game.call("getWritablePath true")); // no SD card mounted
		// With the shadow's 4096-byte blocks, 256 available blocks are 1,048,576 bytes, which the
		// call reports as exactly 1.0, that is, in megabytes.
		ShadowStatFs.registerStats(cache, 1000, 512, 256);
		assertEquals(1.0, (Double) Game.call("getAvailablelCapacity false"), 0);
		String dir = cache + "/saves";
		// The nested directory is created together with its missing parent "saves".
		assertTrue((Boolean) Game.call("createDir " + dir + "/slot1"));
		assertTrue((Boolean) Game.call("createFile " + dir + "/slot1/game.dat"));
		assertTrue((Boolean) Game.call("createFile " + dir + "/last.txt"));
		assertTrue((Boolean) Game.call("checkFileExist " + dir + "/slot1/game.dat"));
		String[] list = (String[]) Game.call("listSubFiles " + dir);
		// The set sorts the names, because the listing order is unspecified.
		assertEquals("[last.txt, slot1]", new TreeSet<>(Arrays.asList(list)).toString());
		// Deleting the directory is expected to remove its contents too, so nothing is left
		// behind.
		assertTrue((Boolean) Game.call("deleteFile " + dir));
		assertFalse((Boolean) Game.call("checkFileExist " + dir));
		// 400 three-byte characters make 1200 bytes; the first 1024-byte read ends one byte into
		// the 342nd character, so the text only matches if decoding does not split it per read.
		String text = "牌".repeat(400); // a character's bytes cross the 1024-byte read
		try (OutputStream out = game.openFileOutput("name.txt", 0)) {
			out.write(text.getBytes("UTF-8"));
		}
		assertEquals(text, AndroidFileOperation.getInstance().readPrivateFile("name.txt"));
	}

	@Test
	public void systemInfoAndNetwork() throws Exception {
		assertTrue(new JSONObject((String) Game.call("getAllStaticInfo")).getLong("totalMemSize") > 0);
		// A level of 45 on a scale of 100 is reported below as a batteryLevel of 45.0.
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
		ShadowConnectivityManager net = shadowOf(game.getSystemService(ConnectivityManager.class));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the active network and the per-type WIFI entry are set, so both the connected flag
		// and the WIFI flag come out true.
		net.setActiveNetworkInfo(wifi);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Console.settle();
		// The callback carries the two flags, connected and WIFI.
		assertTrue(Game.output().contains("onNetworkStateChange true true"));

		JSONObject now = new JSONObject((String) Game.call("getRealTimeDynamicInfo"));
		assertEquals(45.0, now.getDouble("batteryLevel"), 0.001);
		assertTrue(now.getBoolean("isNetworkConnected") && now.getBoolean("isWIFIConnected"));
	}

	@Test
	public void alertButtons() throws Exception {
		// Arguments are the alert id, title, content and three button labels; the quotes keep the
		// two-word content together.
		Game.call("tuyooalert 3 Title \"Play again?\" Yes No Later");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The negative button carries the second label, so the callback reports alert 3 with
		// button index 1.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Console.settle();
		assertTrue(Game.output().contains("clickedalertbutton 3 1"));

		// An empty label hides its button; only the middle label, OK, shows, and it sits on the
		// negative button.
		Game.call("tuyooalert 4 Title Content \"\" OK \"\"");
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void sms() throws Exception {
		// a phone that sends SMS, with a China Mobile SIM in it when the game starts
		shadowOf(game.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		// A proxy binder service for SMS: asBinder returns the registered binder, methods
		// returning a primitive give that type's default (zero or false) read from a one-element
		// array, and all others return null.
		ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> method.getName().equals("asBinder") ? ServiceManager.getService("isms")
						: method.getReturnType().isPrimitive() && method.getReturnType() != void.class
								? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
		ShadowServiceManager.addBinderService("isms", ISms.class, service);
		// Starts the game again so it sees the SIM and the service that were set up above.
		game = Game.start();
		assertEquals(true, Game.call("canSenMs"));
		// The arguments are body, number and request id; the id comes back in retSendMsResult.
		Game.call("sendMs \"Buy chips\" 10086 42");
		ShadowSmsManager phone = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextMultipartParams sms = phone.getLastSentMultipartTextMessageParams();
		// Even a short body goes out through the multipart call, as one part.
		assertEquals("10086 [Buy chips]", sms.getDestinationAddress() + " " + sms.getParts());
		// A successful send is answered with result 1; a generic failure is answered with 2.
		sms.getSentIntents().get(0).send(game, Activity.RESULT_OK, null);
		Console.settle();
		Game.call("sendMs \"Buy chips\" 10086 43");
		phone.getLastSentMultipartTextMessageParams().getSentIntents().get(0)
				.send(game, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		Console.settle();
		// a long body goes as one message of two parts, answered once, failed if a part failed
		Game.call("sendMs \"" + "Buy chips ".repeat(20) + "\" 10086 44");
		sms = phone.getLastSentMultipartTextMessageParams();
		assertEquals(2, sms.getParts().size());
		sms.getSentIntents().get(0).send(game, Activity.RESULT_OK, null);
		Console.settle();
		sms.getSentIntents().get(1).send(game, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		Console.settle();
		// Keeps only the retSendMsResult lines.
		String results = Game.output().replaceAll("(?m)^(?!retSendMsResult).*\n", "");
		assertEquals("retSendMsResult 1 42\nretSendMsResult 2 43\nretSendMsResult 2 44\n", results); // one answer a send
	}

	@Test
	public void downloadByBrowser() throws Exception {
		// The URL opens through a VIEW intent, while an empty URL starts nothing.
		Game.call("downLoadAppByBrowser http://127.0.0.1/game.apk");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/game.apk", view.getDataString());
		Game.call("downLoadAppByBrowser \"\"");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void localNotification() throws Exception {
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		// The call takes seconds since the epoch; the alarm is checked below in milliseconds,
		// hence the factor of 1000.
		long at = System.currentTimeMillis() / 1000 + 3600;
		Game.call("pushLocalNotification daily \"Free chips\" " + at);
		// Resetting moves the same alarm rather than adding one: there is still one alarm, now at
		// the later time.
		Game.call("resetLocalNotification daily " + (at + 60));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals((at + 60) * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Console.settle();
		// The fired alarm shows the pushed text as the content of notification 1.
		Notification shown = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("Free chips", shown.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification is expected to report its key back to the game.
		shown.contentIntent.send();
		Console.settle();
		assertTrue(Game.output().contains("handleLocalNotification daily"));

		Game.call("pushLocalNotification weekly Gift " + at);
		Game.call("cancelLocalNotification weekly");
		// The daily alarm was taken out when it fired, and cancelling removes the weekly one, so
		// none remain.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void cameraAndPhotos() throws Exception {
		// Registers handlers, so both intents resolve and the game starts them for a result.
		installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		installApp(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
		ShadowActivity host = shadowOf(game);
		Bitmap shot = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		String dir = game.getCacheDir().getPath();

		Game.call("openCamera " + dir);
		// The camera app's answer carries the picture as a bitmap in the "data" extra.
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", shot));
		assertSaved("finishOpenCamera true ", dir);
		Game.call("openCamera " + dir); // cancelled
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// The cancel callback is posted with a delay, so right after the result it is not yet in
		// the output.
		assertFalse(Game.output().contains("finishOpenCamera false")); // not here: on the GL thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(Game.output().contains("finishOpenCamera false " + dir));

		File picked = new File(game.getFilesDir(), "picked.png");
		assertTrue(picked.createNewFile());
		Game.call("pickAndResavePhoto " + game.getFilesDir());
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// Picking is followed by a second activity, the crop, whose "data" bitmap is the one that
		// gets saved.
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, // the crop
				new Intent().putExtra("data", shot));
		assertSaved("finishPickResave true ", game.getFilesDir().getPath());
		Game.call("pickAndResavePhoto " + game.getFilesDir()); // cancelled
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(Game.output().contains("finishPickResave false " + game.getFilesDir()));
	}

	private void installApp(Intent handles) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.media";
		app.activityInfo.name = "com.example.media.Main";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(handles, app);
	}

	// the result reaches the game 100 ms later, naming the picture saved as dir/IMG_<time>.png
	private void assertSaved(String callback, String dir) throws Exception {
		// Advances the clock past the 100 ms delay, so the callback has been printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Takes the text after the first occurrence of the callback up to the end of its line,
		// which is the saved path.
		String line = Game.output().split(callback, 2)[1].split("\n")[0].trim();
		// The path must be dir/IMG_ followed by eight digits, an underscore, six digits and .png,
		// and the file must be non-empty.
		assertTrue(line, line.matches(dir + "/IMG_\\d{8}_\\d{6}\\.png") && new File(line).length() > 0);
	}

	@Test
	public void vibrate() throws Exception {
		ShadowVibrator vibrator = shadowOf(game.getSystemService(Vibrator.class));
		// The quoted pattern is parsed into milliseconds; a repeat of -1 means the pattern plays
		// once.
		Game.call("vibrate \"0 200 100 200\" -1");
		assertEquals("[0, 200, 100, 200]", Arrays.toString(vibrator.getPattern()));
		assertEquals(-1, vibrator.getRepeat());
		Game.call("cancelVibrate");
		assertTrue(vibrator.isCancelled());
	}
}
