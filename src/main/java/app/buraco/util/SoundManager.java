/*
 * Plays short game sound effects through one shared SoundPool. getInstance creates the single
 * manager. Its constructor takes the app context from Preference and starts a background task that
 * builds the pool, loads five samples and fetches the AudioManager into volatile statics. Each
 * static play method then plays only when the game-sound setting is on, the app's task is in
 * front, the keyguard is not locked, the pool exists and the ringer is neither silent nor vibrate.
 */
package app.buraco.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.selnozo.buraco.R;
import com.utils.Preference;

import java.util.List;

public class SoundManager {

    /**
     * These are volatile because the load task writes them on a background thread while the play
     * methods read them on the calling thread.
     */
    private static volatile SoundPool soundPool;
    private static volatile int buttonClickSoundId;
    private static volatile int userTurnSoundId;
    private static volatile AudioManager audioManager;
    private static volatile int hitSoundId;
    private static volatile int spreadSoundId;
    private static volatile int cardPickDiscardSoundId;
    public static int soundId;
    public float currentVolume;
    /**
     * playSound uses this as both left and right volume.
     */
    public float stereoBalance;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    @SuppressLint("StaticFieldLeak")
    private static SoundManager instance;

    /**
     * The loading runs asynchronously, so the constructor returns before any sample is ready.
     */
    private SoundManager() {
        try {
            if (instance != null) {
                instance.releaseSoundPool();
            }

            context = Preference.appContext;
            if (soundPool != null) {
                soundPool.release();
            }


            new SoundLoadTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false while context is unset, so nothing plays before a manager has been built.
     */
    private static boolean isAppInForeground() {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = (am != null) ? am.getRunningTasks(Integer.MAX_VALUE) : null;

            // Only the first running task is checked; an empty list counts as not in front.
            return runningTaskInfoList != null && !runningTaskInfoList.isEmpty() && runningTaskInfoList.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName());
        }
        return false;
    }

    private static class SoundLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Up to 10 streams can play at once on the music stream. The pool is published
                // before its samples finish loading, so early play calls for a sample produce no
                // sound.
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);

                // With no context the pool holds no samples and audioManager stays null, so
                // isRingerAudible blocks every static play method.
                if (context != null) {
                    buttonClickSoundId = soundPool.load(context, R.raw.buttonclick, 1);
                    userTurnSoundId = soundPool.load(context, R.raw.userturn, 1);
                    hitSoundId = soundPool.load(context, R.raw.hit, 1);
                    spreadSoundId = soundPool.load(context, R.raw.spread, 1);
                    cardPickDiscardSoundId = soundPool.load(context, R.raw.cardpickdiscard, 1);

                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static void playHitSound() {
        // The conditions are evaluated left to right, so isRingerAudible has confirmed that
        // audioManager is non-null before getStreamVolumeRatio runs in the body.
        if (Preference.getGameSound() && isAppInForeground() && !isKeyguardLocked() && soundPool != null && isRingerAudible()) {
            // Both channels get the music-stream ratio, with priority 1. Loop 0 plays the sample
            // once, and rate 1f is normal speed.
            soundPool.play(
                    hitSoundId,
                    getStreamVolumeRatio(),
                    getStreamVolumeRatio(),
                    1,
                    0,
                    1f);
        }
    }

    public static void playSpreadSound() {
        if (Preference.getGameSound() && isAppInForeground() && !isKeyguardLocked() && soundPool != null && isRingerAudible()) {
            soundPool.play(
                    spreadSoundId,
                    getStreamVolumeRatio(),
                    getStreamVolumeRatio(),
                    1,
                    0,
                    1f);
        }
    }

    public static void playButtonClickSound() {
        if (Preference.getGameSound() && isAppInForeground() && !isKeyguardLocked() && soundPool != null && isRingerAudible()) {
            try {
                soundPool.play(
                        buttonClickSoundId,
                        getStreamVolumeRatio(),
                        getStreamVolumeRatio(),
                        1,
                        0,
                        1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void playCardPickDiscardSound() {

        if (Preference.getGameSound() && isAppInForeground() && !isKeyguardLocked() && soundPool != null && isRingerAudible()) {
            soundPool.play(
                    cardPickDiscardSoundId,
                    getStreamVolumeRatio(),
                    getStreamVolumeRatio(),
                    1,
                    0,
                    1f);
        }
    }

    /**
     * Builds the manager on the first call and returns the same one afterwards, until
     * releaseSoundPool clears it.
     */
    public static SoundManager getInstance() {

        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    /**
     * For example, music volume 5 of a maximum of 15 gives 5/15 ≈ 0.33. The float cast before the
     * division keeps this from truncating to 0.
     */
    private static float getStreamVolumeRatio() {
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns false while audioManager is null, which keeps sounds off until the load task has
     * run.
     */
    private static boolean isRingerAudible() {
        return audioManager != null &&
                (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT &&
                        audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE);
    }

    private static boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }


    /**
     * Frees the pool and clears both the pool and instance, so the next getInstance builds a fresh
     * manager that reloads every sample.
     */
    private void releaseSoundPool() {
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }

            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plays soundId at stereoBalance on both channels. currentVolume stores the music-stream ratio
     * but is not passed to play. Exceptions from a missing pool or AudioManager are caught and
     * printed.
     */
    public void playSound() {
        try {
            if (Preference.getGameSound() && isAppInForeground() && !isKeyguardLocked()) {
                currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                soundPool.play(
                        soundId,
                        stereoBalance,
                        stereoBalance,
                        1,
                        0,
                        1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
