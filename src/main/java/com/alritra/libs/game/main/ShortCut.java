/*
 * Adds and removes a home-screen launcher shortcut to the activity given as the context. It does
 * this through the launcher's install and uninstall broadcasts, and records in a private
 * preference file that an install was requested. hasShortCut reads that record and sends an
 * uninstall when the record is unset.
 */
package com.alritra.libs.game.main;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.libs.res.ResReflect;

//桌面快捷方式相关类
public class ShortCut {

	static final String TAG = ShortCut.class.getName();
	/**
	 * This must be the activity to launch, because its runtime class becomes the shortcut target
	 * in both add and delete.
	 */
	Context context;
	SharedPreferences config;
	
	static final String CONFIG = "shortcut";
	//配置项
	static final String ITEM = "short";
	
	public ShortCut(Context context) {
		this.context = context;
		this.config = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}
	
	//判断是否已有快捷方式
	public boolean hasShortCut() {
		boolean b = config.getBoolean(ITEM, false);
		// The flag is left false here; only addShortCut sets it.
		if(!b)
			delShortCut();
		return b;
	}
	
	//添加快捷方式
	@SuppressLint("CommitPrefEdits")
	public void addShortCut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		//快捷方式名称
		String name = GetStringFromIR.Get("app_name");
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false);//不允许重复创建
		
		Intent itShortCut = new Intent(Intent.ACTION_MAIN);
		String shortClassname = context.getClass().getName();
		itShortCut.setClassName(context, shortClassname);
		Log.i(TAG, "class name is " + shortClassname);
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, itShortCut);
		//指定快捷方式的图标
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, ResReflect.getIns().getDrawable("icon"));
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		
		context.sendBroadcast(shortcut);
		
		// sendBroadcast returns no result, so the flag records that the request went out, not that
		// a shortcut exists; commit writes it before returning.
		SharedPreferences.Editor e = config.edit();
		e.putBoolean(ITEM, true);
		e.commit();
	}
	
	//删除快捷方式
	public void delShortCut() {
		Intent delShortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		
		String name = GetStringFromIR.Get("app_name");
		delShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		
		String shortClassname = context.getClass().getName();
		// The uninstall uses the same name and class as the install's target intent, so it
		// describes the same shortcut; the saved flag is not cleared.
		ComponentName cn = new ComponentName(context.getPackageName(), shortClassname);
		Intent it = new Intent(Intent.ACTION_MAIN).setComponent(cn);
		
		delShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
		context.sendBroadcast(delShortcut);
	}
}
