/*
 * Checks the customer-service question pages. Setup logs in against a fresh StandInServer, sends
 * showCustomerService, and keeps the opened screen and its shared ServiceReponseView. Each test
 * swaps one page into that view and settles the console before reading it. The tests cover how
 * question status 99 disables and greys the solve and ask buttons, how an unknown question id
 * returns to the list after an alert, and how blank text is refused before any request is made.
 */
package com.alritra.gamesdk.view.ddzService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import com.alritra.gamesdk.activity.AlriTraMainActivity;
import com.alritra.gamesdk.view.BBS.ServiceReponseView;
import com.alritra.libs.game.SNS.BBSTest;
import com.alritra.standin.Console;
import com.alritra.standin.StandInServer;
import com.alritra.testing.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DdzQuestionViewsTest {
	private StandInServer server;
	private AlriTraMainActivity cs;
	private ServiceReponseView pages;

	@Before
	public void openCustomerService() throws Exception {
		server = StandInServer.start();
		BBSTest.login(server);
		Game.command("{\"cmd\":\"showCustomerService\"}");
		cs = BBSTest.opened();
		pages = ServiceReponseView.getInstance(cs);
	}

	@After
	public void stopServer() {
		BBSTest.closeAll();
		server.stop();
	}

	/**
	 * Removing every child first leaves exactly one page, so the tests read the current page as
	 * child 0.
	 */
	private void show(View page) throws Exception {
		pages.removeAllViews();
		pages.addView(page);
		Console.settle();
	}

	/**
	 * Compares the button's background bitmap pixel by pixel with the decoded asset, so the check
	 * rests on the image and not on the drawable object.
	 */
	private boolean shows(View button, String asset) throws Exception {
		return ((BitmapDrawable) button.getBackground()).getBitmap()
				.sameAs(BitmapFactory.decodeStream(cs.getAssets().open(asset)));
	}

	@Test
	public void onlyAnEndedQuestionDisablesSolveAndAsk() throws Exception {
		show(new DdzAskQuestionView(cs, ""));
		// Asks one question first, then shows the info page for id 1 once for each status.
		BBSTest.ask(pages, "金币没到账");
		for (String status : new String[] { "99", "0" }) {
			// questionStatus is a static field, so it is set before each info page is built; 99
			// selects the disabled "_d" images and 0 the normal ones.
			DdzQuestionListView.questionStatus = status;
			show(new DdzQuestionInfoView(cs, "1"));
			String d = "99".equals(status) ? "_d" : "";
			// Ids 10 and 11 are the solve and ask buttons on the info page.
			Button solve = (Button) pages.findViewById(10), ask = (Button) pages.findViewById(11);
			assertEquals(status, d.isEmpty(), solve.isEnabled());
			assertEquals(status, d.isEmpty(), ask.isEnabled());
			assertTrue(status, shows(solve, "ddz_btn_solve" + d + ".png"));
			assertTrue(status, shows(ask, "ddz_btn_ask" + d + ".png"));
		}
	}

	@Test
	public void anUnknownQuestionLeadsBackToTheList() throws Exception {
		// For id 404 the page shows a retry alert, and its positive button puts the question list
		// back in the view.
		show(new DdzQuestionInfoView(cs, "404"));
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("服务端延迟,请稍后重试!", shadowOf(tip).getMessage());
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Console.settle();
		assertTrue(pages.getChildAt(0) instanceof DdzQuestionListView);
	}

	@Test
	public void askRefusesEmptyText() throws Exception {
		DdzAskQuestionView ask = new DdzAskQuestionView(cs, "");
		show(ask);
		for (String text : new String[] { "", "   " }) {
			// Resetting before each attempt ensures the toast read belongs to that attempt.
			ShadowToast.reset();
			BBSTest.ask(pages, text);
			assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		}
		assertSame(ask, pages.getChildAt(0));
		// Neither the empty nor the blank text reached /api/askQuestion, and the ask page stays in
		// place.
		assertFalse(server.paths().contains("/api/askQuestion"));
	}
}
