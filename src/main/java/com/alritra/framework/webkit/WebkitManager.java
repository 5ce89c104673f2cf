/*
 * Keeps WebViews in a map keyed by caller-chosen ids, all inside one FrameLayout that is added
 * over the activity's content on the first creation. Every public operation posts its work to the
 * UI thread, and the per-id operations look the WebView up there. Because the map is touched only
 * on that thread, a task queued after createWebView finds the new view. Page start, finish and
 * error events, and the page's callNative calls, are forwarded to FrameworkHelper through
 * runOnGLThread.
 */
package com.alritra.framework.webkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;

/**
 * WebViews by id, laid over the game view in one FrameLayout. Every change runs on the UI thread;
 * page events and JavaScript calls go back to the game on its GL thread. A page calls the game with
 * window.alritra.callNative(action, data).
 */
public class WebkitManager {
	private static final String TAG = "WebkitManager";
	public static final String JS_INTERFACE = "alritra";

	private Cocos2dxActivity mActivity;
	private FrameLayout mLayout = null;
	/**
	 * Read and written only inside UI-thread tasks, which is why it needs no locking.
	 */
	private HashMap<String, WebView> mWebViews = new HashMap<String, WebView>();

	public WebkitManager(Context context) {
		mActivity = (Cocos2dxActivity) context;
	}

	// Created hidden and filling the game view until setWebviewLayoutParams and showWebview.
	public void createWebView(final String id) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A duplicate id is ignored with a warning, so the first WebView and its callbacks
				// stay in place.
				if (mWebViews.containsKey(id)) {
					Log.w(TAG, "webview exists: " + id);
					return;
				}
				// The shared layout is created lazily, once, filling the content area, and every
				// WebView becomes a child of it.
				if (mLayout == null) {
					mLayout = new FrameLayout(mActivity);
					mActivity.addContentView(mLayout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				WebView webView = new WebView(mActivity);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, final String url, Bitmap favicon) {
						toGame(new Runnable() {
							public void run() {
								FrameworkHelper.notifyWebPageStart(id, url);
							}
						});
					}

					@Override
					public void onPageFinished(WebView view, final String url) {
						toGame(new Runnable() {
							public void run() {
								FrameworkHelper.notifyWebPageFinish(id, url);
							}
						});
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, final String description,
							final String failingUrl) {
						toGame(new Runnable() {
							public void run() {
								FrameworkHelper.notifyWebPageError(id, failingUrl, description);
							}
						});
					}
				});
				// This object is exposed to page script as window.alritra. JavaScript interface
				// calls arrive off the UI thread, so callNative hands its work to the GL thread
				// instead of running it in place.
				webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void callNative(final String action, final String data) {
						toGame(new Runnable() {
							public void run() {
								FrameworkHelper.jsCallNative(action, data);
							}
						});
					}
				}, JS_INTERFACE);
				// The view starts hidden until showWebview. Its MATCH_PARENT size stays unless
				// setWebviewLayoutParams replaces it.
				webView.setVisibility(View.GONE);
				mLayout.addView(webView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				mWebViews.put(id, webView);
			}
		});
	}

	public void setWebviewLayoutParams(final String id, final int x, final int y, final int width,
			final int height) {
		onWebView(id, new WebViewTask() {
			public void run(WebView webView) {
				// A pixel rectangle measured from the layout's top-left corner. For example x=100,
				// y=50, width=400, height=300 gives margins of 100 and 50 and a 400 by 300 view.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height,
						Gravity.LEFT | Gravity.TOP);
				lp.leftMargin = x;
				lp.topMargin = y;
				webView.setLayoutParams(lp);
			}
		});
	}

	public void showWebview(String id) {
		onWebView(id, new WebViewTask() {
			public void run(WebView webView) {
				webView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideWebview(String id) {
		onWebView(id, new WebViewTask() {
			public void run(WebView webView) {
				webView.setVisibility(View.GONE);
			}
		});
	}

	public void loadUrl(String id, final String url) {
		onWebView(id, new WebViewTask() {
			public void run(WebView webView) {
				webView.loadUrl(url);
			}
		});
	}

	// Html text; relative links resolve against the app's assets.
	public void loadDataWithBaseURL(String id, final String data) {
		onWebView(id, new WebViewTask() {
			public void run(WebView webView) {
				webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
			}
		});
	}

	public void reloadWebView(String id) {
		onWebView(id, new WebViewTask() {
			public void run(WebView webView) {
				webView.reload();
			}
		});
	}

	public void closeWebView(final String id) {
		onWebView(id, new WebViewTask() {
			public void run(WebView webView) {
				// The id leaves the map first, so later calls on it only log "no webview". destroy
				// runs after the view has left the layout.
				mWebViews.remove(id);
				mLayout.removeView(webView);
				webView.destroy();
			}
		});
	}

	public void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}

	// Runs a function of the page: a bare name is called with no arguments, "f(1)" runs as given.
	public void cppCallJS(String id, String jsFuncName) {
		// For "refresh" the script becomes "refresh()"; "show(1)" contains "(" and runs unchanged.
		// No result callback is given to evaluateJavascript.
		final String script = jsFuncName.contains("(") ? jsFuncName : jsFuncName + "()";
		onWebView(id, new WebViewTask() {
			public void run(WebView webView) {
				webView.evaluateJavascript(script, null);
			}
		});
	}

	private interface WebViewTask {
		void run(WebView webView);
	}

	// Runs the task on the UI thread with the WebView of that id; an unknown id is logged.
	private void onWebView(final String id, final WebViewTask task) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView webView = mWebViews.get(id);
				if (webView == null)
					Log.w(TAG, "no webview: " + id);
				else
					task.run(webView);
			}
		});
	}

	/**
	 * Every callback into FrameworkHelper passes through here, so game code runs on the GL thread.
	 */
	private void toGame(Runnable r) {
		mActivity.runOnGLThread(r);
	}
}
