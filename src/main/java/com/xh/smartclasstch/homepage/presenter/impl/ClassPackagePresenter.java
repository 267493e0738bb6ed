/*
 * Presenter for a classroom package. It forwards rename and share requests to ClassPackageModel,
 * which reports the rename outcome back through the two callbacks. A blocking progress dialog is
 * shown before the rename and hidden on both success and failure. On failure the message is shown
 * as a toast even when no view is attached.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.homepage.model.impl.ClassPackageModel;
import com.xh.smartclasstch.homepage.presenter.IClassPackagePresenter;
import com.xh.smartclasstch.homepage.ui.IClassPackageView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * @描述 教师端课堂包列表presenter实现
 */
public class ClassPackagePresenter extends XhBasePresenter<IClassPackageView> implements IClassPackagePresenter {
    //课堂包view view
    private final IClassPackageView classPackageView;
    //课堂包列表请求model
    private final ClassPackageModel classPackageModel;

    public ClassPackagePresenter(IClassPackageView classPackageView){
        this.classPackageView = classPackageView;
        classPackageModel = new ClassPackageModel(this);
    }

    /**
     * 修改课堂包名称
     * @param PackageId 课堂包id
     * @param name 名称
     */
    @Override
    public void doChangePackageName(String PackageId,String name) {
        CommonDialogHelper.getInstance().showProgress(false);
        classPackageModel.doChangePackageName(PackageId,name);
    }

    /**
     * 修改成功回调
     * @param name
     */
    @Override
    public void changeNameSuccessCallBack(String name) {
        CommonDialogHelper.getInstance().hideProgress();
        // The dialog is hidden before the view check, so it closes even after the view has gone.
        if(mViewIsNull()){
            return;
        }
        classPackageView.changeNameSuccessCallBack(name);
    }

    /**
     * 修改失败回调
     * @param code 错误码
     * @param msg 错误提示
     */
    @Override
    public void callBackHasError(int code,String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort(msg);
    }

    @Override
    public void requestPageShare(String packageName) {
        // Unlike rename, sharing shows no progress dialog.
        classPackageModel.requestClassPageShare(packageName);
    }

    /***
     * 判断当前view对象是否为null
     * */
    public boolean mViewIsNull() {
        return mView == null;
    }

}
