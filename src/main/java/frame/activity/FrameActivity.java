package frame.activity;

import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.base.IBaseView;

/**
 * Base of the screens without a presenter of their own; isResume tells whether it is in front.
 */
public abstract class FrameActivity extends BaseActivity<IBaseView, DefaultXhPresenter> {
    protected boolean isResume;

    @Override
    public DefaultXhPresenter initPresenter() {
        return new DefaultXhPresenter();
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        isResume = false;
        super.onPause();
    }
}
