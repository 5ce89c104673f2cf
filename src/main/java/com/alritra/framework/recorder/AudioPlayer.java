/*
 * Plays a recorded audio file once with MediaPlayer and deletes the file when playback completes.
 * The path comes from setFileName, and Play reports problems as a numeric code rather than by
 * throwing.
 */
package com.alritra.framework.recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.alritra.framework.util.AndroidFileOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer {
	/**
	 * Replaced by a new player on each Play call.
	 */
	MediaPlayer mp;
    static String TAG = "AudioPlayer";
    String audioFileName = null;
    /**
     * 所处上下文环境
     */
    Context ctx;
    AndroidFileOperation oper;
    
    public void setFileName(String fileName)
    {
    	audioFileName = fileName;
    }

    public AudioPlayer(Context context) {
        this.ctx = context;
        oper = AndroidFileOperation.getInstance();
    }

    /**
     * The path checked and played is the audioFileName field set through setFileName. The result
     * is 0 once playback has started, 8 when that file does not exist, 1 when setting the data
     * source fails and 2 when prepare fails.
     */
    public int Play(String audioFileName) {
    	int errcode = 0;
    	Log.i(TAG, "play file " + this.audioFileName);
        mp = new MediaPlayer();
        
        File testFile = new File(this.audioFileName);
        if(!testFile.exists())
        {
            Log.e(TAG, "no such file to play " + this.audioFileName);
            errcode = 8;
        }
        else
        {
        	try {
            	mp.reset();
                FileInputStream fs = new FileInputStream(testFile);
                mp.setDataSource(fs.getFD());
                fs.close(); // the player keeps its own copy of the descriptor
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return 1;
            } catch (SecurityException e) {
                e.printStackTrace();
                return 1;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }
            
            try {
                mp.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return 2;
            } catch (IOException e) {
                e.printStackTrace();
                return 2;
            }
            mp.start();

            // The listener is set after start. On completion it releases this player and deletes
            // the played file through AndroidFileOperation, so each recording is heard only once.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    Log.i(TAG, "play over.");
                    Log.i(TAG, "Del file " + AudioPlayer.this.audioFileName);
                    oper.deleteAFile(AudioPlayer.this.audioFileName);
                }
            });
        }
        
        
        return errcode;
    }
}
