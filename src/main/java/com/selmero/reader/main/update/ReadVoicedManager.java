/*
 * Holds the registered audio player listeners and the current playback control, and keeps the
 * control's registrations in step with that list. Listeners may register before any control
 * exists. registerControl then takes every listener off the old control, closes it, and registers
 * them all on the new one. The listener list serves as the lock for all three methods that change
 * state.
 */
package com.selmero.reader.main.update;

import com.selmero.reader.interfaces.IAudioPlayerListener;
import com.selmero.reader.interfaces.IReadVoicedControl;

import java.util.ArrayList;
import java.util.List;

public class ReadVoicedManager {

    private static ReadVoicedManager instance = null;
    private IReadVoicedControl mControl;
    private final List<IAudioPlayerListener> mListener = new ArrayList<>();

    private ReadVoicedManager() {

    }

    public static ReadVoicedManager getInstance() {

        if (instance == null) {

            instance = new ReadVoicedManager();
        }

        return instance;
    }


    /**
     * 注册一个播放监听器
     */
    public final void registerAudioPlayerListener(IAudioPlayerListener listener) {

        synchronized (mListener) {

            // Null and duplicate listeners are ignored, so each listener is registered with the
            // control at most once.
            if (listener == null || mListener.contains(listener)) {

                return;
            }
            this.mListener.add(listener);

            if (null != mControl) {
                mControl.registerPlayerListener(listener);
            }
        }
    }

    /**
     * 注册一个播放控制器，并把已有的监听器转移过去
     */
    public void registerControl(IReadVoicedControl control) {

        // 判断两次是否相同
        if (mControl == control) {

            return;
        }

        synchronized (mListener) {

            // The old control loses every listener and is closed with true before the new one
            // replaces it.
            if (null != this.mControl) {

                for (IAudioPlayerListener listener : mListener) {
                    this.mControl.unRegisterPlayerListener(listener);
                }

                this.mControl.close(true);
            }

            this.mControl = control;

            for (IAudioPlayerListener listener : mListener) {
                this.mControl.registerPlayerListener(listener);
            }
        }
    }

    /**
     * 从集合中移除此监听器
     */
    public final void unRegisterAudioPlayerListener(IAudioPlayerListener listener) {

        synchronized (mListener) {

            if (null == listener) {
                return;
            }
            // Removed from the list even when there is no control, so it is not carried over to a
            // later control.
            mListener.remove(listener);

            if (null != mControl) {
                mControl.unRegisterPlayerListener(listener);
            }
        }
    }

    public IReadVoicedControl getControl() {
        // Null until registerControl has been called.
        return mControl;
    }
}
