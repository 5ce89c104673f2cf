/*
 * Static bridge between native Cocos2d-x code and Android services. init stores the context and
 * builds the recorder, player, web view manager and connector. It also hands the context to
 * several singletons. The public static methods forward native requests to those objects, and the
 * native methods carry results back: recorder events, page loads, alerts, SMS results and
 * connector events. Methods that touch views are posted with runOnUiThread on the context cast to
 * Cocos2dxActivity. So init must run first and be given that activity, or a GameActivity for the
 * camera methods, or the static fields are still null.
 */
package com.alritra.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.alritra.framework.connect.ConnectorManager;
import com.alritra.framework.recorder.AudioPlayer;
import com.alritra.framework.recorder.RecorderListener;
import com.alritra.framework.recorder.RecorderManager;
import com.alritra.framework.util.Alert;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SendMS;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.framework.webkit.WebkitManager;
import com.alritra.libs.appmgr.AppMgr;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.game.tools.AlritraToast;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.nativeIO.NativeIn;
import com.alritra.nativeIO.NativeOut;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FrameworkHelper {
	private static Context sContext = null;
	private static RecorderManager sRecorder = null;
	private static AudioPlayer sRecorderPlayer = null;
	private static WebkitManager sWebkitManager = null;
	private static ConnectorManager connectorManager = null;
	private static RecorderListener audioListener = null;
	private static AndroidFileOperation sFileOperator = null;
	private static SystemInfo sSystemInfo = null;

	public static boolean isInit() {
		// True once init has stored the context, which happens after several singletons have
		// already been configured.
		return sContext != null;
	}

	public static void init(Context context) {

		// Context-dependent singletons are configured before the managers below are constructed;
		// system info is gathered immediately.
		AndroidFileOperation.getInstance().setContext(context);

		NotificationCenter.getInstance().setContext(context);

		GetStringFromIR.setContext(context);

		sSystemInfo = SystemInfo.getInstance();
		sSystemInfo.setContext(context);
		sSystemInfo.gatherInfo();

		AppMgr.getInstance().setContext(context);

		sContext = context;
		sRecorder = new RecorderManager(context);
		sRecorderPlayer = new AudioPlayer(context);
		sWebkitManager = new WebkitManager(context);
		connectorManager = new ConnectorManager(context);
		sFileOperator = AndroidFileOperation.getInstance();
		InitSdk.init(context);
		UMengStat.init(context);
		AlritraToast.init(context);
		NativeOut.init(context);
		Alert.init(context);
		SendMS.getInstance().init(context);
		BufDir.init(context);
		// Each recorder callback is relayed to its native counterpart; built after sRecorder so
		// onEncodedAudio can read the saved file name.
		audioListener = new RecorderListener() {

			@Override
			public void onTimePassed(int second) {
				Log.i("FrameworkHelper", "current passed time:" + second);
				recorderTimePassed(second);
			}

			@Override
			public void onVolumeChanged(int newAmplitude) {
				Log.i("FrameworkHelper", "current 振幅:" + newAmplitude);
				recorderVolumeChanged(newAmplitude);
			}

			@Override
			public void onError(int errorCode) {
				Log.i("FrameworkHelper", "出现错误:" + errorCode);
				recorderError(errorCode);
			}

			@Override
			public void onEncodedAudio(String result) {
				Log.i("FrameworkHelper", "开始发送逻辑，数据如下:" + result);
				// The name is read when the callback fires, so it is the file of the recording
				// that just produced this result.
				String fileName = sRecorder.getSavedAudioFileName();
				Log.i("filename", ":" + fileName);
				recorderSendAudio(result, fileName);
			}
		};
	}

	private static native void recorderError(int errorCode);

	private static native void recorderTimePassed(int time);

	private static native void recorderVolumeChanged(int value);

	private static native void recorderSendAudio(String result, String filePath);

	/**
	 * The recorder's current file is also given to the player, pairing playback with the latest
	 * recording.
	 */
	public static void startRecordAudio() {
		Cocos2dxActivity mainAct = (Cocos2dxActivity) sContext;

		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sRecorder.startRecord(audioListener);
				sRecorderPlayer.setFileName(sRecorder.getSavedAudioFileName());
			}
		});
	}

	public static void stopRecorder() {
		Cocos2dxActivity mainAct = (Cocos2dxActivity) sContext;

		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sRecorder.stopRecorder(audioListener);
			}
		});
	}

	/**
	 * aString is not used; playback always uses the recorder's last saved file name.
	 */
	public static void playRecordedAudio(String aString) {
		Cocos2dxActivity mainAct = (Cocos2dxActivity) sContext;

		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sRecorderPlayer.Play(sRecorder.getSavedAudioFileName());
			}
		});
	}

	public static void createWebView(String id) {
		Log.i("FrameworkHelper", "createWebView");
		Log.i("FrameworkHelper", "createWebView:id=" + id);

		sWebkitManager.createWebView(id);
	}

	public static void setWebViewFrame(String webviewId, int x, int y,
			int width, int height) {
		Log.i("FrameworkHelper", "setWebViewFrame id=" + webviewId + ",frame=("
				+ x + "," + y + "," + width + "," + height + ")");
		sWebkitManager.setWebviewLayoutParams(webviewId, x, y, width, height);
	}

	public static void showWebView(String id) {
		Log.i("FrameworkHelper", "showWebView:id=" + id);

		sWebkitManager.showWebview(id);
	}

	public static void loadWebViewUrl(String id, String url) {
		Log.i("FrameworkHelper", "loadWebViewUrl:id=" + id + ",url=" + url);
		sWebkitManager.loadUrl(id, url);
	}

	public static void loadWebViewData(String id, String data) {
		Log.i("FrameworkHelper", "loadWebViewData id=" + id + ",url=" + data);
		sWebkitManager.loadDataWithBaseURL(id, data);
	}

	public static void hideWebView(String id) {
		Log.i("FrameworkHelper", "hideWebView:id=" + id);
		sWebkitManager.hideWebview(id);
	}

	public static void closeWebView(String id) {
		Log.i("FrameworkHelper", "closeWebView:id=" + id);
		sWebkitManager.closeWebView(id);
	}

	public static void reloadWebViewUrl(String id) {
		Log.i("FrameworkHelper", "reloadWebViewUrl:id=" + id);
		sWebkitManager.reloadWebView(id);
	}

	public static void openBrowser(String url) {
		sWebkitManager.openBrowser(url);
	}

	public static void nativeCallJS(String webviewId, String jsFuncName) {
		Log.i("FrameworkHelper", "nativeCallJS:id=" + webviewId + ",js="
				+ jsFuncName);
		sWebkitManager.cppCallJS(webviewId, jsFuncName);
	}

	/**
	 * Reads a file packaged in the app's assets, not from storage.
	 */
	public static String readFromResource(String fileName) {
		return sFileOperator.readFileFromAssets(fileName);
	}

	public static String getWritablePath(boolean isExternal) {
		return sFileOperator.getWritablePath(isExternal);
	}

	/**
	 * Native callback for connectivity changes, reporting whether the network is up and whether it
	 * is Wi-Fi.
	 */
	public static native void onNetworkStateChange(boolean bConnected,
			boolean bWifi);

	public native static void notifyWebPageError(String webviewId, String url,
			String errorStr);

	public native static void notifyWebPageStart(String webviewId, String url);

	public native static void notifyWebPageFinish(String webviewId, String url);

	public static double getAvailablelCapacity(boolean isExternal) {
		return sFileOperator.getAvailableCapacity(isExternal);
	}

	public static boolean checkFileExist(String fileName) {
		return sFileOperator.checkFileExist(fileName);
	}

	public static boolean createDir(String path) {
		return sFileOperator.createDir(path);
	}

	public static boolean createFile(String fileName) {
		return sFileOperator.createFile(fileName);
	}

	public static boolean deleteFile(String fileName) {
		return sFileOperator.deleteAFile(fileName);
	}

	public static String[] listSubFiles(String path) {
		return sFileOperator.listSubFiles(path);
	}

	/**
	 * Posted to the UI thread, so this returns before NativeIn has handled the data.
	 */
	public static void callJavaFunction(final String dataStr) {
		Cocos2dxActivity mainAct = (Cocos2dxActivity) sContext;
		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NativeIn.onCallJavaFunction(dataStr);
			}
		});
	}

	public native static void callNativeFunction(String dataStr);

	/**
	 * Unlike callJavaFunction, this runs synchronously on the caller's thread and returns the
	 * result directly.
	 */
	public static String callJavaNiCaiEnCode(String dataStr) {
		return NativeIn.nicaiEnCode(dataStr);
	}

	public native static void clickedalertbutton(int indication, int btnIndex);

	/**
	 * A new Alert is built on the UI thread for each call; indication is passed through unchanged.
	 */
	public static void tuyooalert(final int indication, final String titles,
			final String contents, final String btname1, final String btname2,
			final String btname3) {
		Cocos2dxActivity mainAct = (Cocos2dxActivity) sContext;
		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Alert().set(indication, titles, contents, btname1, btname2,
						btname3);
			}
		});
	}

	/**
	 * pCobj is passed unchanged to SendMS; retSendMsResult carries a matching long parameter.
	 */
	public static void sendMs(final String msBody,
			final String multiple_recipients, final long pCobj) {
		Cocos2dxActivity mainAct = (Cocos2dxActivity) sContext;
		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SendMS.getInstance().sendSMS(msBody, multiple_recipients, pCobj);
			}
		});
	}

	public native static void retSendMsResult(int addcoins, long pCobj);

	public static boolean canSenMs() {
		return SendMS.getInstance().canSendMs();
	}

	public static void downLoadAppByBrowser(String url) {
		// Invalid URLs are silently ignored.
		if (Validator.isValidString(url)) {

			try {
				Log.i("FrameworkHelper", "DownApp " + url);

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// FLAG_ACTIVITY_NEW_TASK lets the view intent start from any context; any failure,
				// such as no app handling the URL, is caught and only printed.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static String getAllStaticInfo() {
		return sSystemInfo.getAllStaticInfo();
	}

	public static String getRealTimeDynamicInfo() {
		return sSystemInfo.getRealTimeDynamicInfo();
	}

	/**
	 * Scheduling, cancelling and resetting are all keyed by the same string, so reusing a key
	 * targets the same pending notification.
	 */
	public static void pushLocalNotification(String key, String content,
			double at) {
		NotificationCenter.getInstance()
				.pushLocalNotification(key, content, at);
	}

	public native static void handleLocalNotification(String key);

	public static void cancelLocalNotification(String key) {
		NotificationCenter.getInstance().cancelLocalNotification(key);

	}

	public static void resetLocalNotification(String key, double at) {
		NotificationCenter.getInstance().resetLocalNotification(key, at);
	}

	/**
	 * The camera and photo helpers require sContext to be a GameActivity; any other context fails
	 * the cast.
	 */
	public static void openCamera(String savedFileName) {
		GameActivity ma = (GameActivity) sContext;
		ma.openCamera(savedFileName);
	}

	public static void userDefineHead() {
		GameActivity ma = (GameActivity) sContext;
		ma.userDefineHead();
	}

	public static void pickAndResavePhoto(String savedFileName) {
		GameActivity ma = (GameActivity) sContext;
		ma.pickAndResavePhoto(savedFileName);
	}

	public static void postLifePic() {
		GameActivity ma = (GameActivity) sContext;
		ma.postLifePic();
	}
	
	public native static void finishOpenCamera(boolean success, String fileName);

	public native static void finishPickResave(boolean success, String fileName);

	/**
	 * The pattern is space-separated millisecond values, alternating wait and vibrate; for example
	 * "0 200 100 200" becomes {0,200,100,200}: start at once, buzz 200 ms, pause 100 ms, buzz 200
	 * ms. A repeat of -1 plays once, while an index loops from that position. A double space
	 * yields an empty token and parseLong throws NumberFormatException.
	 */
	public static void vibrate(String pattern, int repeat) {
		String[] p = pattern.split(" ");
		long[] times = new long[p.length];
		for (int i = 0; i < p.length; i++) {
			times[i] = Long.parseLong(p[i]);
		}

		Vibrator v = (Vibrator) sContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(times, repeat);
	}

	/**
	 * Stops any running vibration, including a repeating pattern.
	 */
	public static void cancelVibrate() {
		Vibrator v = (Vibrator) sContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.cancel();
	}

	public static void connectorInit(String param) {
		// No listener is supplied here; the second argument is always null.
		connectorManager.init(param, null);
	}

	public static void connectorClose() {
		connectorManager.close();
	}

	public static void connectorStartServer(int isServer) {
		// isServer is only logged; startServer is called whatever its value.
		Log.d("FrameworkHelper", "connectorGameInit.isCreator=" + isServer);
		connectorManager.startServer();
	}

	public static void connectorCloseConnection() {
		connectorManager.closeConnection();
	}

	public static void connectorConnectServer(String peerId) {
		connectorManager.connectServer(peerId);
	}

	public static void connectorStartSearch() {
		connectorManager.startSearch();
	}

	public static void connectorSendMsg(String message, String peerId) {
		connectorManager.send(message, peerId);
	}

	/**
	 * Native callbacks through which connector errors, messages, connections, discoveries and
	 * disconnects are reported to the game.
	 */
	public static native void nativeConnectorError(int error, String error_msg);

	public static native void nativeConnectorMessageReceived(String device,
			String data, String peerId, int isServer);

	public static native void nativeConnectorDeviceConnect(String peerId,
			String peerDisplayName, boolean isTimeout, int playId);

	public static native void nativeConnectorServerFound(String peerId,
			String peerDisplayName);

	public static native void nativeConnectorDeviceOpened(int server_or_device);

	public static native void nativeConnectorDeviceDisconnect(String peerId,
			String peerDisplayName);

	public static native void nativeConnectorDeviceSearchEnd();

	/**
	 * Native entry taking an action name and its data.
	 */
	public static native void jsCallNative(String action, String data);
}
