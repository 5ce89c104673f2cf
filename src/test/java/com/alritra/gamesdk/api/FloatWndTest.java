/*
 * Checks the floating account button that openFloatWnd adds to the game window. Clicking it opens
 * AlriTraMainActivity on a LoginView, and back from that screen sends login_back_ret. hideFloatWnd
 * or a home-key broadcast removes the button. Each test logs in through BBSTest against a fresh
 * StandInServer, and afterwards closes every opened screen and stops the server.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.alritra.gamesdk.activity.AlriTraMainActivity;
import com.alritra.gamesdk.view.LoginView;
import com.alritra.libs.game.SNS.BBSTest;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.main.GameActivity;
import com.alritra.standin.Console;
import com.alritra.standin.StandInServer;
import com.alritra.testing.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatWndTest {
	private StandInServer server;
	private GameActivity game;

	@Before
	public void startGame() throws Exception {
		server = StandInServer.start();
		game = BBSTest.login(server);
	}

	@After
	public void stopServer() {
		BBSTest.closeAll();
		server.stop();
	}

	/**
	 * Searches the game window's decor view for a Button labelled 账号 and returns null when there
	 * is none, so the tests read null as "the float button is gone".
	 */
	private Button floatButton() {
		for (Button b : BBSTest.find(game.getWindow().getDecorView(), Button.class)) {
			if ("账号".contentEquals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void floatButtonOpensAccountScreen() throws Exception {
		Game.command("{\"cmd\":\"openFloatWnd\"}");
		floatButton().performClick();
		// BBSTest.opened() gives the screen the click asked to start, which must hold exactly one
		// LoginView.
		AlriTraMainActivity account = BBSTest.opened();
		assertEquals(1, BBSTest.find(account.getWindow().getDecorView(), LoginView.class).size());
		account.onBackPressed();
		Console.settle();
		assertNotNull(Game.reply("login_back_ret"));
		Game.command("{\"cmd\":\"hideFloatWnd\"}");
		assertNull(floatButton());
	}

	@Test
	public void homeKeyHidesFloatButton() throws Exception {
		Game.command("{\"cmd\":\"registerHomeKeyReceiver\"}");
		Game.command("{\"cmd\":\"openFloatWnd\"}");
		Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// A close-dialogs broadcast with reason "recentapps" leaves the button shown; only reason
		// "homekey" hides it.
		game.sendBroadcast(new Intent(close).putExtra("reason", "recentapps"));
		Console.settle();
		assertNotNull(floatButton());
		game.sendBroadcast(new Intent(close).putExtra("reason", "homekey"));
		Console.settle();
		assertNull(floatButton());

		Game.command("{\"cmd\":\"unregisterHomeKeyReceiver\"}");
		// After unregistering, no receiver on the application still listens for
		// ACTION_CLOSE_SYSTEM_DIALOGS.
		assertTrue(shadowOf(game.getApplication()).getReceiversForIntent(close).isEmpty());
		SNSWrapper.getInstance().unregisterHomeKeyReceiver(); // a second time does no harm
	}
}
