/*
 * Exercises the social commands (profile, head pictures, friends, contacts, location and rank) end
 * to end: each test sends JSON commands through Game and reads the matching *_ret reply by name.
 * One StandInServer serves the whole class, and before each test the game is restarted, pointed at
 * it and logged in, with the login reply kept in me. The helpers supply what Robolectric lacks:
 * picture writes a real PNG, rows serves fixed cursor rows as a content provider, and loginAs
 * switches accounts through the stored login data. sparseAndFailedReplies runs its own HttpServer
 * so it can answer with whatever body it chooses.
 */
package com.alritra.libs.game.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.alritra.framework.util.BufDir;
import com.alritra.gamesdk.util.AlriTraDB;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.main.GameActivity;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;
import com.alritra.standin.Console;
import com.alritra.standin.StandInServer;
import com.alritra.testing.Game;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
	/**
	 * Shared by every test, so accounts, friendships and uploads from earlier tests remain on it.
	 * Tests therefore create the accounts they need instead of expecting an empty server.
	 */
	private static StandInServer server;
	private GameActivity game;
	/**
	 * The login reply. friends reads userId and userPwd from it, and locationAndRank reads userId.
	 */
	private JSONObject me;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A fresh phone: initSdk, then login makes a guest account. */
	@Before
	public void login() throws Exception {
		game = Game.start();
		initSdk(server.url());
		Game.command("{\"cmd\":\"login\"}");
		me = Game.await("login_success_ret");
	}

	@Test
	public void userInfo() throws Exception {
		// sex is sent as the string "1" and is read back from the reply as the integer 1.
		Game.command("{\"cmd\":\"setUserInfo\",\"name\":\"小明\",\"sex\":\"1\",\"phonenumber\":\"13800001111\"}");
		assertEquals("小明", Game.reply("set_user_info_success_ret").getString("name"));
		Game.command("{\"cmd\":\"getUserInfo\"}");
		JSONObject info = Game.reply("get_platform_user_success_ret");
		assertEquals("小明", info.getString("name"));
		assertEquals(1, info.getInt("sex"));
		assertEquals("13800001111", info.getString("phonenumber"));
	}

	@Test
	public void preHead() throws Exception {
		// The file path goes straight into the command JSON. A real PNG is written so the command
		// has an actual image to send.
		File pic = picture(new File(game.getCacheDir(), "head.png"));
		Game.command("{\"cmd\":\"setPreHeadUrl\",\"filename\":\"" + pic + "\"}");
		String purl = Game.reply("set_pre_head_success_ret").getString("purl");
		// The returned purl lies under head/ on the server, and a later getUserInfo returns the
		// same URL, so the profile now points at it.
		assertTrue(purl.startsWith(server.url() + "head/"));
		Game.command("{\"cmd\":\"getUserInfo\"}");
		assertEquals(purl, Game.reply("get_platform_user_success_ret").getString("purl"));
		// Appending .missing names a file that does not exist, and the command ends in
		// set_pre_head_failed_ret.
		Game.command("{\"cmd\":\"setPreHeadUrl\",\"filename\":\"" + pic + ".missing\"}");
		assertNotNull(Game.reply("set_pre_head_failed_ret"));
	}

	@Test
	public void avatar() throws Exception {
		File pic = picture(new File(game.getCacheDir(), "gallery.png"));
		Game.command("{\"cmd\":\"setUserAvatar\"}");
		ShadowActivity shadow = shadowOf(game);
		// setUserAvatar starts two activities for result in turn: the gallery pick, then the crop
		// on the picked Uri. Each receiveResult answers the latest request so that the next one
		// can start.
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(pic), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		// The crop returns its image as a Bitmap in the "data" extra. The test then expects
		// user_new_head.jpg in the product's buffer directory and a purl under head/.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Console.settle();
		assertTrue(new File(BufDir.GetBufDir(GetStringFromIR.Get("product")), "user_new_head.jpg").exists());
		assertTrue(Game.reply("set_user_avatar_success_ret").getString("purl").startsWith(server.url() + "head/"));
	}

	@Test
	public void lifePic() throws Exception {
		File pic = picture(new File(game.getCacheDir(), "life.png"));
		ShadowContentResolver.registerProviderInternal("media", rows(new Object[] { pic.getPath() }));
		Game.command("{\"cmd\":\"postLifePic\"}");
		ShadowActivity shadow = shadowOf(game);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Console.settle();
		assertNotNull(Game.reply("post_life_pic_success_ret"));
		// Checks the upload on the server's recorded paths as well as in the reply.
		assertTrue(server.paths().contains("/v1/user/uploadLifePic"));

		Game.command("{\"cmd\":\"postLifePic\"}"); // a provider that gives no file path
		// No provider is registered for this Uri's authority, and the command ends in
		// post_life_pic_failed_ret.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cloud.example/7")));
		Console.settle();
		assertNotNull(Game.reply("post_life_pic_failed_ret"));
	}

	@Test
	public void friends() throws Exception {
		// a is the guest from login(). b is a second account made directly on the server with a
		// known password, so loginAs can switch to it.
		String a = me.getString("userId"), aPwd = me.getString("userPwd");
		String b = String.valueOf(server.addAccount("bpass123", null, null));
		// A asks B. The request then appears in B's request list, and B's agreement (isAgree "1")
		// puts each account in the other's friend list.
		Game.command("{\"cmd\":\"addFriend\",\"friendUid\":\"" + b + "\"}");
		assertNotNull(Game.reply("add_friend_success_ret"));

		loginAs(b, "bpass123");
		Game.command("{\"cmd\":\"getReqFriendList\"}");
		assertEquals(a, ids(Game.reply("get_friend_req_list_success_ret")));
		Game.command("{\"cmd\":\"sendFriendReqVerify\",\"friendId\":\"" + a + "\",\"isAgree\":\"1\"}");
		assertNotNull(Game.reply("send_friend_request_verify_success_ret"));
		Game.command("{\"cmd\":\"getFriendList\"}");
		assertEquals(a, ids(Game.reply("get_friend_list_success_ret")));

		// Logging back in as A checks the friendship from A's side too before deleting it. After
		// the delete, ids returns "" for the empty data array.
		loginAs(a, aPwd);
		Game.command("{\"cmd\":\"getFriendList\"}");
		assertEquals(b, ids(Game.reply("get_friend_list_success_ret")));
		Game.command("{\"cmd\":\"deleteFriend\",\"friendUid\":\"" + b + "\"}");
		assertNotNull(Game.reply("delete_friend_success_ret"));
		Game.command("{\"cmd\":\"getFriendList\"}");
		assertEquals("", ids(Game.reply("get_friend_list_success_ret")));
	}

	@Test
	public void contactsAndInvite() throws Exception {
		// B's number is stored as 13912345678, while Bob's contact row writes it with a +86
		// prefix, spaces and dashes. The reply still gives B's userId for Bob, and 0 for Ann, who
		// has no account.
		int b = server.addAccount("bpass123", "13912345678", null);
		ShadowContentResolver.registerProviderInternal("com.android.contacts",
				rows(new Object[] { "Bob", "+86 139-1234-5678" }, new Object[] { "Ann", "010 5555 1234" }));
		Game.command("{\"cmd\":\"postFriendContact\"}");
		JSONObject reply = Game.reply("get_contact_list_success_ret");
		JSONArray data = reply.getJSONArray("data");
		assertEquals(2, data.length());
		assertEquals("Bob", data.getJSONObject(0).getString("name"));
		assertEquals(b, data.getJSONObject(0).getInt("userId"));
		assertEquals(0, data.getJSONObject(1).getInt("userId"));
		// The contact reply also carries the invite text in sms.
		assertFalse(reply.getString("sms").isEmpty());

		Game.command("{\"cmd\":\"inviteFriend\"}");
		// inviteFriend starts an SMS compose with an empty smsto: recipient and the invite text in
		// sms_body.
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("一起玩"));
	}

	@Test
	public void locationAndRank() throws Exception {
		int b = server.addAccount("bpass123", null, null);
		// B is placed at 39.905/116.405, close to the 39.9/116.4 fix this test reports later.
		server.setLocation(b, 39.905, 116.405);
		Game.command("{\"cmd\":\"reportLBS\"}"); // no location yet
		// With no fix available, reportLBS fails with errorCode -1.
		assertEquals(-1, Game.reply("report_lbs_failed_ret").getInt("errorCode"));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider has to be enabled and hold a last known location before reportLBS can
		// succeed.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Game.command("{\"cmd\":\"reportLBS\"}");
		assertNotNull(Game.reply("report_lbs_success_ret"));
		Game.command("{\"cmd\":\"getNearbyPlayer\"}");
		// Wrapping both the id list and b in commas makes contains match whole ids only. For
		// example, b = 12 does not match ",112,".
		assertTrue(("," + ids(Game.reply("get_nearby_player_success_ret")) + ",").contains("," + b + ","));

		// top_count is sent as a string. The reply echoes the method, and its list includes the
		// logged-in user.
		Game.command("{\"cmd\":\"getRank\",\"app_key\":\"k\",\"method\":\"diamond\",\"top_count\":\"50\"}");
		JSONObject data = Game.reply("get_rank_list_success_ret").getJSONObject("data");
		assertEquals("diamond", data.getString("method"));
		assertTrue(data.getJSONArray("list").toString().contains("\"userId\":" + me.getInt("userId")));
	}

	/** Replies without data still reach the game; failed and unreachable calls end in *_failed_ret. */
	@Test
	public void sparseAndFailedReplies() throws Exception {
		// A one-element array lets the handler lambda, which can capture only effectively final
		// locals, read whatever body the test stored last.
		final String[] answer = { "{\"result\":{\"code\":0}}" };
		// Port 0 lets the system choose a free port. The real port is read back from getAddress()
		// to build the URL.
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/", ex -> {
			byte[] out = answer[0].getBytes(StandardCharsets.UTF_8);
			// The content length is the UTF-8 byte count, which is larger than the string length
			// for non-ASCII bodies.
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		bare.start();
		try {
			initSdk("http://127.0.0.1:" + bare.getAddress().getPort() + "/");
			// All four commands are sent first, and each reply is then read by its name.
			for (String cmd : new String[] { "getFriendList", "getReqFriendList", "getNearbyPlayer", "postFriendContact" }) {
				Game.command("{\"cmd\":\"" + cmd + "\"}");
			}
			String[] replies = { "get_friend_list_success_ret", "get_friend_req_list_success_ret",
					"get_nearby_player_success_ret", "get_contact_list_success_ret" };
			for (String r : replies) {
				// A body with code 0 and no data still yields the success reply, with data null. r
				// names the reply whose check failed.
				assertTrue(r, Game.reply(r).isNull("data"));
			}
			// When the body has no sms field, the contact reply's sms is the empty string.
			assertEquals("", Game.reply("get_contact_list_success_ret").getString("sms"));
			Game.command(rank());
			assertTrue(Game.reply("get_rank_list_success_ret").isNull("data"));

			// The error codes pass through like this: the server's code 7 becomes errorCode 7, a
			// result without code gives -1, and the unreachable server after stop gives -2.
			answer[0] = "{\"result\":{\"code\":7,\"info\":\"busy\"}}";
			Game.command(rank());
			assertEquals(7, Game.reply("get_rank_list_failed_ret").getInt("errorCode"));
			answer[0] = "{\"result\":{\"info\":\"no code\"}}";
			Game.command(rank());
			assertEquals(-1, Game.reply("get_rank_list_failed_ret").getInt("errorCode"));
		} finally {
			bare.stop(0);
		}
		Game.command(rank());
		assertEquals(-2, Game.reply("get_rank_list_failed_ret").getInt("errorCode"));
	}

	@Test
	public void accountInfoNeedsCodeZero() throws Exception {
		// setAccountInfo is fed raw response bodies directly, with no network in between.
		SNSWrapper sns = SNSWrapper.getInstance();
		sns.setAccountInfo("{\"result\":{\"code\":0,\"name\":\"n\"}}", nativeOutProtocol.get_platform_user_success_ret);
		Console.settle();
		JSONObject reply = Game.reply("get_platform_user_success_ret");
		assertEquals("n", reply.getString("name"));
		// Missing purl and sex fields come back as "" and 0.
		assertEquals("", reply.getString("purl"));
		assertEquals(0, reply.getInt("sex"));
		// Clearing the replies first means the two nulls below show that none of the next three
		// calls reached the game.
		Game.clear();
		// A nonzero code, a missing code and a missing result object each produce neither a
		// success nor a failed reply.
		sns.setAccountInfo("{\"result\":{\"code\":3,\"name\":\"x\"}}", nativeOutProtocol.get_platform_user_success_ret);
		sns.setAccountInfo("{\"result\":{\"name\":\"x\"}}", nativeOutProtocol.get_platform_user_success_ret);
		sns.setAccountInfo("{\"error\":{\"code\":0}}", nativeOutProtocol.get_platform_user_success_ret);
		Console.settle();
		assertNull(Game.reply("get_platform_user_success_ret"));
		assertNull(Game.reply("get_platform_user_failed_ret"));
	}

	private static String rank() {
		return "{\"cmd\":\"getRank\",\"app_key\":\"k\",\"method\":\"m\",\"top_count\":\"3\"}";
	}

	private static void initSdk(String url) throws Exception {
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"" + url + "\"}");
	}

	/** Logs in with the account the login screen stored last. */
	private static void loginAs(String id, String pwd) throws Exception {
		// Stores the account through AlriTraDB's "insert" action so the following login uses it.
		// The assert confirms the login reply carries that id.
		AlriTraDB.getDB().doAction("insert", id, pwd);
		Game.command("{\"cmd\":\"login\"}");
		assertEquals(id, Game.reply("login_success_ret").getString("userId"));
	}

	/** The userIds in the reply's data, comma separated. */
	private static String ids(JSONObject reply) throws Exception {
		StringBuilder sb = new StringBuilder();
		JSONArray data = reply.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			// Joins the ids with commas and no trailing separator. An empty data array gives "".
			sb.append(i > 0 ? "," : "").append(data.getJSONObject(i).getString("userId"));
		}
		return sb.toString();
	}

	private static File picture(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 200x200 ARGB bitmap is compressed to PNG at quality 100. try-with-resources closes
			// the stream so the file is complete before it is used.
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Robolectric holds no contacts or media: the host's provider, answering every query with rows. */
	private static ContentProvider rows(final Object[]... rows) {
		// Each query ignores the uri, selection and sort order and returns every row. The write
		// methods change nothing, and getType returns null.
		return new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// MatrixCursor takes the caller's projection as its columns, and addRow needs one
				// value per column. Each row must therefore be as long as the projection the SDK
				// queries with.
				MatrixCursor c = new MatrixCursor(projection);
				for (Object[] row : rows) {
					c.addRow(row);
				}
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
	}
}
