/*
 * Resolves string resources by name: ResReflect finds the id by reflection, and the Context given
 * to setContext reads the text. "loginurl" is handled separately. It returns the OfflineConfig
 * server URL when a config exists and that URL is valid, and InitSdk.global_loginUrl otherwise.
 */
package com.alritra.libs.res;

import android.content.Context;
import android.util.Log;

import com.alritra.framework.util.Validator;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.test.OfflineConfig;

/**
 * for example:
 * <string name="help_url">help_url</string>
 * 
 * use this code: String helpUrl = GetStringFromIR.Get("help_url");
 * helpUrl will be the string ---> help_url
 * 
 */
public class GetStringFromIR {

    static String TAG = GetStringFromIR.class.getSimpleName();

    public static String Get(String str) {
        String value = "";
        // ResReflect returns 0 when no field has this name, and that 0 is then passed on to
        // Get(int).
        int id = ResReflect.getIns().getString(str);
        if (str.equals("loginurl")) {
            if (OfflineConfig.getins().isConf()&& Validator.isValidString(OfflineConfig.getins().getInfo()
                    .getUrlServer())) {
                Log.d(TAG, "Get urlServer "
                        + OfflineConfig.getins().getInfo().getUrlServer());

                value = OfflineConfig.getins().getInfo().getUrlServer();
            } else {
                value = InitSdk.global_loginUrl;
            }
        } else {
            value = Get(id);
        }

        return value;
    }

    static Context ctx = null;

    /**
     * setContext must be called first, and the id goes to Context.getString unchecked.
     */
    public static String Get(int id) {
        return ctx.getString(id);
    }

    public static void setContext(Context c) {
        ctx = c;
    }
}
