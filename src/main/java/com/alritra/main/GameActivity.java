/*
 * Hosts the native game library in a Cocos2dx activity and runs the Android picture flows it uses:
 * camera capture, picking a gallery image to crop and resave as a PNG, cropping a gallery image
 * into a custom head, and picking a picture for a post. Each flow launches an intent with its own
 * request code, and onActivityResult routes the result by that code. The fields mImageFilePath,
 * mPickSavePath and mPickImagePurpos carry the caller's target across the round trip, so each
 * launcher sets them before starting its intent. Camera and resave outcomes return to
 * FrameworkHelper through a 100 ms delayed post and then runOnGLThread.
 */
package com.alritra.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.game.main.ShortCut;
import com.alritra.libs.game.tools.AlritraToast;
import com.alritra.libs.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
	public Handler mHandler;
	ViewFlipper mMainFlipper;

	static {
		// Runs once, when the class is first loaded, so the native library is in place before any
		// instance is created.
		System.loadLibrary("game");
	}
	public static String TAG = "GameActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FrameworkHelper is set up first; NetworkChangeReceiver forwards network changes only
		// after FrameworkHelper.isInit reports true.
		FrameworkHelper.init(this);
		ShortCut shortCut = new ShortCut(this);
		// The shortcut is added only when hasShortCut reports none.
		if (!shortCut.hasShortCut()) shortCut.addShortCut();
		// onResume and onPause both use screenLock, so it must exist before the first resume.
		screenLock = new ScreenLock(this);
	}

	@Override
	protected void onPause() {
		Log.i(TAG, ">>onPause");
		super.onPause();
		MobclickAgent.onPause(this);

		screenLock.releaseLock();
		// Pairs with the registration in onResume, so the battery receiver is registered only
		// while the activity is in the foreground.
		unregisterReceiver(SystemInfo.getInstance().batteryActionReceiver);

		// Set to true here and cleared in onResume.
		bPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, ">>>onResume");
		MobclickAgent.onResume(this);

		screenLock.acquireLock();
		registerReceiver(SystemInfo.getInstance().batteryActionReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		bPause = false;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, ">>onDestroy");
		super.onDestroy();
	}

	public RelativeLayout getRelativeLayout() {
		return null;
	}

	/**
	 * Each request code selects one branch of onActivityResult.
	 */
	private final static int CUTIMAGE_REQUEST_CODE = 10011;
	private final static int IMAGE_REQUEST_CODE = 10010;
	private static final int USER_POST_LIFE_PIC = 10012;
	/**
	 * Values for mPickImagePurpos; they decide whether a cropped image becomes the custom head or
	 * is written to a file.
	 */
	private final int PICK_PURPOSE_HEADDEFINE = 0;
	private final int PICK_PURPOSE_RESAVE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == OPEN_CAMERA_CODE) {
			if (resultCode != RESULT_OK){
				// A cancelled capture reports through the same delayed GL-thread path as success.
				finishOpenCamera(false, mImageFilePath);
			} else {
				// The capture intent sets no output URI, so the bitmap comes back in the "data"
				// extra; an empty string from resaveBitmap becomes a failure report.
				Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
				String fp = resaveBitmap(mImageFilePath, imageBitmap);
				finishOpenCamera(fp.length()>0, fp);
			}
		}else if(requestCode == USER_POST_LIFE_PIC && resultCode == RESULT_OK){
			// 处理用户上传说说图片
			if (data != null) {
				Uri selectedImage = data.getData();
				// Only the DATA column is requested, which holds a media file's path on disk.
				String[] filePath = { MediaStore.Images.Media.DATA };
				// A provider without that column gives no path, and the upload then fails.
				Cursor cursor = this.getContentResolver().query(
						selectedImage, filePath, null, null, null);
				String picPath = null;
				if (cursor != null) {
					// The finally block closes the cursor even if reading the column throws; a
					// missing column (index -1) or an empty cursor leaves picPath null.
					try {
						int columnIndex = cursor.getColumnIndex(filePath[0]);
						if (cursor.moveToFirst() && columnIndex >= 0) {
							picPath = cursor.getString(columnIndex);
						}
					} finally {
						cursor.close();
					}
				}
				SNSWrapper.getInstance().userPostLifePic(picPath);
			}

		}else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			// Uri data是获取照片的Uri地址
			Uri uri = data.getData();
			// On API 19+ the picked URI is turned into a file path and then a file URI before
			// cropping. If that path does not exist, the pick ends (a resave reports failure).
			if (Build.VERSION.SDK_INT >= 19) {
				// 4.4及以上系统使用这个方法处理图片
				String strZoomPath = PicUriUtil.getPath(this, uri);
				Log.d(TAG, "In Android 4.4, photo(upload) real path is " + strZoomPath);
				File picFile = new File(strZoomPath);
				if(!picFile.exists()){
					Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
					if (mPickImagePurpos == PICK_PURPOSE_RESAVE) {
						finishPickSave(false, mPickSavePath);
					}
					return;
				}
				uri = Uri.fromFile(picFile);
			}
			// Below API 19 the picker's URI goes to the crop intent unchanged.
			Log.d(TAG, "photo(upload) uri is " + uri.toString());
			startPhotoZoom(uri);
		} else if (resultCode == RESULT_OK && requestCode == CUTIMAGE_REQUEST_CODE) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop was started with return-data, so the cropped bitmap arrives in the
					// "data" extra; when it is null, a toast is shown and the method returns.
					Bitmap photo = extras.getParcelable("data");
					if (photo == null) {
						Log.e(TAG, "获取自定义图片数据有误");
						AlritraToast.Toast(this, "剪切图片有误，请选择大于128X128像素的图片");
						return;
					}

					// The purpose set by userDefineHead or pickAndResavePhoto decides where the
					// bitmap goes.
					if (mPickImagePurpos == PICK_PURPOSE_HEADDEFINE) {
						SNSWrapper.getInstance().setDefineHead(photo);
					} else {
						String fp = resaveBitmap(mPickSavePath, photo);
						finishPickSave(fp.length()>0, fp);
					}
				}
			} else {
				Log.e(TAG, "剪裁图片有误");
				AlritraToast.Toast(this, "自定义头像操作已取消，请重试");
			}
		} else if ((requestCode == IMAGE_REQUEST_CODE || requestCode == CUTIMAGE_REQUEST_CODE)
				&& mPickImagePurpos == PICK_PURPOSE_RESAVE) {
			// the gallery or the crop was cancelled
			finishPickSave(false, mPickSavePath);
		}
	}

	private final int OPEN_CAMERA_CODE = 1001;
	private String mImageFilePath = null;

	/**
	 * The save directory is stored before launching, so the result branch can find it; if no
	 * camera activity resolves, no result ever arrives.
	 */
	void openCamera(String savepath) {
		Log.i(TAG, "open camera in game activity");
		mImageFilePath = savepath;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, OPEN_CAMERA_CODE); // 启动照相
		}
	}

	private int mPickImagePurpos;
	private String mPickSavePath = null;

	/**
	 * Sets the purpose and target directory that the crop result branch reads later.
	 */
	public void pickAndResavePhoto(String savepath) {
		mPickImagePurpos = PICK_PURPOSE_RESAVE;
		mPickSavePath = savepath;

		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		// 系统相册
		if (intentFromGallery.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
		}
	}

	/**
	 * Builds dir/IMG_yyyyMMdd_HHmmss.png from the current time, so two saves in the same second
	 * into one directory share a name. Every failure returns "", and callers test for that with
	 * length() > 0.
	 */
	private String resaveBitmap(String dir, Bitmap bmp) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US).format(new Date());
		String filepath = dir + File.separator + "IMG_" + timeStamp + ".png";

		AndroidFileOperation fileOperator = AndroidFileOperation.getInstance();
		fileOperator.setContext(this);
		// AndroidFileOperation must create the file first; if it fails, nothing is written.
		boolean success = fileOperator.createFile(filepath);
		if (!success) {
			return "";
		}

		FileOutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(filepath);
			// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fileStream);
			try {
				fileStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				filepath = "";
			}
		} catch (Exception e) {
			filepath = "";
		} finally {
			// Errors from close are only logged and leave the returned path unchanged.
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filepath;
	}

	/**
	 * Runs the FrameworkHelper callback on the GL thread rather than the UI thread.
	 */
	private void finishPickSaveInternal(final boolean success, final String savepath) {
		this.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				FrameworkHelper.finishPickResave(success, savepath);
			}
		});
	}
	private void finishPickSave(final boolean success, final String savepath) {
		// new Handler() binds to the looper of the calling thread. Called from onActivityResult,
		// that is the main thread, so the step to the GL thread happens 100 ms later.
		Handler h = new Handler();
		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				finishPickSaveInternal(success, savepath);
			}
		}, 100);
	}
	private void finishOpenCameraInternal(final boolean success, final String savepath) {
		this.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				FrameworkHelper.finishOpenCamera(success, savepath);
			}
		});
	}
	/**
	 * Follows the same delayed path to the GL thread as finishPickSave, ending in
	 * FrameworkHelper.finishOpenCamera.
	 */
	private void finishOpenCamera(final boolean success, final String savepath) {
		Handler h = new Handler();
		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				finishOpenCameraInternal(success, savepath);
			}
		}, 100);
	}

	/**
	 * 跳转到系统相册
	 */
	public void userDefineHead() {
		// The HEADDEFINE purpose sends the cropped bitmap to SNSWrapper.setDefineHead instead of a
		// file.
		mPickImagePurpos = PICK_PURPOSE_HEADDEFINE;

		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	public void postLifePic(){
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		// The USER_POST_LIFE_PIC branch handles this result directly, without cropping.
		startActivityForResult(intentFromGallery, USER_POST_LIFE_PIC);
	}

	public void startPhotoZoom(Uri uri) {
		Log.d(TAG, "startPhotoZoom: pic uri is " + uri.toString());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高像素
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		// Asks the crop activity to return the bitmap in the result extras, where the
		// CUTIMAGE_REQUEST_CODE branch reads it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "GameActivity onKeyDown");
		// Only the first Back press (repeat count 0) is forwarded to the GL surface view and
		// consumed; key repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			getGLSurfaceView().requestFocus();
			getGLSurfaceView().onKeyDown(keyCode, event);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created in onCreate and acquired and released in step with onResume and onPause.
	 */
	ScreenLock screenLock;
	boolean bPause = false;
}
