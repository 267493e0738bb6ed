package frame.activity;

import android.app.Activity;
import android.app.Application;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.listener.ActivityLifecycleCallbacksAdapter;

/**
 * Keeps a floating button or page with the screen in front: when another screen comes to front
 * the listener is asked whether the button may show there, and a shown page moves along.
 */
public class PageChangeHelper extends ActivityLifecycleCallbacksAdapter {
    private final Application mApplication;
    private BasePageChangeListener mListener;
    private boolean mBtnShown;
    private boolean mPageShown;

    public static class BasePageChangeListener {
        public boolean isCanShow(Activity activity) {
            return true;
        }

        public void showBtn(BaseActivity baseActivity) {
        }

        public void hideBtn(boolean isTemp) {
        }

        public void showPage(BaseActivity baseActivity) {
        }

        public void hidePage() {
        }
    }

    public PageChangeHelper(Application application, String name) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The type and the name given to the constructor only label the helper.
     */
    public void setHelperType(int helperType) {
    }

    public void setPageChangeListener(BasePageChangeListener listener) {
        mListener = listener;
    }

    public void showBtn(BaseActivity baseActivity) {
        mBtnShown = true;
        refresh(baseActivity);
    }

    public void hideBtn() {
        mBtnShown = false;
        if (mListener != null) {
            mListener.hideBtn(false);
        }
    }

    public void refreshShowStatus() {
        refresh(AppManager.getAppManager().currentActivity());
    }

    private void refresh(BaseActivity activity) {
        if (mListener == null || activity == null || !mBtnShown) {
            return;
        }
        if (mListener.isCanShow(activity)) {
            mListener.showBtn(activity);
        } else {
            mListener.hideBtn(false);
        }
    }

    public void showPage(BaseActivity baseActivity) {
        mPageShown = true;
        if (mListener != null) {
            mListener.showPage(baseActivity);
        }
    }

    public void hidePage() {
        mPageShown = false;
        if (mListener != null) {
            mListener.hidePage();
        }
    }

    public void clearAll() {
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mListener = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        refresh((BaseActivity) activity);
        if (mPageShown && mListener != null) {
            mListener.showPage((BaseActivity) activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mBtnShown && mListener != null) {
            mListener.hideBtn(true);
        }
    }
}
