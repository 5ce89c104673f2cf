/*
 * Records microphone audio to an AMR-NB file with MediaRecorder and reports progress, errors and
 * the finished recording to a RecorderListener. startRecord prepares and starts the recorder and
 * schedules a 200 ms timer whose ticks are posted to mHandler, where they run updateState.
 * stopRecord stops the timer and the recorder, then reads the file and hands it to the listener as
 * one Base64 string. updateState and stopRecord share the object's lock, and updateState does
 * nothing once stopRecord has nulled the recorder.
 */
package com.alritra.framework.recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder {
    MediaRecorder mediaRecorder = null;
    private static String TAG = "AudioRecorder";
    /**
     * 中间定时器
     */
    Timer timer = null;
    /**
     * 时间计数
     */
    int m_time = 0;
    /**
     * Set by stopRecord, so that timer ticks still running post no more updates.
     */
    boolean bStoped = false;
    TimerTask task;
    final int VOLUMEBASE = 600;
    RecorderListener listener;
    /**
     * Bound to the Looper of the constructing thread, so updateState runs on that thread and the
     * object must be built on a thread that has a Looper.
     */
    Handler mHandler = new Handler();
    public AudioRecorder() {
        super();
    }

    /**
     * 初始化录音器
     */
    private void initRecorder() {
        // A recorder is built and configured only when none exists; stopRecord nulls it after each
        // recording, so every start configures a fresh one.
        try {
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                // 设置麦克风
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder = null; // a half-set recorder is dropped, so startRecord reports error 5
        }
    }

    // 开始录音，并通知listener
    public void startRecord(File recordFile, RecorderListener listener) {
        Log.i(TAG, "Start Record");
        initRecorder();
        // Codes passed to the listener here are 5 when no recorder could be built, 2 when the
        // output file cannot be opened and 4 when prepare fails.
        if (mediaRecorder == null)
            listener.onError(5);
        else {
            FileOutputStream fs = null;
            try {
                fs = new FileOutputStream(recordFile);// 实例化录音时文件
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                listener.onError(2);
                return;
            }

            try {
                mediaRecorder.setOutputFile(fs.getFD());
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                listener.onError(2);
            } catch (IOException e) {
                e.printStackTrace();
            }// 设置文件录音的位置

            try {
                mediaRecorder.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                listener.onError(4);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError(4);
                return;
            } finally {
                try {
                    fs.close(); // prepare has taken its own copy of the descriptor
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mediaRecorder.start();

            this.listener = listener;
            // Timer state is reset for each recording, so m_time counts ticks from zero and
            // bStoped is cleared.
            m_time = 0;
            timer = new Timer();
            bStoped = false;
            task = new TimerTask() {
                @Override
                public void run() {
                    if (!bStoped) {
                        if (mediaRecorder != null)
                            mHandler.post(new Runnable() {
                                public void run() {
                                    updateState();
                                }
                            });
                    }
                }
            };
            // The first tick comes after 200 ms and then one every 200 ms, so five ticks make one
            // second; the timer thread only posts, and the recorder is read on mHandler's thread.
            timer.schedule(task, 200, 200);
        }
    }

    // 停止录音
    public synchronized void stopRecord(RecorderListener listener, String audioFileName) {
        // 停止并保存音频
        bStoped = true;
        if (timer != null) {
            // The timer is cancelled first so that no new ticks are queued while the recorder
            // stops.
            task.cancel();
            timer.cancel();
            timer = null;
        }
        
        try {
            // With no active recorder this throws and is reported as error 7, and the code below
            // still encodes and sends the file.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(7);
            if (mediaRecorder != null) { // stop failed: the recorder is released all the same
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }

        // A non-empty path to a readable file ends in onEncodedAudio; an empty or null path gives
        // error 7.
        if (audioFileName != null && !audioFileName.equals("")) {
            // 把录音的文件转为Base64发送出去
            Log.d(TAG, "Send voice chat Msg");
            String strChat = this.convertToBase64(audioFileName);
            if (strChat == null) { // the file is missing or could not be read
                listener.onError(7);
                return;
            }
            // With NO_WRAP the encoder adds no line breaks, so these checks only log if one turns
            // up.
            int nIndex = strChat.indexOf("\r");
            if (-1 != nIndex) {
                Log.e(TAG, "HAS unstandard chat 1  !!!!!");
            }

            nIndex = strChat.indexOf("\n");
            if (-1 != nIndex) {
                Log.e(TAG, "HAS unstandard chat 2 !!!!!");
            }
            listener.onEncodedAudio(strChat);
        }
        else
        {
            listener.onError(7);
        }
    }

    /**
     * 转换为Base64
     * 
     * @param filePath
     *            文件路径
     * @return 返回是Base64字符串
     */
    public String convertToBase64(String filePath) {
        // Reads the whole file with a single read into a buffer sized by its length, then encodes
        // it without line breaks, so a 300-byte file gives 400 characters. The result is null when
        // the file is missing or cannot be read.
        Log.i(TAG, "convert file:" + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
        	return null;
        } else {
            // 创建输入流
            FileInputStream in;
            try {
                in = new FileInputStream(file);
                // 创建存放文件内容的数组
                byte[] buff = new byte[(int) file.length()];
                // 读取文件内容到数组中
                try {
                    in.read(buff);
                    // 编码为Base64
                    byte[] enByte = Base64.encode(buff, Base64.NO_WRAP);
                    Log.i(TAG, "RecorderWrapper::convertToBase64:" + enByte.length + "  " + new String(enByte));
                    in.close();
                    return new String(enByte);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    Log.i(TAG, "RecorderWrapper::convertToBase64 IOException: read file error.");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.i(TAG, "RecorderWrapper::convertToBase64 FileNotFoundException:create FileInputStream error.");
            }
        }
        return null;

    }

    /**
     * 更新音量状态
     */
    synchronized void updateState() {
        // Runs only while a listener is stored and the recorder exists. The time is reported in
        // whole seconds: m_time is pre-incremented on each tick and divided by 5, so ticks 1 to 4
        // report 0 and tick 7 reports 1.
        if (listener != null && mediaRecorder != null) {
            // 更新录音时间和声音
            listener.onTimePassed(++m_time / 5);
            // The amplitude is measured against 600. An amplitude of 6000 gives 10, which is
            // 20 dB, and 60000 gives 40 dB. Anything up to 600 gives 0 dB.
            int db = (int) (20 * Math.log10(Math.max(1.0,
                    mediaRecorder.getMaxAmplitude() / (double) VOLUMEBASE)));
            listener.onVolumeChanged(db);

        }
    }
}
