/*
 * Checks user-entered strings against regular expressions and sends POST requests on background
 * threads, falling back to backup server addresses when a request fails. It also turns server
 * responses into listener callbacks and stored credentials. asyncRequest copies the backup list,
 * calls Http on a new thread and posts the response or the final exception to the UI thread of
 * AlriTra.getAct(). The save and callback methods parse responses through AlriTraResponse and
 * share static state on AlriTra (uid, auth code, user type, userInfo) and rows in AlriTraDB. The
 * device helpers read the SIM operator, IP address, line number, version code and WebView user
 * agent from the activity AlriTra holds.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alritra.gamesdk.activity.AlriTraActivity;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.jscall.SDKValid;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Operator labels that getPhoneType returns and that getPhoneTypeInt compares against.
     */
    public static final String CHINAMOBILE = "chinaMobile";
    public static final String CHINATELECOM = "chinaTelecom";
    public static final String CHINAUNION = "chinaUnion";

    static String TAG = Util.class.getSimpleName();

    public static boolean emailFormat(String email) {

        String str = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean phoneFormat(String mobiles) {
        // Eleven digits: a '1', then a digit from 3 to 8, then nine more digits. "13912345678"
        // matches; "12912345678" and ten-digit numbers do not.
        Pattern p = Pattern.compile("^(1[3-8][0-9])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean passwordFormat(String password) {
        Pattern p = Pattern
                .compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{5,21}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    public static boolean passwordLoginFormat(String password) {
        Pattern p = Pattern
                .compile("^[a-zA-Z0-9]\\w{5,21}$");
        Matcher m = p.matcher(password);
        return m.matches();

    }

    public static boolean alritraIdFormat(String userId) {
        Pattern p = Pattern
                .compile("^([0-9])\\d{3,10}$");
        Matcher m = p.matcher(userId);
        return m.matches();
    }


    /**
     * Sends the request without the encryption step.
     */
    public static void sendMsg(String requestUrl, Bundle parameters, RequestListener listener, List<String> backups) {
        sendMsg(requestUrl, parameters, false, listener, backups);
    }

    public static void sendMsg(String requestUrl, Bundle parameters, boolean isEncrty, RequestListener listener, List<String> backups) {
        // Http.createUrlEncryptCode runs before the debug hook and the request, so any change it
        // makes to the bundle shows up in both.
        if (isEncrty) {
            Http.createUrlEncryptCode(parameters);
        }

        if (AlriTra._httpListener != null) {
            AlriTra._httpListener.onHttp(requestUrl + parameters.toString());
        }
        // The "alritra" type makes asyncRequest use Http.openUrl. AlriTra.SERVER is the host that
        // asyncRequestNext swaps out of requestUrl on failover.
        Util.asyncRequest(AlriTra.SERVER, requestUrl, "alritra", parameters, "POST", listener, backups);
    }

    public static void sendNomalMsg(String requestUrl, Bundle parameters, RequestListener listener, List<String> backups) {
        // The "other" type routes to Http.opennewUrl. There is no encryption step and no
        // _httpListener hook on this path.
        Util.asyncRequest(AlriTra.SERVER, requestUrl, "other", parameters, "POST", listener, backups);
    }

    public static void _alert(Activity act, String text, boolean type) {
        // TextUtils.isEmpty treats null as empty, so null or "" shows nothing; otherwise the text
        // appears as a toast.
        if (TextUtils.isEmpty(text)) {
        } else {
            SDKToast.Toast(text);
        }
    }

    /**
     * After a one-second delay on a Timer thread, this shows a dialog that cannot be cancelled.
     * Its OK button either finishes the activity or notifies the listener.
     */
    private static void __alert(final Activity act, final String text,
                                final boolean type, final AlertListener listener) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                String content = text;
                if (text.equals("")) {
                    // An empty text is replaced with a default error message before the dialog is
                    // built.
                    content = "对不起，请求数据出错请稍后重试！";
                }
                // The Timer thread has no Looper, and the dialog needs one. prepare() creates it,
                // and the loop() call at the end keeps this thread dispatching the dialog's
                // events.
                Looper.prepare();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface v, int btn) {
                                v.cancel();

                                if (act instanceof AlriTraActivity) {
                                    ((AlriTraActivity) act).dialogClose();
                                }

                                // When type is true, the activity is finished and the listener is
                                // not called; otherwise the listener, if present, receives null.
                                if (type) {
                                    act.finish();
                                } else {
                                    if (listener != null) {
                                        listener.onComplete(null);
                                    }
                                }
                            }
                        });

                alertDialog.setMessage(content);
                alertDialog.show();
                Looper.loop();
            }
        }, 1000);

    }

    public static void loginCallBack(String response) {
        // Code 0 counts as success. Any other code goes straight to onFailure with the server's
        // code and message.
        AlriTraResponse tyr = new AlriTraResponse(response);
        if (AlriTra.getLoginListener() != null) {
            if (tyr.getCode() == 0) {
                try {
                    JSONObject job = new JSONObject(tyr.getResult());
                    // The password added to the listener's JSON comes from getUserInfo. That is
                    // the first row AlriTraDB returns, or AlriTra.userInfo, whatever saveUserInfo
                    // or saveGuestInfo last stored.
                    String[] uInfo = Util.getUserInfo();
                    job.getJSONObject("result").put("userPwd", uInfo[1]);
                    AlriTra.getLoginListener().onSuccess(tyr.getCode(),
                            job.toString());
                    // 推送绑定
                    TYPushManager.onLoginSuccess(uInfo[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or one without a "result" object, is reported as
                    // code -1 with the server message. In that case push binding is skipped.
                    AlriTra.getLoginListener().onFailure(-1, tyr.getMessage());
                }
            } else {
                AlriTra.getLoginListener().onFailure(tyr.getCode(),
                        tyr.getMessage());
            }
        } else {
            Log.d("isThird", "getLoginListener is null");
        }

    }

    public static void guestUpgradeCallBack(String response) {
        // On success the listener receives the raw result string, with no fields added.
        AlriTraResponse tyr = new AlriTraResponse(response);
        if (AlriTra.getGuestUpgradeListener() != null) {
            if (tyr.getCode() == 0) {
                AlriTra.getGuestUpgradeListener().onSuccess(tyr.getCode(),
                        tyr.getResult());
                Log.e("AlriTraResponse", "guest upgrade callback response = " + response);
            } else {
                AlriTra.getGuestUpgradeListener().onFailure(tyr.getCode(),
                        tyr.getMessage());
            }
        } else {
            Log.d("isThird", "getGuestUpgradeListener is null");
        }

    }

    public static void guestEditPasswordCallBack(String response) {
        AlriTraResponse tyr = new AlriTraResponse(response);
        // Uses the same listener as userEditPasswordCallBack, so guest and user password edits
        // report to one registered listener.
        if (AlriTra.getUserEditPasswordListener() != null) {
            if (tyr.getCode() == 0) {
                AlriTra.getUserEditPasswordListener().onSuccess(tyr.getCode(),
                        tyr.getResult());
            } else {
                AlriTra.getUserEditPasswordListener().onFailure(tyr.getCode(),
                        tyr.getMessage());
            }
        } else {
            Log.d("isThird", "getGuestEditPasswordListener is null");
        }

    }

    public static void userEditPasswordCallBack(String response) {
        AlriTraResponse tyr = new AlriTraResponse(response);
        if (AlriTra.getUserEditPasswordListener() != null) {
            if (tyr.getCode() == 0) {
                AlriTra.getUserEditPasswordListener().onSuccess(tyr.getCode(),
                        tyr.getResult());
            } else {
                AlriTra.getUserEditPasswordListener().onFailure(tyr.getCode(),
                        tyr.getMessage());
            }
        } else {
            Log.d("isThird", "getUserEditPasswordListener is null");
        }

    }

    public static void purchaseCallBack(String response) {
        AlriTraResponse tyr = new AlriTraResponse(response);
        // Every response, success or failure, goes to onComplete with its code and message. The
        // result body is not passed on.
        AlriTra.getPurchaseListener().onComplete(tyr.getCode(), tyr.getMessage());
    }

    public static void saveUserInfo(String response, String name, String password) {

        AlriTraResponse tyr = new AlriTraResponse(response);
        String result = tyr.getResult();
        // Nothing is stored unless the code is 0. The saved credentials are the name and password
        // passed in, not values from the response.
        if (tyr.getCode() == 0) {

            String[] userInfo = new String[2];
            userInfo[0] = name;
            userInfo[1] = password;
            AlriTra.userInfo = userInfo;

            AlriTraDB db = AlriTraDB.getDB();
            if (db.isDBOK())
                db.doAction("insert", name, password);

            try {

                JSONObject jo = new JSONObject(result)
                        .optJSONObject("result");

                // optString returns "" for a missing userId, and parseInt("") throws. The catch
                // then skips the authInfo, userType and auth code lines below, leaving their
                // earlier values.
                AlriTra.setUid(Integer.parseInt(jo.optString("userId")));
                AlriTra.authInfo = jo.optString("authInfo");
                AlriTra.userType = jo.optInt("userType");
                String authCode = jo.optString("authorCode");
                AlriTra.setAuthCode(authCode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void saveGuestInfo(String response) {

        Log.d(TAG, "saveGuestInfo response received");
        AlriTraResponse tyr = new AlriTraResponse(response);
        String result = tyr.getResult();
        String userId = null;
        String userPwd = null;

        try {
            // The response is parsed before the code is checked. The uid, authInfo, userType and
            // auth code can therefore change even when the server reports an error.
            JSONObject jo = new JSONObject(result).getJSONObject("result");

            if (jo.has("userId")) {
                userId = jo.getString("userId");
            }

            Log.d(TAG, "User Id is " + userId);

            // Without a "userId" key, userId is still null and parseInt throws
            // NumberFormatException. The remaining fields are then skipped, and the credential
            // save below is skipped too.
            AlriTra.setUid(Integer.parseInt(userId));

            if (jo.has("userPwd")) {
                userPwd = jo.getString("userPwd");
            }

            if (jo.has("authInfo")) {
                AlriTra.authInfo = jo.getString("authInfo");
            }

            if (jo.has("userType")) {
                AlriTra.userType = jo.getInt("userType");
            }

            String authCode = jo.optString("authorCode");
            AlriTra.setAuthCode(authCode);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // Credentials are kept only when the code is 0 and a userId was read. userPwd may still be
        // null here, and it is stored as-is.
        if (tyr.getCode() == 0 && userId != null) {
            String[] userInfo = new String[2];
            userInfo[0] = userId;
            userInfo[1] = userPwd;
            AlriTra.userInfo = userInfo;

            AlriTraDB db = AlriTraDB.getDB();

            if (db.isDBOK()) {
                db.doAction("insert", userId, userPwd);
            }

        }
    }

    public static void savePassword(String response) {
        AlriTraResponse tyr = new AlriTraResponse(response);
        String result = tyr.getResult();

        if (tyr.getCode() == 0) {
            try {
                // Missing fields default to "", so an insert can use an empty key.
                JSONObject jo = new JSONObject(result).getJSONObject("result");
                String userId = "";
                if (jo.has("userId")) {
                    userId = jo.getString("userId");
                }
                String userEmail = "";
                if (jo.has("userEmail")) {
                    userEmail = jo.getString("userEmail");
                }
                String userPwd = "";
                if (jo.has("userPwd")) {
                    userPwd = jo.getString("userPwd");
                }

                String userMobile = "";
                if (jo.has("userMobile")) {
                    userMobile = jo.getString("userMobile");
                }

                AlriTraDB db = AlriTraDB.getDB();

                if (db.isDBOK()) {
                    // The password is stored under the user id and under one more login name: the
                    // mobile number, or the email when no mobile was given.
                    db.doAction("insert", userId, userPwd);

                    if (userMobile.equals("")) {
                        db.doAction("insert", userEmail, userPwd);
                    } else {
                        db.doAction("insert", userMobile, userPwd);
                    }

                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    public static String[] getUserInfo() {

        // Each stored pair has the login name or id at index 0 and the password at index 1,
        // matching what the save methods insert.
        AlriTraDB db = AlriTraDB.getDB();

        if (db.isDBOK()) {
            ArrayList<String[]> arrList = db.getAll();

            if (arrList != null && arrList.size() != 0) {

                return arrList.get(0);
            }
        }
        return AlriTra.userInfo;
    }

    public static boolean isGuest() {
        // userType is set from the server's "userType" field by saveUserInfo and saveGuestInfo.
        return AlriTra.userType == 0;
    }

    public static String getPhoneType() {
        // Returns null when there is no telephony service or no operator string, "" for an
        // operator code not listed, and otherwise one of the three constants.
        String s = null;

        Activity act = AlriTra.getAct();
        TelephonyManager telMgr = (TelephonyManager) act
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            String sim = telMgr.getSimOperator();

            if (sim != null) {
                // Several operator codes can map to the same constant.
                if (sim.equals("46000") || sim.equals("46002")
                        || sim.equals("46007")) {
                    s = CHINAMOBILE;
                } else if (sim.equals("46001") || sim.equals("46010")) {
                    s = CHINAUNION;
                } else if (sim.equals("46003")) {
                    s = CHINATELECOM;
                } else {
                    s = "";
                }

            }

        }

        return s;
    }

    public static int getPhoneTypeInt() {

        // Reads the label held by AlriTra rather than calling this class's getPhoneType.
        // CHINAMOBILE gives 0, CHINAUNION gives 1 and CHINATELECOM gives 2; null, "" or anything
        // else gives 3.
        String phoneType = AlriTra.getPhoneType();

        int i = 3;

        if (phoneType != null) {

            if (phoneType.equals(CHINAMOBILE)) {
                i = 0;
            } else if (phoneType.equals(CHINAUNION)) {
                i = 1;
            } else if (phoneType.equals(CHINATELECOM)) {
                i = 2;
            }
        }

        return i;
    }

    static void asyncRequestNext(final String urlServer,
                                 final String requestUrl, Bundle parameters, String httpMethod,
                                 final RequestListener requestListener, final List<String> backups, String httpType) {
        String url = backups.remove(0);
        Http.logd("AlriTraHttp", "backup url is " + url);
        List<String> _backups = null;
        // When no hosts remain, null is passed on, which asyncRequest treats the same as an empty
        // list.
        if (!backups.isEmpty()) {
            _backups = backups;
        }
        Http.logd("AlriTraHttp", "backup Before replace, url is " + requestUrl);
        // Every occurrence of the current server string in the URL is replaced, and the new host
        // becomes the serverUrl reported on completion.
        String nextRequestUrl = requestUrl.replace(urlServer, url);
        Http.logd("AlriTraHttp", "backup After replace, url is " + nextRequestUrl);
        asyncRequest(url, nextRequestUrl, httpType, parameters, httpMethod, requestListener, _backups);
    }

    static boolean requestMoreProcess(List<String> backups) {
        boolean isMore = false;
        // Only the head of the list is checked. A later invalid entry is rejected only once it
        // reaches the front.
        if (backups != null && backups.size() != 0) {
            String strUrl = backups.get(0);
            if (SDKValid.IsValidString(strUrl)) {
                isMore = true;
            }
        }
        return isMore;
    }

    static void closeTipDialog() {
        // The superclass comparison matches only activities whose direct parent is
        // AlriTraActivity. Any other current activity, including AlriTraActivity itself, falls
        // through to AlriTra.dialogClose().
        if (AlriTra.getCurrentAct() != null && AlriTra.getCurrentAct().getClass().getSuperclass() == AlriTraActivity.class) {
            ((AlriTraActivity) AlriTra.getCurrentAct()).dialogClose();
        } else {
            if (AlriTra.getCurrentAct() != null) {
                AlriTra.dialogClose();
            }
        }
    }

    public static void asyncRequest(final String serverUrl, final String requestUrl, final String httpType,
                                    final Bundle parameters, final String httpMethod, final RequestListener requestListener, final List<String> _backups) {
        // An empty URL is only logged, so the listener never hears back for that request.
        if (!requestUrl.equals("")) {
            int nSize = 0;
            // The backups are copied into a new list so that asyncRequestNext's remove(0) never
            // changes the caller's list.
            final List<String> backups = new ArrayList<String>();
            if (_backups == null || _backups.isEmpty()) {
            } else {
                nSize = _backups.size();
            }
            for (int n = 0; n < nSize; n++) {
                backups.add(_backups.get(n));
            }
            Http.logd("AlriTraHttp", "request url is " + serverUrl + " and params is " + parameters.toString());
            // Each request, including each failover retry, runs on its own new thread.
            new Thread() {
                @Override
                public void run() {

                    try {

                        Http.logd("AlriTraHttp", requestUrl);
                        String resp;

                        if (httpType.equals("alritra")) {
                            resp = Http.openUrl(requestUrl, httpMethod,
                                    parameters, "");
                        } else {
                            resp = Http.opennewUrl(requestUrl, httpMethod,
                                    parameters, "");
                        }

                        final String response = resp;
                        // The listener and the dialog close both run on the UI thread of the
                        // activity AlriTra holds.
                        AlriTra.getAct().runOnUiThread(new Runnable() {
                            public void run() {
                                Http.logd("AlriTraHttp", requestUrl);
                                Http.logd("AlriTraHttp", "http response:"
                                        + response);
                                // serverUrl is the host that actually answered, which differs from
                                // the first one after a failover.
                                requestListener.onComplete(serverUrl, response);
                                Util.closeTipDialog();
                            }
                        });

                    } catch (final FileNotFoundException ex) {
                        Http.logd("AlriTraHttp", ":onFileNotFoundException:" + ex.getMessage());
                        if (requestMoreProcess(backups)) {
                            // The retry starts from this worker thread. Intermediate failures are
                            // not reported; only the last one reaches the listener.
                            asyncRequestNext(serverUrl, requestUrl, parameters, httpMethod, requestListener, backups, httpType);
                        } else {
                            AlriTra.getAct().runOnUiThread(new Runnable() {
                                public void run() {
                                    requestListener.onFileNotFoundException(ex);
                                    Util.closeTipDialog();
                                }
                            });
                        }
                    } catch (final MalformedURLException ex) {
                        Http.logd("AlriTraHttp", ":MalformedURLException:" + ex.getMessage());
                        if (requestMoreProcess(backups)) {
                            asyncRequestNext(serverUrl, requestUrl, parameters, httpMethod, requestListener, backups, httpType);
                        } else {
                            AlriTra.getAct().runOnUiThread(new Runnable() {
                                public void run() {
                                    requestListener.onMalformedURLException(ex);
                                    Util.closeTipDialog();
                                }
                            });
                        }
                    } catch (final IOException ex) {
                        Http.logd("AlriTraHttp", ":IOException:" + ex.getMessage());
                        if (requestMoreProcess(backups)) {
                            asyncRequestNext(serverUrl, requestUrl, parameters, httpMethod, requestListener, backups, httpType);
                        } else {
                            AlriTra.getAct().runOnUiThread(new Runnable() {
                                public void run() {
                                    requestListener.onIOException(ex);
                                    Util.closeTipDialog();
                                }
                            });
                        }
                    }
                }
            }.start();

        } else {
            Http.logd("AlriTraHttp", ":Async request url is empty.");
        }

    }

    /**
     * After a request is issued, either onComplete receives the response or one of the three
     * exception methods receives the last failure, once no usable backup remains.
     */
    public interface RequestListener {
        public void onIOException(IOException e);

        public void onFileNotFoundException(FileNotFoundException e);

        public void onMalformedURLException(MalformedURLException e);

        void onComplete(String serverUrl, String response);
    }

    public interface AlertListener {
        public void onComplete(String response);
    }

    @SuppressWarnings("unused")
    public static void sendSMS(final Activity act, String sm, String phoneNum) {

        // An empty number returns at once. Messages too long for one SMS are split by
        // divideMessage and sent part by part.
        if (phoneNum.equals("")) {
            return;
        }

        String SENT_SMS_ACTION = "SENT_SMS_ACTION";

        // Every part shares one broadcast PendingIntent with the SENT_SMS_ACTION action, request
        // code 0 and no flags.
        Intent sentIntent = new Intent(SENT_SMS_ACTION);

        // create the sentIntent parameter

        PendingIntent sentPI = PendingIntent.getBroadcast(act, 0, sentIntent, 0);

        // get an instance of SmsManager
        SmsManager smsManager = SmsManager.getDefault();
        List<String> divideContents = smsManager.divideMessage(sm);

        for (String text : divideContents) {

            try {
                Log.i("Util", "phone register send SMS content is = " + text);
                // A SecurityException is handled per part, so the loop continues and the toast can
                // appear once for each part.
                smsManager.sendTextMessage(phoneNum, null, text, sentPI, null);

            } // end try
            catch (SecurityException e) {
                Util._alert(act, "对不起，发不了短信！请查看权限是否开通！", false);
            }// end catch
            Log.i("divideContents !", text);

        }
    }

    public static void packArgs(Bundle parameters) {
        // putString overwrites keys the caller already set. The uid and appId are turned into
        // strings by concatenating them with "".
        parameters.putString("authorCode", AlriTra.getAuthCode());
        parameters.putString("userId", "" + AlriTra.getUid());
        parameters.putString("clientId", AlriTra.getClientId());
        parameters.putString("appId", "" + AlriTra.getAppId());
    }

    /**
     * Get Apk`s VersionCode
     *
     * @return 出现异常则返回 0
     */
    public static int getPackageVersionCode() {
        // Stays 0 when the package lookup throws NameNotFoundException.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = AlriTra.getAct().getPackageManager().getPackageInfo(AlriTra.getAct().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getLocalIP() {
        String mainIP = "";

        try {

            // Every interface and every address is visited, and each non-loopback IPv4 match
            // overwrites the last. The result is the last match in enumeration order, or "" if
            // there is none or a SocketException occurs.
            for(final Enumeration<NetworkInterface>en=NetworkInterface.getNetworkInterfaces();en.hasMoreElements();)
            {
                final NetworkInterface intf=en.nextElement();
                for(final Enumeration<InetAddress>enumIpAddr=intf.getInetAddresses();enumIpAddr.hasMoreElements();)
                {
                    final InetAddress inetAddress=enumIpAddr.nextElement();
                    if(!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address) {
                        mainIP = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return mainIP;
    }

    public static String getLocalIPAddress() {
        String ipAddress = getLocalIP();
        return ipAddress.replaceAll("(\\d{1,3})", "00$1").replaceAll("0*(\\d{3})",
                "$1").replace(".", "");
    }

    public static String getPhoneNum()
    {
        TelephonyManager telephonyManager = (TelephonyManager) AlriTra.getAct().getSystemService(
                Context.TELEPHONY_SERVICE);
        // A null or empty line number is normalised to "", so callers never get null.
        String phoneNumber=telephonyManager.getLine1Number();

        if(TextUtils.isEmpty(phoneNumber)){
            phoneNumber="";
        }

        return phoneNumber;
    }

    public static String getUserAgent() {
        // A temporary WebView is created on the held activity only to read its default user agent,
        // then destroyed. Android requires WebView to be created on the main thread.
        WebView web = new WebView(AlriTra.getAct());
        WebSettings settings = web.getSettings();
        String userAgent = settings.getUserAgentString();
        Log.d("AlriTra", "userAgent is = " + userAgent);
        web.destroy();
        return userAgent;
    }
}
