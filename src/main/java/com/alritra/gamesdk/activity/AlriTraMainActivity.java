/*
 * A single activity hosts every SDK page. onCreate reads the page extra and sets the matching
 * view, or finishes at once for a missing or unknown page. The same page value drives
 * onBackPressed, which notifies the listener registered for that page before finishing. It also
 * drives onDestroy, which clears the login-view flag that only the login page sets.
 */
package com.alritra.gamesdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.config.AlriTraServer;
import com.alritra.gamesdk.view.LoginView;
import com.alritra.gamesdk.view.RegisterOneKey;
import com.alritra.gamesdk.view.RegisterPhoneView;
import com.alritra.gamesdk.view.ddzService.DdzServiceContainer;

/**
 * The SDK's screen: shows the page named by the intent extra EXTRA_PAGE.
 */
public class AlriTraMainActivity extends AlriTraActivity {
	public static final String EXTRA_PAGE = "page";
	public static final String PAGE_LOGIN = "login";
	public static final String PAGE_UPGRADE = "upgrade";
	public static final String PAGE_BIND_PHONE = "bindPhone";
	public static final String PAGE_FORGET_PASSWORD = "forgetPassword";
	public static final String PAGE_FORUM = "forum";
	public static final String PAGE_CS = "customerService";
	public static final String PAGE_SET_PASSWORD = "setPassword";

	private String page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// page stays null when the extra is missing. Every equals check against the constants then
		// fails, and the chain falls through to finish().
		page = getIntent().getStringExtra(EXTRA_PAGE);
		if (PAGE_LOGIN.equals(page)) {
			setContentView(new LoginView(this));
			AlriTraLogin.init(this);
			AlriTra.isAlriTraView = true;
		} else if (PAGE_UPGRADE.equals(page)) {
			setContentView(new RegisterOneKey(this, Color.WHITE));
		} else if (PAGE_BIND_PHONE.equals(page)) {
			setContentView(new RegisterPhoneView(this, false));
		} else if (PAGE_FORGET_PASSWORD.equals(page)) {
			setContentView(new RegisterPhoneView(this, true));
		} else if (PAGE_FORUM.equals(page)) {
			WebView webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(AlriTraServer.FORUM);
			setContentView(webView);
		} else if (PAGE_CS.equals(page)) {
			setContentView(new DdzServiceContainer(this));
		} else if (PAGE_SET_PASSWORD.equals(page)) {
			// This page sets no content view. The activity is stored in
			// AlriTraGuestLoginActivity._act first, and then setPasswordDialog is called.
			AlriTraGuestLoginActivity._act = this;
			AlriTraGuestLoginActivity.setPasswordDialog();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 忘记密码页只关闭自己，回到登录页；游戏没有设置的监听器不回调
		if (PAGE_LOGIN.equals(page)) {
			if (AlriTra.getLoginListener() != null) {
				AlriTra.getLoginListener().onBack();
			}
		} else if (PAGE_UPGRADE.equals(page) || PAGE_BIND_PHONE.equals(page)) {
			if (AlriTra.getGuestUpgradeListener() != null) {
				AlriTra.getGuestUpgradeListener().onBack();
			}
		} else if (PAGE_FORUM.equals(page) || PAGE_CS.equals(page)) {
			if (AlriTra.getShowForumListener() != null) {
				AlriTra.getShowForumListener().onBack();
			}
		} else if (PAGE_SET_PASSWORD.equals(page)) {
			if (AlriTra.getUserEditPasswordListener() != null) {
				AlriTra.getUserEditPasswordListener().onBack();
			}
		}
		// Pages with no branch above, such as forgetPassword, notify no listener and only close.
		finish();
	}

	@Override
	protected void onDestroy() {
		// isAlriTraView is cleared only for the login page, matching the one place onCreate sets
		// it.
		if (PAGE_LOGIN.equals(page)) {
			AlriTra.isAlriTraView = false;
		}
		super.onDestroy();
	}
}
