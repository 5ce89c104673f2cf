/*
 * Handles thirdExtend by turning the param value, whatever JSON shape it parsed to, back into a
 * JSON string for SNSWrapper.
 */
package com.alritra.nativeIO;

import com.google.gson.Gson;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunThirdExtend implements RunCmd {
     @Override
     public void run(Map<String, Object> map) {

         Log.d(TAG, "map is " + map.toString());
         Object param = map.get("param");

         Gson g = new Gson();
         // A missing param serializes as the text null.
         String strJson = g.toJson(param);
         Log.d(TAG, "param is " + strJson);
         SNSWrapper.getInstance().thirdExtend(strJson);

     }
}
