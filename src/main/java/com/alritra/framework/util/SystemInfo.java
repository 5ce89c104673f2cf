/*
 * Collects device, build-configuration and network facts for the SDK in one shared instance and
 * serves them as JSON. The caller must set a Context first, because gatherInfo, the telephony and
 * Wi-Fi lookups and every network check read it. gatherInfo fills the public fields once and
 * copies them into a static map, which getAllStaticInfo serializes. getRealTimeDynamicInfo instead
 * rebuilds its map on every call from the current battery level and live connectivity checks. The
 * battery level is written into the singleton by a broadcast receiver.
 */
package com.alritra.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SystemInfo {
	
	static String TAG = SystemInfo.class.getSimpleName();
	
	public String brand;
	public String model;
	public String manufacture;
	public String clientId = "";
	public String pay_channel = "";
	public String version;
	public int gameid;
	public String product;
	public String app_name;
	public boolean isTest;
	public boolean needLog;
	public String phoneNumber = "0";
	public String imei;
	public CarrierType carrierType;
	public String macAddress;
	public String cpuInfo;
	public long totalMemSize;

	String deviceID;
	int port;
	String server;
	int uid;
	String simpay;
	String simonly;
	
	/**
	 * Turns a battery broadcast's level and scale into a percentage on the singleton: level 45 of
	 * scale 200 gives 1.0*45/200*100 = 22.5. The 1.f factor forces float division, so the result
	 * is not truncated to 0. Missing extras default to 0 and 100.
	 */
	public BroadcastReceiver batteryActionReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			SystemInfo.getInstance().setBatteryLevel(1.f*current/total*100);
		}

	};
	
	public void setBatteryLevel(float l){
		batteryLevel=l;
	}
	
	
	/**
	 * Both maps are reused across calls, so gathering again overwrites the same keys rather than
	 * adding new ones.
	 */
	Map allInfoMap=new HashMap();
	Map dynamicInfoMap=new HashMap();


	Context ctx=null;

	public void setContext(Context ctx){

		this.ctx=ctx;
	}
	
	static SystemInfo instance=null;
	
	private SystemInfo(){
		
	}
	
	/**
	 * Creates the single instance lazily on first call; the battery receiver also reaches the
	 * instance through here.
	 */
	public static SystemInfo getInstance(){
		if(instance==null) instance=new SystemInfo();
		return instance;
	}
	
	/**
	 * Reads build fields and string resources, then telephony, MAC, CPU and memory data, and
	 * finally mirrors them into allInfoMap. ctx must be set before this runs, and the gameid
	 * resource must be a numeric string or parseInt throws.
	 */
	public void gatherInfo(){
		this.model=android.os.Build.MODEL;
		this.brand=android.os.Build.BRAND;
		this.manufacture=android.os.Build.MANUFACTURER;
		
		// The version comes after the first underscore, and the client, pay channel, special, main
		// channel and sub channel values follow it joined by dots.
		this.clientId="Android"+"_"+GetStringFromIR.Get("version")+"_"+GetStringFromIR.Get("client_default")+"."+GetStringFromIR.Get("paychannel_default")+"."+GetStringFromIR.Get("special_default")+"."+GetStringFromIR.Get("main_channel_default")+"."+GetStringFromIR.Get("sub_channel_default");
		this.pay_channel=GetStringFromIR.Get("paychannel_default");

		this.version=GetStringFromIR.Get("version");
		this.gameid=Integer.parseInt(GetStringFromIR.Get("gameid"));
		this.product=GetStringFromIR.Get("product");
		this.app_name=GetStringFromIR.Get("app_name");

		if(GetStringFromIR.Get("test").equalsIgnoreCase("true")) this.isTest=true;
		else this.isTest=false;
		
		if(GetStringFromIR.Get("log").equalsIgnoreCase("true")) this.needLog=true;
		else this.needLog=false;
		
		
		TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if(telMgr==null){
			this.phoneNumber = "0";
		}
		else{
			// If reading the line number throws, phoneNumber keeps its previous value, which is
			// "0" on a fresh instance.
			try{
				this.phoneNumber=telMgr.getLine1Number();
			}catch (Exception e){
				Log.e (TAG,e.getMessage ());
				e.printStackTrace ();
			}
		}
		// Without a telephony service, imei and carrierType keep their previous values, which are
		// null on the first gathering.
		if(telMgr!=null){
			this.imei=telMgr.getDeviceId();
			
			this.carrierType=CarrierType.toCarrierType(telMgr.getSimOperator());
		}
		
		
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		// Without a usable MAC address, fall back to a random id kept on the sd card
		if (!Validator.isValidString(mac)) {  
			// The fallback id is stored as md5.log under the product's path. The first run writes
			// a random UUID, and later runs read the same value back, so the id stays stable while
			// the file exists.
			String androidMac = AndroidFileOperation.getInstance().getWholePath(GetStringFromIR.Get("product"),"md5.log");  
			File fMac = new File(androidMac);  
			if (!fMac.exists()) {  
				mac = UUID.randomUUID().toString();  
				AndroidFileOperation.getInstance().write2Sdcard(androidMac, mac);  
			} else {  
				mac = AndroidFileOperation.getInstance().readFromSdcard(androidMac);  
			}  
		}
		this.macAddress=mac;
		
		this.cpuInfo=getCpuInfo();
		
		this.totalMemSize=getTotalMemory();

		allInfoMap.put("os", "android");
		allInfoMap.put("clientId", clientId);
		allInfoMap.put("pay_channel", pay_channel);
		allInfoMap.put("version", version);
		allInfoMap.put("gameid", gameid);
		allInfoMap.put("product", product);
		allInfoMap.put("app_name", app_name);
		allInfoMap.put("isTest", isTest);
		allInfoMap.put("needLog", needLog);
		allInfoMap.put("brand", brand);
		allInfoMap.put("model", model);
		allInfoMap.put("manufacture", manufacture);
		allInfoMap.put("phoneNumber", phoneNumber);
		allInfoMap.put("imei", imei);
		allInfoMap.put("carrierType", carrierType);
		allInfoMap.put("macAddress", macAddress);
		allInfoMap.put("cpuInfo", cpuInfo);
		allInfoMap.put("totalMemSize", totalMemSize);
		allInfoMap.put("hasAlritraDB", AlriTra.hasAlritraDB(ctx));

		Log.d(TAG, "AllInfoMap = " + allInfoMap.toString());
	}
	
	public String getAllStaticInfo(){
		Gson gson=new Gson();
		String result=gson.toJson(allInfoMap);
		return result;
	}
	
	/**
	 * Runs cat on /proc/cpuinfo and joins the trimmed lines, each followed by a "|": lines
	 * "processor : 0" and "BogoMIPS : 38.40" give "processor : 0|BogoMIPS : 38.40|". On an
	 * IOException it returns whatever was read so far, possibly an empty string.
	 */
	String getCpuInfo()
	{
		String retstr="";
		String str = "";
		try
        {
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            while (str != null)
            {
                str = input.readLine();
                if (str != null){
                	retstr+=str.trim();
                	retstr+="|";
                }
            }
            input.close();
            pp.destroy();
            
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }   
		return retstr;
	}
	
	/**
	 * Splits the first line of /proc/meminfo on whitespace and divides its second field, in kB, by
	 * 1024. For example, "MemTotal: 2048000 kB" gives 2000. An IOException yields -1 and an empty
	 * file yields 0.
	 */
	public long getTotalMemory() {
		  long totalMemory = 0;
		  try
		  {
		   BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
		   String firstLine = reader.readLine();
		   if(firstLine != null)
		   {
		    String[] fields = firstLine.split("\\s+");
		    totalMemory = Integer.parseInt(fields[1])/1024;
		   }
		   reader.close();
		  }
		  catch (IOException e)
		  {
			  totalMemory = -1;
		  }
		  return totalMemory;
	}
	
	
	

	/**
	 * Stays at 100 until the battery receiver delivers its first intent.
	 */
	float batteryLevel=100.0f;
	/**
	 * Each value here is recomputed on every call, so the JSON reflects the moment of the call.
	 */
	public String getRealTimeDynamicInfo(){
		dynamicInfoMap.put("batteryLevel", batteryLevel);
		dynamicInfoMap.put("isNetworkConnected", isNetworkConnected());
		dynamicInfoMap.put("isMobileConnected", isMobileConnected());
		dynamicInfoMap.put("isWIFIConnected", isWIFIConnected());
		dynamicInfoMap.put("is2GNetwork", is2GNetwork());
		Gson gson=new Gson();
		String retstr=gson.toJson(dynamicInfoMap);
		Log.d(TAG, "getRealTimeDynamicInfo result is "+retstr);
		return retstr;
	}
	
	/**
	 * Returns false when there is no active network; otherwise returns the active network's
	 * availability.
	 */
	public boolean isNetworkConnected() {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				bisConnFlag = network.isAvailable();
			}
		}

		return bisConnFlag;
	}

    /**
     * Checks the mobile network regardless of which network is active, and tests only
     * availability.
     */
    public boolean isMobileConnected() {
    	boolean bisConnFlag = false;
  		ConnectivityManager conManager = (ConnectivityManager) ctx
  				.getApplicationContext().getSystemService(
  						Context.CONNECTIVITY_SERVICE);
  		if (conManager != null) {
  			NetworkInfo network = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
  			if (network != null) {
  				bisConnFlag = network.isAvailable();
  			}
  		}			
		return bisConnFlag;
	}
	
	/**
	 * Stricter than the other checks: Wi-Fi must be both available and connected.
	 */
	public boolean isWIFIConnected() {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) ctx
		.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo network = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (network != null) {
				bisConnFlag = network.isAvailable() && network.isConnected();
			}
		}

		return bisConnFlag;	}
	
	/**
	 * True only when the active network's subtype is GPRS, EDGE or CDMA; any other subtype, or no
	 * active network, gives false.
	 */
	public boolean is2GNetwork() {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				if (network.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
						|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
						|| network.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
					bisConnFlag = true;
				}
			}
		}

		return bisConnFlag;
	}
	

}
