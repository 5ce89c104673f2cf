package com.alritra.libs.game.statistic;

import com.alritra.testing.Game;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProbeUmTest {
	@Test
	public void probe() throws Exception {
		Game.start();
		File data = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir == null ? null : new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
		dump(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "before");
		Game.command("{\"cmd\":\"clickStat\",\"event\":\"probe_click\"}");
		Game.command("{\"cmd\":\"timerStat\",\"event\":\"probe_timer\",\"duration\":\"30\"}");
		Thread.sleep(2000);
		Game.call("getAllStaticInfo");
		dump(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "after");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.err.println("LOG " + item.tag + ": " + item.msg);
		}
	}

	static void dump(File f, String tag) throws Exception {
		if (f.isDirectory()) {
			for (File c : f.listFiles()) dump(c, tag);
		} else {
			String s = new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1");
			System.err.println("FILE " + tag + " " + f + " " + f.length() + " " + (s.length() > 400 ? s.substring(0, 400) : s));
		}
	}
}
