/*
 * Wraps one AudioRecorder so that only one recording runs at a time. It places the output file
 * under the project's output directory and keeps its path for later playback or deletion.
 */
package com.alritra.framework.recorder;

import android.content.Context;
import android.util.Log;

import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.main.FrameworkConstant;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class RecorderManager {
    private static String TAG = "RecorderManager";
    /**
     * True from startRecord until stopRecorder. It is set once recorder.startRecord returns, even
     * if that call reported an error to the listener.
     */
    boolean m_bRecording = false;
    String audioFileName = null;
    AudioRecorder recorder = new AudioRecorder();
    AndroidFileOperation fileOper = AndroidFileOperation.getInstance();

    public RecorderManager(Context context) {
    }

    public void startRecord(RecorderListener listener) {
        Log.i(TAG, "Start Record");
        if (m_bRecording)// 1.若处于录音状态,通知用户
        {
            listener.onError(8);
        } else// 2.录音
        {
            // 生成录音文件
            String guid = UUID.randomUUID().toString();// 生成唯一标识符加前缀+后缀:.amr
            Log.i(TAG, "guid:" + guid);
            // A random name is built and logged, but the fixed name test.amr replaces it, so each
            // recording overwrites the same file.
            String s = guid + ".amr";// 生成随机文件名
            // 存录音时用一个固定名字
            s = "test" + ".amr";
            String fileName = fileOper.getWholePath(FrameworkConstant.PROJECT_NAME, s);
            Log.i(TAG, "fileName:" + fileName);
            // Error 1 covers both an unusable path and a file that cannot be created; error 8
            // above means a recording is already running.
            if (fileName == null || fileName.equals("")) // 检查路径是否有效
            {
                listener.onError(1);
                return;
            }
            // 录制
            File recordfile = new File(fileName);
            if (!recordfile.exists()) {
                try {
                    recordfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onError(1);
                    return;
                }
            }
            audioFileName = fileName;
            recorder.startRecord(recordfile, listener);
            m_bRecording = true;
        }
    }

    public void stopRecorder(RecorderListener listener) {
        Log.i(TAG, "Stop Record");
        if (!m_bRecording) {
            // Nothing is recording: error 6, and no stop that would send the last file again.
            listener.onError(6);
            return;
        }

        recorder.stopRecord(listener, audioFileName);
        m_bRecording = false;
    }

    public String getSavedAudioFileName() {
        // The last recorded path, which stays null until the first startRecord reaches this point.
        return audioFileName;
    }

    /**
     * 删除录音文件
     */
    public void delRecordedAudio(String fileName) {
        fileOper.deleteAFile(fileName);
    }
}
