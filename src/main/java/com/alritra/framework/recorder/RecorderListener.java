package com.alritra.framework.recorder;

/**
 * Events of one recording, from AudioRecorder and RecorderManager.
 */
public interface RecorderListener {
    // elapsed time, counted up every 200 ms and divided by 5
    void onTimePassed(int second);

    void onVolumeChanged(int newAmplitude);

    void onError(int errorCode);

    // the finished recording as Base64 text
    void onEncodedAudio(String result);
}
