/*
 * Every screen built on this base follows the same order in onCreate: it is registered with
 * AppManager and ContextMessage, the status bar is set up, the layout is inflated, the presenter
 * is attached, a connectivity receiver is registered, and only then does initView run. onDestroy
 * undoes these steps in close to reverse order. Network changes go to the screen first and then to
 * each BaseFragment or BaseDialogFragment in its fragment manager. Back presses pass through the
 * registered interpolators, newest first, before the default handling. Focus, configuration and
 * lifecycle listeners are called on copies of their lists, so a listener may remove itself during
 * its own callback.
 */
package com.xh.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: inflates getLayoutResId(), attaches the presenter from initPresenter(), then calls
 * initView(). It receives the message bus in onMsgEvent, network changes in netWorkChange, and
 * lets back interpolators consume the back key.
 */
public abstract class BaseActivity<V, P extends XhBasePresenter> extends AppCompatActivity
        implements IBaseView, View.OnClickListener, CommonDialogHelper.IDialogButtonOnClickListener {
    protected P presenter;
    protected boolean isReload;
    protected StatusBarHelper mStatusBarHelper;
    /**
     * Filled by addBackInterpolator in the order of adding; onBackPressed walks this list from the
     * end, so the interpolator added last is asked first.
     */
    private final List<Interpolator> mBackInterpolators = new ArrayList<>();
    private final List<OnActivityFocusListener> mFocusListeners = new ArrayList<>();
    private final List<OnActivityLifeListener> mLifeListeners = new ArrayList<>();
    private final List<OnConfigurationChangedListener> mConfigurationListeners = new ArrayList<>();
    /**
     * A single method reference created once for the screen's whole life, handed to ContextMessage
     * together with the screen in onCreate.
     */
    private final ContextMessage.IMessageListener mMessageListener = this::onMsgEvent;
    /**
     * Reports each connectivity change to the screen and then to the fragments of
     * getSupportFragmentManager(). Child fragments nested inside those fragments are not reached,
     * and fragments of any other type are skipped.
     */
    private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = activeNetwork(context);
            boolean connected = info != null && info.isConnected();
            // The type is -1 when there is no active network; otherwise it is the
            // ConnectivityManager type constant of the active network, for example TYPE_WIFI.
            int type = info == null ? -1 : info.getType();
            netWorkChange(connected, type);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).netWorkChange(connected, type);
                } else if (fragment instanceof BaseDialogFragment) {
                    ((BaseDialogFragment) fragment).netWorkChange(connected, type);
                }
            }
        }
    };

    public interface OnActivityFocusListener {
        void onFocusChanged(BaseActivity activity, boolean hasFocus);
    }

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(BaseActivity activity, Configuration configuration);
    }

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract P initPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is registered before its layout exists, so AppManager.currentActivity can
        // return it even while initView is still running.
        AppManager.getAppManager().addActivity(this);
        ContextMessage.addActivity(this, mMessageListener);
        mStatusBarHelper = new StatusBarHelper(getWindow());
        // System UI flags are applied before setContentView, so the inflated layout is laid out
        // under the status bar from the start.
        if (isFullScreenWithStatusBar()) {
            mStatusBarHelper.setFullScreen(nativeStatusBarIsDark());
        }
        setContentView(getLayoutResId());
        // initPresenter may return null for screens without a presenter; otherwise the presenter
        // is attached before initView, so initView may already call it.
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // addActivity removes the screen and then appends it, so the screen most recently resumed
        // becomes the top of AppManager's stack.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyLife(OnActivityLifeListener.LIFE_STOP);
    }

    @Override
    protected void onDestroy() {
        // Listeners hear about the destruction first, then the subclass's own cleanup runs while
        // the receiver and presenter are still live; super.onDestroy comes last.
        notifyLife(OnActivityLifeListener.LIFE_DESTROY);
        onMyDestroy();
        unregisterReceiver(mNetReceiver);
        if (presenter != null) {
            presenter.detach();
        }
        ContextMessage.removeActivity(this);
        super.onDestroy();
    }

    protected void onMyDestroy() {
    }

    public void onMsgEvent(String action, Object data) {
    }

    /** Starts the screen anew; a screen that must carry state into the new start overrides it. */
    public void reload() {
        recreate();
    }

    protected void netWorkChange(boolean isConnected, int netType) {
    }

    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    protected boolean isNeedHeadView() {
        return false;
    }

    public boolean nativeStatusBarIsDark() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void firstButtonClick() {
    }

    @Override
    public void secButtonClick() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        return (T) findViewById(id);
    }

    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Any bundle travels as a single extra under the key "bundle", so the started screen has to
     * read it with getBundleExtra("bundle"). A context that is not an Activity, such as the
     * application, needs FLAG_ACTIVITY_NEW_TASK in order to start a screen.
     */
    public static void launcher(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True, with a toast, when no network is connected.
     */
    public boolean getHasNoNetWorkStatus() {
        NetworkInfo info = activeNetwork(this);
        // A null active network counts as no network, and so does a network that exists but is not
        // connected; in both cases the result is true.
        boolean none = info == null || !info.isConnected();
        if (none) {
            showToast("网络连接不可用，请检查网络");
        }
        return none;
    }

    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Yields null both when the connectivity service is unavailable and when there is no
        // active network, so callers only need to test for null.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public void addBackInterpolator(Interpolator interpolator) {
        // Null and an interpolator that is already registered are both ignored, so each
        // interpolator is asked at most once per back press.
        if (interpolator != null && !mBackInterpolators.contains(interpolator)) {
            mBackInterpolators.add(interpolator);
        }
    }

    public void removeBackInterpolator(Interpolator interpolator) {
        mBackInterpolators.remove(interpolator);
    }

    public void addOnActivityFocusListener(OnActivityFocusListener listener) {
        // Unlike the back and lifecycle lists, duplicates are allowed here, so a listener added
        // twice is called twice for each focus change.
        mFocusListeners.add(listener);
    }

    public void addActivityLifeListener(OnActivityLifeListener listener) {
        if (!mLifeListeners.contains(listener)) {
            mLifeListeners.add(listener);
        }
    }

    public void removeActivityLifeListener(OnActivityLifeListener listener) {
        mLifeListeners.remove(listener);
    }

    private void notifyLife(int lifeEvent) {
        // Iterating over a copy lets a listener remove itself inside onLifeCall without breaking
        // the loop.
        for (OnActivityLifeListener listener : new ArrayList<>(mLifeListeners)) {
            listener.onLifeCall(this, lifeEvent);
        }
    }

    public void removeOnActivityFocusListener(OnActivityFocusListener listener) {
        mFocusListeners.remove(listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (OnActivityFocusListener listener : new ArrayList<>(mFocusListeners)) {
            listener.onFocusChanged(this, hasFocus);
        }
    }

    public void addOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        mConfigurationListeners.add(listener);
    }

    public void removeOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        mConfigurationListeners.remove(listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (OnConfigurationChangedListener listener : new ArrayList<>(mConfigurationListeners)) {
            listener.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // The first interpolator that returns true consumes the back key, and the ones added
        // before it are never asked.
        for (int i = mBackInterpolators.size() - 1; i >= 0; i--) {
            if (mBackInterpolators.get(i).interpolator()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A subclass that returns true from onMyKeyDown consumes the key and keeps it away from
        // the default handling.
        return onMyKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void showProgress() {
        CommonDialogHelper.getInstance().showProgress(false);
    }

    @Override
    public void showProgress(String msg) {
        showProgress();
    }

    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void showToast(String msg) {
        // Presenters call this from worker threads too; ToastUtils posts to the main thread.
        ToastUtils.showShort(msg);
    }
}
