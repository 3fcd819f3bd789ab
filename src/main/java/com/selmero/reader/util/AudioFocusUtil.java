/*
 * Lazily created singleton that requests and releases media audio focus and passes focus changes
 * to one IAudioFocusListener. requestAudioFocus stores the listener and requests AUDIOFOCUS_GAIN,
 * using the stream-based API below O and a built AudioFocusRequest from O on. It then calls
 * allow() or refuse() on the listener at once. Later changes arrive at mFocusChangeListener, which
 * maps every loss to pause() and a gain to player(). abandonAudioFocusRequest must release focus
 * through the same API and the same request object, and it clears the stored listener, so
 * callbacks after that do nothing.
 */
package com.selmero.reader.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.interfaces.IAudioFocusListener;

public class AudioFocusUtil {
    private static AudioFocusUtil instance;

    /**
     * The instance is created on first call and holds the application context's AudioManager, not
     * any Activity.
     */
    public static AudioFocusUtil getInstance() {
        if(instance==null){
            instance=new AudioFocusUtil();
        }
        return instance;
    }

    private final AudioManager mAudioManager;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Set by requestAudioFocus and cleared by abandonAudioFocusRequest. It stays referenced by the
     * singleton until then.
     */
    private IAudioFocusListener mIPlayerBasisListener;

    private AudioFocusUtil() {
        mAudioManager = (AudioManager) MetaApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Permanent, transient and duckable losses all pause playback, and AUDIOFOCUS_GAIN resumes it.
     * This includes a gain that arrives after a delayed request. A null listener means focus was
     * abandoned or requested with null, so the event is ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // 长时间丢失焦点,当其他应用申请焦点之后丢失焦点会触发此回调
                case AudioManager.AUDIOFOCUS_LOSS:
                //短暂性丢失焦点，当其他应用申请AUDIOFOCUS_GAIN_TRANSIENT或AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE时会触发此回调事件
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 短暂性丢失焦点并作降音处理
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 丢失音频焦点则暂停
                    if(getListener(AudioFocusUtil.this)!=null)
                    getListener(AudioFocusUtil.this).pause();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if(getListener(AudioFocusUtil.this)!=null)
                    getListener(AudioFocusUtil.this).player();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    public void requestAudioFocus(IAudioFocusListener iPlayerBasisListener) {
        mIPlayerBasisListener = iPlayerBasisListener;
        int requestResult;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // focusGain  AUDIOFOCUS_GAIN 焦点获得的方法，持续性
            requestResult = mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            // Because delayed gain is accepted, the request can return AUDIOFOCUS_REQUEST_DELAYED.
            // That result goes to refuse() below, and the later grant shows up as AUDIOFOCUS_GAIN,
            // which calls player(). setWillPauseWhenDucked makes the system deliver CAN_DUCK
            // instead of lowering the volume itself, and the switch above turns that into a pause.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(mFocusChangeListener)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build())
                    .build();
            requestResult = mAudioManager.requestAudioFocus(audioFocusRequest);
        }
        // Focus is still requested when the listener is null; only the allow/refuse report is
        // skipped.
        if (mIPlayerBasisListener == null) {
            return;
        }
        if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mIPlayerBasisListener.allow();
        } else {
            mIPlayerBasisListener.refuse();
        }
    }

    /**
     * Below O, focus is released by the listener object passed at request time. From O on, it is
     * released by the stored request, which is then nulled so a repeat call does nothing.
     */
    public void abandonAudioFocusRequest() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
        } else {
            if (audioFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
            audioFocusRequest = null;
        }
        mIPlayerBasisListener = null;
    }

    /**
     * Static accessor that the anonymous focus listener uses to read the current listener each
     * time an event arrives.
     */
    public static IAudioFocusListener getListener(AudioFocusUtil util) {
        return util.mIPlayerBasisListener;
    }

}
