/*
 * Drives one web view, named w1, through its whole life by sending text commands to the running
 * game with Game.call and checking the Android view and its Robolectric shadow after each step.
 * The view is created, framed, shown, loaded by URL and by data, scripted, reloaded, called from
 * page script through the "alritra" interface, hidden and closed. The game's notify lines are read
 * back from Game.output(). Order matters, because every later step works on the same WebView and
 * ShadowWebView taken right after creation.
 */
package com.alritra.framework.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alritra.main.GameActivity;
import com.alritra.standin.Console;
import com.alritra.testing.Game;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewJobTest {

	@Test
	public void webViewFromCreateToClose() throws Exception {
		GameActivity game = Game.start();
		Game.call("createWebView w1");
		ViewGroup content = game.findViewById(android.R.id.content); // the game view, then the web layer
		// Child 1 of the content view is the web layer, and its first child is taken as the
		// WebView that createWebView w1 just added.
		WebView web = (WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		ShadowWebView page = shadowOf(web);
		Game.call("setWebViewFrame w1 10 20 300 200");
		FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals("10 20 300 200", frame.leftMargin + " " + frame.topMargin + " " + frame.width + " " + frame.height);
		// Setting the frame does not show the view: it stays GONE until showWebView.
		assertEquals(View.GONE, web.getVisibility());
		Game.call("showWebView w1");
		assertEquals(View.VISIBLE, web.getVisibility());

		// Arms the shadow to run the client's start and finish callbacks on the next load, which
		// is what produces the two notify lines checked below.
		page.performSuccessfulPageLoadClientCallbacks();
		Game.call("loadWebViewUrl w1 http://127.0.0.1/news.html");
		assertTrue(Game.output().contains("notifyWebPageStart w1 http://127.0.0.1/news.html"));
		assertTrue(Game.output().contains("notifyWebPageFinish w1 http://127.0.0.1/news.html"));
		page.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
				"http://127.0.0.1/gone.html");
		// The error callback is invoked by hand, outside a load, so Console.settle() lets the app
		// deliver its notify line before the output is read.
		Console.settle();
		assertTrue(Game.output().contains("notifyWebPageError w1 http://127.0.0.1/gone.html net::ERR_NAME_NOT_RESOLVED"));

		Game.call("loadWebViewData w1 <p>Hello there</p>");
		assertEquals("<p>Hello there</p>", page.getLastLoadDataWithBaseURL().data);
		Game.call("nativeCallJS w1 refresh");
		assertEquals("refresh()", page.getLastEvaluatedJavascript());
		Game.call("reloadWebViewUrl w1");
		assertEquals(1, page.getReloadInvocations());

		// the page's script: window.alritra.callNative("share", "{...}")
		Object bridge = page.getJavascriptInterface("alritra");
		Method callNative = bridge.getClass().getMethod("callNative", String.class, String.class);
		assertTrue(callNative.isAnnotationPresent(JavascriptInterface.class));
		// setAccessible lets the reflective call reach callNative even when the bridge class
		// itself is not public.
		callNative.setAccessible(true);
		callNative.invoke(bridge, "share", "{\"to\":\"friends\"}");
		Console.settle();
		assertTrue(Game.output().contains("jsCallNative share {\"to\":\"friends\"}"));

		Game.call("hideWebView w1");
		assertEquals(View.GONE, web.getVisibility());
		Game.call("closeWebView w1");
		assertTrue(page.wasDestroyCalled());
		// Closing both destroys the WebView and detaches it from its parent.
		assertNull(web.getParent());

		// openBrowser does not use the web layer; it starts an ACTION_VIEW intent for the URL.
		Game.call("openBrowser http://127.0.0.1/help.html");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/help.html", view.getDataString());
	}
}
