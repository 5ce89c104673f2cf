/*
 * onCreate reads the dump path from the launch intent and calls SendReport once. In a debuggable
 * build SendReport zips the dump file into a uniquely named archive, deletes the dump, and posts
 * the archive with version and client strings to the login URL that InitSdk stored; the upload
 * callback deletes the archive and ends the process. The analytics report is sent right after the
 * post is queued, not after it completes. readAllOf reads a stream into text, and clearState wipes
 * the "state" preferences.
 */
package com.alritra.libs.game.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.game.tools.ZipUtils;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Started after a native crash, with the dump path in the "Dump" extra; the activity itself is
 * the Context. Debuggable builds upload the zipped dump, and every build reports the crash to
 * analytics.
 */
public class NativeCrashHandler extends Activity {

    public static final String TAG = "NativeCrashHandler";
    Context mainContext;
    Handler mHand;
    String dump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(GetStringFromIR.Get("crashtitle"));

        mHand = new Handler();
        Intent launchIntent = getIntent();
        dump = launchIntent.getStringExtra("Dump");
        Log.d(TAG, "Dump path:" + dump);
        // No Intent can carry a Context, so the report runs with this activity's own.
        mainContext = this;

        SendReport();
    }

    public void SendReport()
    {
        Log.d(TAG, "Send dump file: " + dump);

        PackageManager pm = mainContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mainContext.getPackageName(), PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA);
            // A non-debuggable build skips the whole upload and only reaches the analytics report
            // below.
            boolean bDebug = (0 < (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if(bDebug)
            {
                Log.d(TAG, "cur application is debugable");
                // A random UUID as the file name keeps each crash's archive name distinct.
                String strZip = AndroidFileOperation.getInstance().getWholePath(GetStringFromIR.Get("product"), UUID.randomUUID().toString()+".zip");
                Log.d(TAG, "zip file is " + strZip);
                File fZip = new File(strZip);

                Collection<File> files = new ArrayList<File>();
                File df = new File(dump);
                if (df.exists()) {
                    files.add(df);
                }

                // With no dump file on disk nothing is zipped, fZip then does not exist, and the
                // post below is skipped, so the process is not exited here.
                if (files.size() > 0) {
                    ZipUtils.zipFiles(files, fZip);
                }
                // The dump is deleted whether or not it was zipped, so a later run cannot find it
                // again.
                df.delete();

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("version", GetStringFromIR.Get("version"));
                params.put("client", GetStringFromIR.Get("client_default"));

                Log.d(TAG, "Post params is "+ params.toString());

                if (fZip.exists()) {
                    String url = InitSdk.global_loginUrl;
                    // The endpoint is appended directly to the stored login URL, with no separator
                    // added.
                    url += "v1/clientPostFile";
                    Log.d(TAG, "url is " + url);
                    try {
                        params.put("dump", fZip);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            Log.d(TAG, "Post dump success and response is " + response);
                            fZip.delete();
                            // Success and failure both delete the archive and exit the process, so
                            // the upload result does not change how this screen ends.
                            System.exit(0);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            error.printStackTrace();
                            fZip.delete();
                            System.exit(0);
                        }
                    });
                }
            }
            else
            {
                Log.d(TAG, "cur application is not debugable");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs in every build; in a debug build it runs while the upload is still pending, since
        // post returns at once.
        MobclickAgent.reportError(this, "c++ crash");
    }

    static String readAllOf(InputStream inp) throws IOException {
        // The buffer holds 8096 chars, and each line gets a \n appended, so text without a final
        // newline gains one and an empty stream yields an empty string.
        BufferedReader br = new BufferedReader(new InputStreamReader(inp),
                8096);
        StringBuilder sb = new StringBuilder();
        for (;;) {
            final String line = br.readLine();
            if (line == null)
                break;
            sb.append(line).append("\n");
        }
        return sb.toString();
    }


    void clearState() {
        SharedPreferences settings = getSharedPreferences("state", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.clear();
        // commit writes synchronously and returns only after the cleared preferences are stored.
        ed.commit();
    }

}
