/*
 * Declares one callback per fragment lifecycle stage, each given the BaseFragment concerned, so a
 * single implementation can follow every fragment.
 */
package lifecycle;

import com.selmero.reader.mvp.BaseFragment;

/**
 * Lifecycle hooks of every BaseFragment, implemented by the window plug-in (loaded by class name).
 */
public interface FragmentLifeCycle {
    void onViewCreated(BaseFragment<?> fragment);

    void onStart(BaseFragment<?> fragment);

    void onResume(BaseFragment<?> fragment);

    void onPause(BaseFragment<?> fragment);

    void onStop(BaseFragment<?> fragment);

    void onDestroy(BaseFragment<?> fragment);
}
