package com.alritra.framework.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.main.FrameworkConstant;
import com.alritra.testing.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {

	@Test
	public void recordSendAndPlay() throws Exception {
		Game.start();
		Game.call("startRecordAudio");
		// the microphone's part: MediaRecorder is shadowed and writes nothing
		String path = AndroidFileOperation.getInstance().getWholePath(FrameworkConstant.PROJECT_NAME, "test.amr");
		byte[] voice = "#!AMR\n voice frames".getBytes(StandardCharsets.UTF_8);
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(voice);
		}
		Game.call("stopRecorder");
		String out = Game.output();
		assertTrue(out.contains("recorderTimePassed 1"));
		assertTrue(out.contains("recorderVolumeChanged "));
		assertTrue(out.contains("recorderSendAudio " + Base64.getEncoder().encodeToString(voice) + " " + path + "\n"));
		Game.clear();
		Game.call("stopRecorder"); // a second stop sends nothing again
		assertEquals("recorderError 6\n", Game.output().replaceAll("(?m)^(?!recorder).*\n", ""));

		// the player's part: any file plays for 100 ms; the recording is deleted once played
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Game.call("playRecordedAudio x");
		assertTrue(new File(path).exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(new File(path).exists());
	}

	@Test
	public void stopWithoutStartAndStartTwice() throws Exception {
		Game.start();
		Game.call("stopRecorder");
		assertTrue(Game.output().contains("recorderError 6"));
		Game.call("startRecordAudio");
		Game.call("startRecordAudio");
		Game.call("stopRecorder");
		assertTrue(Game.output().contains("recorderError 8"));
	}

	@Test
	public void convertToBase64() throws Exception {
		AudioRecorder recorder = new AudioRecorder();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
		assertNull(recorder.convertToBase64(file.getPath()));
		byte[] data = "#!AMR\n\u00ff\u0001".repeat(40).getBytes(StandardCharsets.ISO_8859_1);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		// one line however long: the game splits messages on line ends
		assertEquals(Base64.getEncoder().encodeToString(data), recorder.convertToBase64(file.getPath()));
	}
}
