/*
 * Drives the SDK's forum and customer-service screens from game commands under Robolectric,
 * against a StandInServer that is started and logged into as a guest before each test. Each test
 * sends a show command. opened() then builds the activity that command started and records its
 * controller in OPEN, so stopServer can pause, stop and destroy it before the server goes down.
 * find walks a view tree depth-first to reach widgets without their ids, and ask, item and open
 * act on the first EditText, Button or ListView it finds on the current page. Console.settle runs
 * after the UI actions so replies and list contents are in place before the asserts.
 */
package com.alritra.libs.game.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraMainActivity;
import com.alritra.gamesdk.view.BBS.ServiceReponseView;
import com.alritra.main.GameActivity;
import com.alritra.standin.Console;
import com.alritra.standin.StandInServer;
import com.alritra.testing.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BBSTest {
	/**
	 * Static so the static helpers opened() and closeAll() share it. closeAll clears it after each
	 * test, so no controller is carried into the next test's server.
	 */
	private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();
	private StandInServer server;

	@Before
	public void startGame() throws Exception {
		server = StandInServer.start();
		login(server);
	}

	@After
	public void stopServer() {
		closeAll();
		server.stop();
	}

	/** The game as a fresh install: the SDK on server, then the game's login (a guest). */
	public static GameActivity login(StandInServer server) throws Exception {
		GameActivity game = Game.start();
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"" + server.url() + "\"}");
		Game.command("{\"cmd\":\"login\"}");
		assertNotNull(Game.await("login_success_ret"));
		return game;
	}

	/** The SDK screen the last action started. */
	public static AlriTraMainActivity opened() throws Exception {
		// Takes the next activity started through the application shadow, so call it after the
		// command that starts the screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<AlriTraMainActivity> c = Robolectric.buildActivity(AlriTraMainActivity.class, intent);
		OPEN.add(c);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views exist before find searches them.
		AlriTraMainActivity act = c.setup().get();
		Console.settle();
		return act;
	}

	public static void closeAll() {
		for (ActivityController<?> c : OPEN) {
			c.pause().stop().destroy();
		}
		OPEN.clear();
	}

	/**
	 * Collects matches in pre-order: the root first, then each child's subtree from left to right,
	 * so get(0) is the first match in layout order. For a root that is not a ViewGroup, the
	 * instanceof test ends the loop before any cast.
	 */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/** Types text into the shown ask page and sends it. */
	public static void ask(ServiceReponseView pages, String text) throws Exception {
		// Uses only the first EditText and the first Button, so it relies on the ask page being
		// the one shown and on its send button coming first in the tree.
		find(pages, EditText.class).get(0).setText(text);
		find(pages, Button.class).get(0).performClick();
		Console.settle();
	}

	/** The texts of the shown list's item. */
	private static List<String> item(ServiceReponseView pages, int position) {
		ListView list = find(pages, ListView.class).get(0);
		List<String> texts = new ArrayList<String>();
		// getView with a null convertView builds a fresh row for the position, so the texts come
		// from the adapter even when the row is not on screen. They are listed in find's
		// pre-order.
		for (TextView t : find(list.getAdapter().getView(position, null, list), TextView.class)) {
			texts.add(t.getText().toString());
		}
		return texts;
	}

	private static void open(ServiceReponseView pages, int position) throws Exception {
		// A null view is passed and the position doubles as the id, which is enough for a listener
		// that reads only those two values.
		find(pages, ListView.class).get(0).performItemClick(null, position, position);
		Console.settle();
	}

	@Test
	public void forum() throws Exception {
		Game.command("{\"cmd\":\"showForum\"}");
		AlriTraMainActivity forum = opened();
		WebView web = find(forum.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals(server.url() + "forum", shadowOf(web).getLastLoadedUrl());
		forum.onBackPressed();
		Console.settle();
		assertNotNull(Game.reply("show_bbs_back_ret"));
		assertTrue(forum.isFinishing());
	}

	@Test
	public void customerService() throws Exception {
		Game.command("{\"cmd\":\"showCustomerService\"}");
		AlriTraMainActivity cs = opened();
		ServiceReponseView pages = ServiceReponseView.getInstance(cs);
		// A new guest account starts with no questions.
		assertEquals(0, find(pages, ListView.class).get(0).getCount());
		find(pages, Button.class).get(0).performClick(); // ask
		ask(pages, "金币没到账");
		// The first two texts of the new row are the question and its status. subList(0, 2) keeps
		// the check independent of any later texts in the row.
		assertEquals("[金币没到账, 处理中]", item(pages, 0).subList(0, 2).toString());

		// The reply to question "1" is set on the server before the item is opened, so the detail
		// list loads it as its second row, third text.
		server.replyQuestion("1", "已补发");
		open(pages, 0);
		assertEquals("金币没到账", ((TextView) pages.findViewById(5)).getText().toString());
		assertEquals("已补发", item(pages, 1).get(2));
		pages.findViewById(11).performClick(); // ask again
		ask(pages, "还是没到");
		assertEquals("还是没到", item(pages, 2).get(2));

		pages.findViewById(10).performClick(); // solved
		Console.settle();
		// getLatestAlertDialog returns the last dialog shown, which is the one raised by the click
		// above.
		AlertDialog end = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("感谢您对示例游戏客服的支持", shadowOf(end).getMessage().toString());
		end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Console.settle();
		// Confirming the dialog changes row 0's status. Reopening that row then shows both buttons
		// disabled.
		assertEquals("已结束", item(pages, 0).get(1));
		open(pages, 0);
		assertFalse(pages.findViewById(10).isEnabled());
		assertFalse(pages.findViewById(11).isEnabled());

		cs.onBackPressed();
		Console.settle();
		assertNotNull(Game.reply("show_bbs_back_ret"));
		assertTrue(cs.isFinishing());
	}
}
