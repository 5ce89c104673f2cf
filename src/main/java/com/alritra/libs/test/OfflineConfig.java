/*
 * Lazily created singleton that looks for a product-specific directory under the app's output
 * directory and, if it exists, loads a CTestSysInfo from the JSON in its config.txt. The
 * constructor first makes a default info, then runs checkConfig, and loads the file only when the
 * directory was found. hasConfigData and configFileName are the state shared between these steps.
 * The three-argument overload either reloads an existing config file, or fills info with live
 * client and device IDs plus the given server, port and uid and writes that as JSON.
 */
package com.alritra.libs.test;

import com.google.gson.Gson;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.res.GetStringFromIR;

import java.io.File;

public class OfflineConfig {
	static OfflineConfig ins;
	static String TAG = OfflineConfig.class.getSimpleName();
	boolean hasConfigData;
	String configFileName;

	public boolean isConf() {
		return hasConfigData;
	}

	public void setConf(boolean isConf) {
		this.hasConfigData = isConf;
	}

	public CTestSysInfo getInfo() {
		return info;
	}

	public void setInfo(CTestSysInfo info) {
		this.info = info;
	}

	CTestSysInfo info;

	/**
	 * Appends a product subdirectory only when the output path contains one of two markers;
	 * otherwise the output directory itself is checked. configFileName is set only when the
	 * directory exists, so it stays null when this returns false.
	 */
	private boolean checkConfig() {
		boolean exist = false;
		String game = GetStringFromIR.Get("product");
		String realDir = AndroidFileOperation.getInstance().getOutputDir(game);
		String appdir = realDir;
		if (realDir.contains("tuyooddz")) {
			appdir += "//tuyoodanjidoudizhu_123456";
		} else if (realDir.contains("alritra3card")) {
			appdir += "//tuyooyingsanzhang_123456";
		}
		File dir = new File(appdir);
		if (dir.exists() && dir.isDirectory()) {
			exist = true;
			this.configFileName = appdir + "//config.txt";
		}
		return exist;
	}

	/**
	 * Created on first call; construction reads the file system and may parse the config file.
	 */
	public static OfflineConfig getins() {
		if (ins == null) {
			ins = new OfflineConfig();
		}
		return ins;
	}

	OfflineConfig() {
		// info must exist before loading, because a successful load replaces it wholesale and a
		// skipped load leaves these defaults.
		this.info = new CTestSysInfo();
		this.hasConfigData = checkConfig();
		if (hasConfigData)
			configWithOfflineData();
	}

	/**
	 * Does nothing when no file name was recorded or the file is missing; otherwise the parsed
	 * object replaces info entirely, discarding any values set earlier.
	 */
	public void configWithOfflineData() {
		if (Validator.isValidString(this.configFileName)) {
			File file = new File(this.configFileName);
			if (file.exists()) {
				String cfg = AndroidFileOperation.getInstance()
						.readFromSdcard(this.configFileName);
				Gson gson = new Gson();
				info = gson.fromJson(cfg, CTestSysInfo.class);
			}
		}
	}

	/**
	 * An existing file always wins: the arguments are ignored and the stored config is reloaded
	 * instead.
	 */
	public void configWithOfflineData(String serv, int port, int uid) {

		File file = new File(this.configFileName);
		if (file.exists()) {
			this.configWithOfflineData();
		} else {
			// Each field is set on the current info and then the whole object is serialized over
			// configFileName, so the next start loads these values.
			info.setClientID(AlriTra.getClientId());
			info.setDeviceID(AlriTra.getDevice());
			info.setServer(serv);
			info.setUrlServer(InitSdk.global_loginUrl);
			info.setPort(port);
			info.setUid(uid);
			Gson gson = new Gson();
			String json = gson.toJson(info, CTestSysInfo.class);
			AndroidFileOperation.getInstance().write2Sdcard(this.configFileName,
					json);
		}
	}

}
