/*
 * Checks how GetStringFromIR resolves "loginurl": with no config file it gives
 * InitSdk.global_loginUrl, and once config.txt sits in the product folder, its urlServer and uid
 * are used after the OfflineConfig singleton is read again. The test saves and restores
 * OfflineConfig.ins, so other tests keep whatever singleton they had.
 */
package com.alritra.libs.test;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.res.GetStringFromIR;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineConfigTest {

	@Test
	public void configFileInTheTestFolderGivesTheLoginUrl() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OfflineConfig before = OfflineConfig.ins;
		try {
			// A null singleton makes the next lookup build a new config from whatever is on
			// storage.
			OfflineConfig.ins = null;
			assertEquals(InitSdk.global_loginUrl, GetStringFromIR.Get("loginurl"));

			File folder = new File(Environment.getExternalStorageDirectory(), GetStringFromIR.Get("product"));
			Files.write(new File(folder, "config.txt").toPath(),
					"{\"urlServer\":\"http://127.0.0.1:8081/\",\"uid\":7}".getBytes(StandardCharsets.UTF_8));
			OfflineConfig.ins = null; // read again, as at the next start
			assertEquals("http://127.0.0.1:8081/", GetStringFromIR.Get("loginurl"));
			// The uid in the same file comes through as the config's info.
			assertEquals(7, OfflineConfig.getins().getInfo().getUid());
		} finally {
			OfflineConfig.ins = before;
		}
	}
}
