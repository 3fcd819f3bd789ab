/*
 * Base fragment that passes its lifecycle callbacks on to a presenter and, when the "meta_window"
 * plugin is installed, to a lifecycle object loaded by class name. It can run under the normal
 * fragment manager or under a CustomFragmentManager. For the latter, the static configFragment
 * methods use reflection in preAttach to wire the host and child manager, then call attach,
 * create, view creation and activity-created by hand, in that order. Messages go to the presenter
 * first, then to a weakly held parent callback. The page tag is reported to BuryingPointAPI on
 * resume, and finish and start requests go through the custom manager.
 */
package com.selmero.reader.mvp;

import app.plugin.PluginRegistry2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainer;
import androidx.fragment.app.FragmentHostCallback;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.toolbar.IToolbar;
import com.selmero.reader.ui.toolbar.MetaToolbar;
import com.selmero.reader.ui.toolbar.ToolbarManager;
import com.selmero.reader.ui.view.FloatLayout;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import app.lifecycle.WeakActivityHandler;

import lifecycle.FragmentLifeCycle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class BaseFragment<P extends FragmentPresenter> extends Fragment implements
    Handler.Callback, BaseView<P>, IToolbar {
  private LayoutInflater mInflater;
  public static final int RESULT_CANCELED = 0;
  /**
   * Request and result codes both start at RESULT_CANCELED (0) until setRequestCode, setResultCode
   * or setResult change them.
   */
  public int mResultCode = RESULT_CANCELED;
  public int mRequestCode = RESULT_CANCELED;
  public Intent mResultData = null;
  public P mPresenter;
  public String pageTag;
  /**
   * Created lazily by onAttach, onActivityCreated or getHandler. onResume, onPause, onStop,
   * onDestroy and onActivityResult use it without a null check, so one of those creators must run
   * first.
   */
  public WeakActivityHandler<?> mHelper = null;
  private boolean mIsImmersive = true;
  private boolean mIsFinishing = false;
  private boolean mIsAnimating = false;
  /**
   * Held weakly so the fragment does not keep its activity or parent fragment alive. onAttach sets
   * it to the activity, and configFragment replaces it.
   */
  private WeakReference<Handler.Callback> mParentCallbak;
  private CustomFragmentManager mFragmentManager;
  private boolean isResume;
  private boolean extDetached;
  /**
   * Stays null unless the plugin is installed and its lifecycle class loads and instantiates.
   */
  private FragmentLifeCycle mLifeCycle;
  public int mFloatOffset = 0;

  /**
   * Builds the fragment by hand under the parent's custom manager instead of through a fragment
   * transaction. The parent is recorded as mParentFragment and becomes the fallback for unhandled
   * messages.
   */
  public static void configFragment(final BaseFragment<?> parent, final BaseFragment<?> fragment, Bundle savedInstanceState) {
    final CustomFragmentManager manager = parent.getCustomFragmentManager();
    final Context context = manager.getContext();
    fragment.preAttach(
            manager,
            context,
            parent);
    fragment.onAttach((Activity) context);
    fragment.onCreate(savedInstanceState);
    // Passes a null container and null state. The returned view must not be null, because the next
    // line dereferences it.
    View view = fragment.onCreateView(LayoutInflater.from(context), null, null);
    view.setBackground(null);
    // Detaches the view from any parent it was given, so the manager can add it to its own
    // container later.
    if (view.getParent() != null) {
      ((ViewGroup)view.getParent()).removeView(view);
    }
    // mView must be set before onViewCreated, because onViewCreated builds the toolbar from
    // getView(), which reads this field.
    Util.setField(fragment, "mView", view);
    fragment.onViewCreated(view, savedInstanceState);
    fragment.onActivityCreated(savedInstanceState);
    // Replaces the activity callback that onAttach installed, so messages the presenter does not
    // handle go to the parent fragment.
    fragment.setParentCallbak(parent);
  }


  public String getPageTag() {
    return pageTag;
  }

  public BaseFragment() {
    // Each instance gets its own presenter; the unchecked cast assumes newInstance returns the
    // subclass's P.
    setPresenter((P) FragmentPresenter.newInstance(this));
  }

  public String getPageFeatureKey() {
    return "";
  }

  public boolean hasWebView() {
    return false;
  }

  public boolean hasSurfaceView() {
    return false;
  }

  public boolean enableGesture() {
    // True when enter and exit animations are both 0, or both -1. With the defaults (0, 0) this
    // gives true; a subclass returning 1 for enter and 0 for exit gets false.
    if (onCreateAnimation(true) == 0 && onCreateAnimation(false) == 0 || onCreateAnimation(true) == -1 && onCreateAnimation(false) == -1) {
      return true;
    }
    return false;
  }

  public boolean tabTwoClick() {
    return false;
  }

  public String getKey() {
    return null;
  }

  public void setPageTag(String pageTag) {
    this.pageTag = pageTag;
  }

  public String getFragmentKey() {
    return getKey();
  }

  public boolean isAnimating() {
    return mIsAnimating;
  }

  public boolean onBackPress() {
    return false;
  }

  public void setRequestCode(int requestCode) {
    mRequestCode = requestCode;
  }

  public boolean onMenuOpened() {
    return false;
  }

  public final boolean isExtDetached() {
    return extDetached;
  }

  public void setResultCode(int resultCode) {
    mResultCode = resultCode;
  }

  public <T extends View> T findViewById(int id) {
    // Returns null while the fragment has no view; the cast to T is unchecked.
    if (getView() != null) {
      return (T) getView().findViewById(id);
    }
    return null;
  }

  public boolean isFullScreen() {
    return true;
  }

  public void setParentCallbak(Handler.Callback callak) {
    mParentCallbak = new WeakReference<Handler.Callback>(callak);
  }

  public void setIsFinishing(boolean bIsFinishing) {
    mIsFinishing = bIsFinishing;
  }

  /**
   * 当前fragment屏幕上正在被用户看的状态
   */
  public boolean isShowing() {
    try {
      // Any throwable while checking the view is treated as not showing.
      return getView() != null && getView().isShown();
    } catch (Throwable ex) {
      ex.printStackTrace();

      return false;
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  public WeakActivityHandler onCreateHandlerMessager() {
    // Uses the custom manager's context as the activity when a manager is set, otherwise
    // getActivity().
    return new WeakActivityHandler<>(mFragmentManager == null ? getActivity() : (Activity) mFragmentManager.getContext(), this, this);
  }

  public boolean isFinishing() {
    try {
      // A finishing or destroyed activity takes precedence; otherwise the flag from setIsFinishing
      // decides. Errors while reading the activity are ignored.
      if (getActivity() != null && (getActivity().isFinishing() || getActivity().isDestroyed())) {
        return true;
      }
    } catch (Throwable e) {
    }
    return mIsFinishing;
  }


  /**
   * 调用以执行此片段完成的
   */
  public void finish() {
    // Does nothing without a custom manager; otherwise the animated removal is posted to the main
    // thread.
    if (getCustomFragmentManager() != null) {
      MetaApplication.getInstance().runOnMainThread(new Runnable() {
        @Override
        public void run() {
          getCustomFragmentManager().finishFragmentWithAnimation(BaseFragment.this);
        }
      });
    }
  }

  public void finishWithoutAnimation() {
    if (getCustomFragmentManager() != null) {
      MetaApplication.getInstance().runOnMainThread(new Runnable() {
        @Override
        public void run() {
          getCustomFragmentManager().finishFragment(BaseFragment.this);
        }
      });
    }
  }

  public void onAnimation(boolean start) {

  }

  public boolean needsetFitsSystemWindows() {
    return true;
  }

  public final void setIsAnimating(boolean isAnimating) {
    // Subclasses hear about every change through onAnimation.
    mIsAnimating = isAnimating;
    onAnimation(mIsAnimating);
  }

  /**
   * 启动新的片段
   */
  public void startFragment(BaseFragment<?> f) {
    // Requires a custom manager; unlike finish, there is no null check here.
    getCustomFragmentManager().startFragment(f);
  }

  public void startFragment(BaseFragment<?> f, Activity activity) {
    getCustomFragmentManager().startFragment(f, activity);
  }

  public void startFragment(BaseFragment<?> f, ViewGroup viewgroup) {
    getCustomFragmentManager().startFragment(f, viewgroup);

  }

  public CustomFragmentManager getCustomFragmentManager() {
    return mFragmentManager;
  }

  public void setCoverFragmentManager(CustomFragmentManager manager) {
    mFragmentManager = manager;
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    try {
      // Goes through the custom manager when one is set. Any exception is printed and swallowed,
      // so the caller gets no signal of failure.
      if(mFragmentManager != null) {
        mFragmentManager.startActivityForResult(this, intent, requestCode);
      } else
        super.startActivityForResult(intent, requestCode);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }




  public void onNightChanged() {

  }

  @Override
  public void onNavigationClick(View view) {
    finish();
  }

  @Override
  public boolean onToolMenuItemClick(MenuItem item) {
    return false;
  }

  public void onFragmentResult(int requestCode, int resultCode, Intent data) {

  }

  /**
   * 恢复时是否上报页面展示
   */
  public boolean parentSend() {
    return true;
  }

  public int getRequestCode() {
    return mRequestCode;
  }

  public int getResultCode() {
    return mResultCode;
  }

  /**
   * 当前界面是否拦截
   */
  public boolean dispatchKeyEvent(KeyEvent event) {
    return false;
  }

  public boolean dispatchTouchEvent(MotionEvent ev) {
    return false;
  }

  public Intent getResultData() {
    return mResultData;
  }

  public final void setResult(int resultCode, Intent data) {
    // Code and data are written together under the fragment's monitor.
    synchronized (this) {
      mResultCode = resultCode;
      mResultData = data;
    }
  }

  public final void setResult(int resultCode) {
    synchronized (this) {
      mResultCode = resultCode;
      // The single-argument form also clears any data set earlier.
      mResultData = null;
    }

  }

  /**
   * @param intent 跳转数据
   */
  public void onNewIntent(Intent intent) {

  }

  /**
   * 判断路径是否为 tab 页面
   */
  public boolean routerPath(String url) {
    return Router.tabFragment(url);
  }

  /**
   * 替换 fragment
   */
  public void replaceFragment(BaseFragment dest, BaseFragment newFragment) {

  }


  public void trimMemory(int level) {
  }

  /**
   * 返回当前界面是否可以回收
   */
  public boolean canRecyle() {
    return true;
  }

  public boolean isStoped() {
    // Assumes an attached BaseActivity host. A null activity or another activity type makes this
    // throw, and the progress dialog helpers below have the same requirement.
    return ((BaseActivity) getActivity()).isStoped();
  }

  @Override
  public void onMultiWindowModeChanged(boolean isInMultiModeInWindow) {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Leftover dialogs are dismissed on configuration change only after the splash has been shown.
    if (APP.splashShown) {

      // 清空可能残留的 loading 和 弹窗
      tryDismissDialog();
    }

  }

  /**
   * 尝试关闭所有弹窗
   */
  public void tryDismissDialog() {
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return false;
  }

  public void onSmoothScrollToTop() {
  }

  public boolean isTranslucentStatus() {
    return false;
  }

  public boolean updateIReaderPager() {
    return true;
  }

  public boolean isUseToolbar() {
    return true;
  }

  @Override
  public void assembleToolbar() {

  }

  /**
   * 返回当前的 fragment 支持输入法的样式
   */
  public int getInputMode() {
    return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
  }


  public void initToolbar(View view) {
    ToolbarManager manager = new ToolbarManager();
    // The manager may create no toolbar, in which case initialisation is skipped. getIsImmersive
    // reads the value set in onAttach, so onAttach must run first.
    mToolbar = manager.createFragmentToolbar(this, view);
    if (mToolbar == null) {
      return;
    }
    manager.initToolbar(getIsImmersive());
  }

  public MetaToolbar mToolbar;
  public FloatLayout mFloatView;

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

  }

  /**
   * 开始显示转圈进度条
   */

  public void showProgressDialog(String msg) {
    ((BaseActivity) getActivity()).showProgressDialog(msg);

  }

  /**
   * 隐藏进度条
   */
  public void hideProgressDialog() {
    ((BaseActivity) getActivity()).hideProgressDialog();

  }

  public boolean isShowProgressDialog() {

    return ((BaseActivity) getActivity()).isShowProgressDialog();

  }

  /**
   * 显示可取消的进度条
   */
  public void showProgressDialog(String msg, APP.ProgressCancelListener cancelListener, Object object) {
    ((BaseActivity) getActivity()).showProgressDialog(msg, cancelListener, object);

  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The inflater is cloned only on the first attach, and onGetLayoutInflater returns it. Before
    // any attach, onGetLayoutInflater returns null.
    if(mInflater == null) {
      mInflater = LayoutInflater.from(activity).cloneInContext(activity);
    }
    // The activity becomes the default message fallback when it implements Handler.Callback.
    if (activity instanceof Handler.Callback) {
      mParentCallbak = new WeakReference<Handler.Callback>(((Handler.Callback) activity));
    }
    if (mPresenter != null) {
      mPresenter.onAttach(activity);
    }
    if(mHelper == null) {
      mHelper = onCreateHandlerMessager();
    }
    // Casts to BaseActivity, so hosting under any other activity type throws here.
    mIsImmersive = ((BaseActivity) activity).isTransparentStatusBarAble();
  }

  public boolean getIsImmersive() {
    return mIsImmersive;
  }

  @Override
  public void onAttach(Context context) {
    // The detached flag is cleared before super so it is already false during attach; onDetach
    // sets it back.
    extDetached = false;
    super.onAttach(context);
  }

  @Override
  public boolean handleMessage(Message msg) {
    // The presenter sees each message first; the parent callback is asked only if the presenter
    // declines and the reference is still alive.
    if (mPresenter != null && mPresenter.handleMessage(msg)) {
      return true;
    }
    if (mParentCallbak != null && mParentCallbak.get() != null && mParentCallbak.get().handleMessage(msg)) {
      return true;
    }
    return false;
  }

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mPresenter != null) {
      mPresenter.onSaveInstanceState(outState);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (mPresenter != null) {
      mPresenter.onCreate(savedInstanceState);
    }
    try {
      // Missing arguments throw inside the try and are ignored, leaving pageTag as it was.
      pageTag = getArguments().getString("pageTag");
    } catch (Throwable ignored) {
    }

    if (TextUtils.isEmpty(pageTag)) {
      // With no tag from arguments, a tag is derived from the fragment by BuryingPointAPI.
      pageTag = BuryingPointAPI.pageTag(this);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return mInflater;
  }


  public boolean isResume() {
    return isResume;
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    if (isUseToolbar()) {
      // Reads getView() rather than the view parameter; under configFragment the two match because
      // mView was set beforehand.
      initToolbar(getView());
    }
    if (mPresenter != null) {
      mPresenter.onViewCreated(view, savedInstanceState);
    }
    // The class is looked up once per fragment and cached across fragments in FragmentWrapper by
    // name. A failure is logged, and because mLifeCycle stays null, a later onViewCreated tries
    // again.
    if (mLifeCycle == null && PluginRegistry2.isInstalled("meta_window")) {
      try {
        String key = "com.selmero.reader.window.LifeCycle";
        Class cls = (Class) FragmentWrapper.getCacheClass(key);
        if (cls == null) {
          cls =  MetaApplication.getInstance().getClassLoader().loadClass(key);
          FragmentWrapper.putCacheClass(key, cls);
        }
        mLifeCycle = (FragmentLifeCycle)cls.newInstance();
      } catch (Throwable e) {
        Logger.e(e);
      }
    }
    if(mLifeCycle != null) {
      mLifeCycle.onViewCreated(this);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mPresenter != null) {
      mPresenter.onDestroyView();
    }
  }

  public void onResume() {
    super.onResume();
    isResume = true;
    mHelper.onResume();
    if (mPresenter != null) {
      mPresenter.onResume();
    }
    if(mLifeCycle != null) {
      mLifeCycle.onResume(this);
    }

    // A page show is reported on every resume, but only when parentSend() allows it and the tag is
    // non-empty.
    if (parentSend() && !TextUtils.isEmpty(pageTag))
      BuryingPointAPI.pageShow(pageTag);
  }

  /**
   * Replaces what a real fragment manager would set up: it stores the custom manager, writes the
   * parent and a host into private fields, and attaches the child fragment manager to that host.
   */
  public void preAttach(final CustomFragmentManager manager, Context context, BaseFragment<?> parent) {
    try {
      if (manager != null) {
        setCoverFragmentManager(manager);
      }
      if (parent != null) {
        Util.setField(this, "mParentFragment", parent);
      }
      // The host uses a Handler on the calling thread's looper, a null host object and no window
      // animations.
      FragmentHostCallback host = new FragmentHostCallback<Object>(context, new Handler(), 0) {
        @Override
        public Object onGetHost() {
          return null;
        }
      };
      Util.setField(this, "mHost", host);
      // attachController is found and invoked by reflection, with a container bound to this
      // fragment's own view and a null parent fragment.
      Method method = Util.getMethod(getChildFragmentManager().getClass(), "attachController", FragmentHostCallback.class,
          FragmentContainer.class, Fragment.class);
      method.setAccessible(true);
      method.invoke(
          getChildFragmentManager(),
          host, new FragmentContainer() {
            @Override
            public View onFindViewById(int viewId) {
              // Child fragments cannot look up views before this fragment has one.
              if (getView() == null) {
                throw new IllegalStateException("Fragment " + BaseFragment.this
                    + " does not have a view");
              }
              return getView().findViewById(viewId);
            }

            @Override
            public boolean onHasView() {
              return getView() != null;
            }
          }, null);

    } catch (Exception e) {
      // Failures are only printed, so the fragment carries on without a host or child controller.
      e.printStackTrace();
    }
  }

  public void onStart() {
    super.onStart();
    if (mPresenter != null) {
      mPresenter.onStart();
    }
    if(mLifeCycle != null) {
      mLifeCycle.onStart(this);
    }
  }

  public void onPause() {
    super.onPause();
    isResume = false;
    mHelper.onPause();
    if (mPresenter != null) {
      mPresenter.onPause();
    }
    if(mLifeCycle != null) {
      mLifeCycle.onPause(this);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mHelper.onActivityResult(requestCode, resultCode, data);
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if(mHelper == null) {
      mHelper = onCreateHandlerMessager();
    }
    if (mPresenter != null) {
      mPresenter.onActivityCreated(savedInstanceState);
    }
  }

  public Handler getHandler() {
    if(mHelper == null) {
      mHelper = onCreateHandlerMessager();
    }
    return  mHelper.getHandler();
  }

  /**
   * Same sequence as the fragment variant, but with no parent fragment; unhandled messages fall
   * back to the activity.
   */
  public static void configFragment(BaseActivity<?> activity, BaseFragment<?> fragment, Bundle savedInstanceState) {
    final CustomFragmentManager manager = activity.getCustomFragmentManager();
    final Context context = manager.getContext();
    fragment.preAttach(
            manager,
            context,
           null);
    fragment.onAttach((Activity) context);
    fragment.onCreate(savedInstanceState);
    View view = fragment.onCreateView(LayoutInflater.from(context), null, null);
    view.setBackground(null);
    if (view.getParent() != null) {
      ((ViewGroup)view.getParent()).removeView(view);
    }

    Util.setField(fragment, "mView", view);
    fragment.onViewCreated(view, savedInstanceState);
    fragment.onActivityCreated(savedInstanceState);
    fragment.setParentCallbak(activity);
  }


  public void onStop() {
    super.onStop();
    isResume = false;
    mHelper.onStop();
    if (mPresenter != null) {
      mPresenter.onStop();
    }
    if(mLifeCycle != null) {
      mLifeCycle.onStop(this);
    }
  }

  public void onDestroy() {
    super.onDestroy();

    // Pending handler messages are dropped before the presenter is torn down.
    mHelper.clearMessages();
    if (mPresenter != null) {
      mPresenter.onDestroy();
      mPresenter.destroyUI();
    }
    if(mLifeCycle != null) {
      mLifeCycle.onDestroy(this);
    }
  }

  public void onDetach() {
    // Set before super so isExtDetached already reports true while detaching.
    extDetached = true;
    super.onDetach();
    if (mPresenter != null) {
      mPresenter.onDetach();
    }
  }

  /**
   * 当前是否允许右滑
   */
  public boolean enableScrollRight() {
    return true;
  }

  /**
   * Returns 0 by default; see enableGesture for how 0 and -1 are interpreted.
   */
  public int onCreateAnimation(boolean enter) {
    return 0;
  }


  @Override
  public Activity getContext() {
    // Returns the host activity, or null when not attached.
    return getActivity();
  }

  @Override
  public void setPresenter(P presenter) {
    mPresenter = presenter;
  }

  public P getPresenter() {
    return mPresenter;
  }

}
