/*
 * Plays short notification sounds from raw resources through a single MediaPlayer held by one
 * process-wide instance. playSound requests transient ducking audio focus, then builds a fresh
 * player and starts it, unless a player is already playing. Completion, error, stopSound and a
 * failed start each release the player, set the field to null and abandon focus. The sound set is
 * chosen from the configured API key. A play request can also trigger a 500 ms vibration.
 */
package com.priravik.priravik.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.priravik.base.R;
import com.priravik.priravik.config.AppConfig;

public class NotificationSoundPlayer {
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static NotificationSoundPlayer instance;
    /**
     * Volatile because the player listeners read and clear it outside the synchronized methods.
     */
    private volatile MediaPlayer mediaPlayer;
    /**
     * Type last started; getPlayingType reports it only while the player is playing.
     */
    private SoundType currentType;
    private Context context;

    private NotificationSoundPlayer(Context context) {
        this.context = context;
    }

    /**
     * Creates a player routed to the notification stream. Both listeners free the finished player
     * and drop audio focus, so the next playSound starts from a null field.
     */
    private void initMediaPlayer(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Releases the field's player when set, otherwise the player handed to the
                // callback.
                if (NotificationSoundPlayer.this.mediaPlayer != null) {
                    NotificationSoundPlayer.this.mediaPlayer.release();
                    NotificationSoundPlayer.this.mediaPlayer = null;
                } else {
                    player.release();
                }
                AudioManager manager = audioManager;
                if (manager != null) {
                    manager.abandonAudioFocus(null);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (NotificationSoundPlayer.this.mediaPlayer != null) {
                    NotificationSoundPlayer.this.mediaPlayer.release();
                    NotificationSoundPlayer.this.mediaPlayer = null;
                } else {
                    player.release();
                }
                AudioManager manager = audioManager;
                if (manager != null) {
                    manager.abandonAudioFocus(null);
                }
            }
        });
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * Only the context from the first call is kept; later context arguments are ignored.
     */
    public static synchronized NotificationSoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationSoundPlayer(context);
        }
        return instance;
    }

    // Brand builds use their own sound set
    private static int getSoundResId(SoundType type) {
        // Keys containing this text, case-sensitively, select the first table. NEED_EXTEND_WAITING
        // has its own sound only in that table; otherwise it falls to the default.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getApiKey()) && AppConfig.getInstance().getApiKey().contains("maxim")) {
            switch (type) {
                case DRIVER_MESSAGE:
                    return R.raw.driver_message_new;
                case DRIVER_WAIT:
                    return R.raw.driver_wait;
                case MESSAGE:
                    return R.raw.message_new;
                case STATUS_CHANGE:
                    return R.raw.status_change_new;
                case NEED_EXTEND_WAITING:
                    return R.raw.order_notification_new;
                case NEW_OFFER:
                    return R.raw.driver_message_clone;
                default:
                    return R.raw.message_new;
            }
        }
        switch (type) {
            case DRIVER_MESSAGE:
            case DRIVER_WAIT:
                return R.raw.driver_wait_clone;
            case MESSAGE:
                return R.raw.message_clone;
            case STATUS_CHANGE:
                return R.raw.status_change;
            case NEW_OFFER:
                return R.raw.driver_message_clone;
            default:
                return R.raw.message_clone;
        }
    }

    /**
     * Builds the same android.resource URI from package name and resource id that playSound hands
     * to the player.
     */
    public static Uri getSoundUri(Context context, SoundType type) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + getSoundResId(type));
    }

    // Returns defaultValue when there is no player or its state can't be read
    private boolean isPlaying(boolean defaultValue) {
        if (mediaPlayer != null) {
            try {
                defaultValue = mediaPlayer.isPlaying();
            } catch (Exception ignored) {}
        }
        return defaultValue;
    }

    /**
     * Stops only if the player is playing, then releases it. The finally block nulls the field
     * even when release throws, so the next playSound creates a new player.
     */
    public synchronized void stopSound() {
        if (mediaPlayer != null) {
            try {
                if (isPlaying(false)) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
            } catch (Exception ignored) {
            } finally {
                mediaPlayer = null;
            }
        }
    }

    public synchronized SoundType getPlayingType() {
        if (mediaPlayer != null && isPlaying(false)) {
            return currentType;
        }
        return null;
    }

    public synchronized void playSound(SoundType type) {
        playSound(type, false);
    }

    /**
     * A request that arrives while a sound is playing is dropped, and currentType keeps the
     * earlier type. Otherwise any idle player is released and replaced. prepare runs synchronously
     * on the caller's thread. On any failure the player is released, focus is abandoned and the
     * exception is only printed.
     */
    public synchronized void playSound(SoundType type, boolean vibrate) {
        if (context != null) {
            boolean needStart = true;
            try {
                if (mediaPlayer == null) {
                    initMediaPlayer(context);
                } else if (!isPlaying(false)) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    initMediaPlayer(context);
                } else {
                    needStart = false;
                }
                if (needStart) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.requestAudioFocus(null, AudioManager.STREAM_NOTIFICATION,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    }
                    mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + getSoundResId(type)));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    this.currentType = type;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
            }
            // Vibration is attempted even when the sound was skipped or failed, unless
            // DimensionUtilsKt.doNotDisturbMode returns true.
            if (vibrate && !DimensionUtilsKt.doNotDisturbMode(context)) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(500L);
                }
            }
        }
    }

    /**
     * Sound kinds that getSoundResId maps to raw resources, with a different table depending on
     * the API key.
     */
    public enum SoundType {
        DRIVER_MESSAGE,
        DRIVER_WAIT,
        MESSAGE,
        STATUS_CHANGE,
        NEED_EXTEND_WAITING,
        NEW_OFFER
    }
}
