/*
 * Wraps two MediaPlayer objects, mediaPlayer and mediaPlayerBg, in three lazily created
 * singletons. instance() builds a player with no MediaPlayer but with a worker HandlerThread; URL
 * playback, stop and release go to that thread as messages, and the thread creates both players on
 * demand. instance2() and instance3() create both players at once and are driven directly on the
 * caller's thread through the file-descriptor methods. Playback is asynchronous: prepareAsync
 * leads to onPrepared, which starts the player that became ready. onCompletion restarts playback
 * when looping is on, unless MEDIA_PLAYER_MODE marks the player paused or stopped.
 */
package com.android.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.unity3d.player.StringFog;

import java.io.IOException;
import java.util.Timer;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Message codes dispatched in createHandlerIfNeed; ONSTOP (104) has no case there.
     */
    private static final int PLAY = 101;
    private static final int STOP = 102;
    private static final int RELEASE = 103;
    private static final int PLAY_LOCAL = 105;
    /**
     * Main-thread handler, created only by the false constructor path; releaseMediaPlayer02 clears
     * its queue.
     */
    private Handler handler;
    private HandlerThread playHandlerThread;
    private Handler playHandler;
    private static final String TAG = StringFog.decrypt(new byte[]{},new byte[]{});
    private static MusicPlayer mInstance = null;
    /**
     * One lock guards the double-checked creation of all three singletons.
     */
    private static final byte[] lock = new byte[0];
    private static MusicPlayer mTipsPlayer = null;
    private static MusicPlayer mBGPlayer = null;
    private Timer mTimer = new Timer();
    private static final int ONSTOP = 104;
    /**
     * One flag is shared by both players, so the last playUrl call sets looping for both.
     */
    private boolean isLooper = true;

    /**
     * The code also uses 3, set in onPrepared once playback starts, and 4, set by play().
     */
    public int MEDIA_PLAYER_MODE = 0;//0 初始化, 1 就绪, 5 暂停中, 6 停止

    /**
     * Kept so the PLAY message and onCompletion can replay the same URL.
     */
    private String mCurrentUrl;

    /**
     * Needs playHandlerThread started first. Because the handler is bound to that thread's looper,
     * all four actions run there one at a time.
     */
    private void createHandlerIfNeed() {
        if (playHandler == null) {
            playHandler = new Handler(playHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case PLAY:
                            playMusic01();
                            break;
                        case STOP:
                            stopMediaPlayer02();
                            break;
                        case RELEASE:
                            releaseMediaPlayer02();
                            break;
                        case PLAY_LOCAL:
                            playLocalMusic();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Reads the file field, not a parameter; if that field is null, playFileMusic logs and
     * returns.
     */
    private void playLocalMusic() {

        createPlayerIfNeed();
        playFileMusic();

    }

    /**
     * Each player is stopped and released in its own try block, so a failure on the first still
     * lets the second be processed. Both fields are nulled regardless, so createPlayerIfNeed
     * builds fresh players next time.
     */
    public void releaseMediaPlayer02() {

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                MEDIA_PLAYER_MODE = 0;

                if (file != null) {
                    file.close();
                    file = null;
                }
            } catch (Exception e) {
            }
        }
        mediaPlayer = null;
        if (mediaPlayerBg != null) {
            try {
                mediaPlayerBg.stop();
                mediaPlayerBg.release();
                MEDIA_PLAYER_MODE = 0;

                if (file != null) {
                    file.close();
                    file = null;
                }
            } catch (Exception e) {
            }
        }
        mediaPlayerBg = null;
        handler.removeCallbacksAndMessages(null);

    }

    private AssetFileDescriptor file;

    /**
     * Listeners are cleared first so no later prepare or completion callback from this player
     * reaches onPrepared or onCompletion. The IllegalStateException from stop is caught so that
     * release still runs.
     */
    private void stopMediaPlayer02() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;

        if (mediaPlayerBg != null) {
            mediaPlayerBg.setOnPreparedListener(null);
            mediaPlayerBg.setOnCompletionListener(null);
            try {
                mediaPlayerBg.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayerBg.release();
        }
        mediaPlayerBg = null;
    }

    private void playMusic01() {
        createPlayerIfNeed();
        playMusic02(mCurrentUrl);
    }

    /**
     * Only mediaPlayer is loaded on this path. prepareAsync returns at once, and playback begins
     * in onPrepared.
     */
    private void playMusic02(String path) {
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the same descriptor into both players, each in its own try block, so a failure on the
     * first still lets the second be tried.
     */
    private void playFileMusic() {
        try {
            android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}) + (file == null));
            if (file == null) {
                return;
            }
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}) + (file == null ? true:false));
            if (file == null) {
                return;
            }
            mediaPlayerBg.stop();
            mediaPlayerBg.reset();
            mediaPlayerBg.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayerBg.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both players share this object as their listener, so callbacks can tell them apart only
     * through the MediaPlayer argument.
     */
    private void createPlayerIfNeed() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        if (mediaPlayerBg == null) {
            mediaPlayerBg = new MediaPlayer();
            mediaPlayerBg.setOnBufferingUpdateListener(this);
            mediaPlayerBg.setOnPreparedListener(this);
            mediaPlayerBg.setOnCompletionListener(this);
        }
    }

    /**
     * The null check is repeated inside the lock, so two racing first callers construct only one
     * instance.
     */
    public static MusicPlayer instance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new MusicPlayer(false);
                }
            }
        }

        return mInstance;
    }
    /**
     * Separate from instance(): it is built with true, so it owns its own player pair and has no
     * worker thread.
     */
    public static MusicPlayer instance2() {
        if (mTipsPlayer == null) {
            synchronized (lock) {
                if (mTipsPlayer == null) {
                    mTipsPlayer = new MusicPlayer(true);
                }
            }
        }

        return mTipsPlayer;
    }
    /**
     * A third independent pair, built the same way as instance2().
     */
    public static MusicPlayer instance3() {
        if (mBGPlayer == null) {
            synchronized (lock) {
                if (mBGPlayer == null) {
                    mBGPlayer = new MusicPlayer(true);
                }
            }
        }

        return mBGPlayer;
    }


    /**
     * getLooper in createHandlerIfNeed waits until this started thread has its looper ready.
     */
    private void createHandlerThreadIfNeed() {
        if (playHandlerThread == null) {
            playHandlerThread = new HandlerThread(StringFog.decrypt(new byte[]{},new byte[]{}));
            playHandlerThread.start();
        }
    }


    public MediaPlayer mediaPlayer;
    public MediaPlayer mediaPlayerBg;
    private Context mContext;
    private int resourceId;
    /**
     * With true, both players are created now and there are no handlers, so stop has no
     * playHandler. With false, only the handlers are created, and the players appear when the
     * first message runs. MEDIA_PLAYER_MODE ends at 1 unless the false path throws.
     */
    public MusicPlayer(boolean player) {
        if(player){
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);

                mediaPlayerBg = new MediaPlayer();
                mediaPlayerBg.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayerBg.setOnBufferingUpdateListener(this);
                mediaPlayerBg.setOnPreparedListener(this);
                mediaPlayerBg.setOnCompletionListener(this);
                MEDIA_PLAYER_MODE = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                handler = new Handler(Looper.getMainLooper());
                createHandlerThreadIfNeed();
                createHandlerIfNeed();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        MEDIA_PLAYER_MODE = 1;
    }

    /**
     * Sets mode 4 even when no player exists, and starts only mediaPlayer.
     */
    public void play() {
        try {
            android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}));
            MEDIA_PLAYER_MODE = 4;
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.start();
        } catch (Exception e) {
        }

    }

    /**
     * An empty or null URL is ignored. A delay of 0 just queues PLAY on the worker thread, and
     * looping is forced on so completion replays the URL.
     */
    public void playUrl(String url) {
        try {
            android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}));
            isLooper = true;
            if (TextUtils.isEmpty(url)) {
                return;
            }

            mCurrentUrl = url;
            playHandler.sendEmptyMessageDelayed(PLAY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread and touches only mediaPlayer; it throws if mediaPlayer has not
     * been created yet, and the exception is caught below.
     */
    public void playUrl(AssetFileDescriptor file,boolean isLooper) {
        try {
            android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}) + isLooper);
            if (file == null) {
                return;
            }
            this.isLooper = isLooper;

            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same as playUrl(file, isLooper) but loads mediaPlayerBg.
     */
    public void playUrlBg(AssetFileDescriptor file,boolean isLooper) {
        try {
            android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}) + isLooper);
            if (file == null) {
                return;
            }
            this.isLooper = isLooper;

            mediaPlayerBg.reset();
            mediaPlayerBg.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayerBg.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mode 5 makes onCompletion skip the restart.
     */
    public void pause() {
        android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}));
        try {
            if (mediaPlayer == null) {
                return;
            }
            MEDIA_PLAYER_MODE = 5;
            mediaPlayer.pause();
        } catch (Exception e) {
        }
    }
    public void pauseBg() {
        android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}));
        try {
            if (mediaPlayerBg == null) {
                return;
            }
            MEDIA_PLAYER_MODE = 5;
            mediaPlayerBg.pause();
        } catch (Exception e) {
        }
    }


    /**
     * The mode is set at once, so a completion that arrives before STOP is handled already skips
     * the restart. When playHandler is null, the exception is caught and only the mode changes.
     */
    public void stop() {
        try {
            android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}));
            MEDIA_PLAYER_MODE = 6;
            playHandler.sendEmptyMessage(STOP);
        } catch (Exception e) {
        }
    }


    /**
     * RELEASE is queued only when a worker handler exists.
     */
    public void release() {
        android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}));
        try {
            if (playHandler != null) {
                playHandler.sendEmptyMessage(RELEASE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
           // Starts whichever player finished preparing.
           mp.start();
            MEDIA_PLAYER_MODE = 3;
        } catch (Exception e) {
        }

        android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{}));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        android.util.Log.d(TAG,StringFog.decrypt(new byte[]{},new byte[]{})+ MEDIA_PLAYER_MODE + StringFog.decrypt(new byte[]{},new byte[]{})+isLooper);
        try {
            // Example: on an instance2() player after playFromRawFileLooper(ctx, id), both fields
            // are non-null. playUrl(null) returns at its empty check, and the raw resource is
            // reloaded into mediaPlayerBg. The checks use the fields rather than mp, so completion
            // of either player runs both branches.
            if (MEDIA_PLAYER_MODE == 5 || MEDIA_PLAYER_MODE == 6) {
                return;
            }
            if (mediaPlayer != null && isLooper) {
                playUrl(mCurrentUrl);
            }
            if (mediaPlayerBg != null && isLooper) {
                playFromRawFileLooper(mContext,resourceId);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        android.util.Log.d(TAG,percent + StringFog.decrypt(new byte[]{},new byte[]{}));
    }

    /**
     * One-shot playback: looping is off, and the descriptor is closed after prepareAsync has been
     * called.
     */
    public void playFromRawFile(Context context, int rawId) {
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(rawId);
            try {
                playUrl(file,false);
                file.close();
            } catch (IOException e1) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as playFromRawFile, but opens the file from the assets folder by path.
     */
    public void playFromRawPath(Context context, String PathId) {
        try {
            AssetFileDescriptor file = context.getResources().getAssets().openFd(PathId);
            try {
                playUrl(file,false);
                file.close();
            } catch (IOException e1) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the context and id so that onCompletion can reopen the same resource and keep the
     * background track looping.
     */
    public void playFromRawFileLooper(Context context, int rawId) {
        this.mContext = context;
        this.resourceId = rawId;
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(rawId);
            try {
                playUrlBg(file,true);
                file.close();
            } catch (IOException e1) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
