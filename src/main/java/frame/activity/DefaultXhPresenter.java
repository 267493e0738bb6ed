package frame.activity;

import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Presenter of the screens that keep their logic in the view.
 */
public class DefaultXhPresenter extends XhBasePresenter<IBaseView> {
}
