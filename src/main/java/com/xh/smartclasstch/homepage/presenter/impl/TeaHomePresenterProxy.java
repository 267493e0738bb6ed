/*
 * Routes a teacher's tap on a classroom to the right entry path. Assistants go through the student
 * proxy, and for other users the room's status is refreshed first. Rooms whose classroomWhere is 2
 * enter through school mode, and that result comes back asynchronously to mEnterClassListener;
 * other rooms open the classroom detail screen directly. The listener is registered with
 * SchoolModelManager in the constructor and must be removed with clearAll when the proxy is
 * discarded.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.schoolmode.listener.OnEnterClassHelper;
import com.xh.business_module.schoolmode.stu.schoolmodel.StuHomePresenterProxy;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelManager;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xuehai.basket.BasketManager;

/**
 * @描述 教师代理类
 */
public class TeaHomePresenterProxy {

    private final StuHomePresenterProxy mStuHomePresenterProxy;

    public TeaHomePresenterProxy(){
        SchoolModelManager.getInstance().addOnEnterClassListener(mEnterClassListener);
        mStuHomePresenterProxy = new StuHomePresenterProxy();
    }

    /**
     * 检测教室状态
     * 1、助教角色走学生检测逻辑
     * 2、教师检测当前课堂是否是开启状态
     * @param curClassRoomInfo 教室信息
     */
    public void checkClassRoomStatus(final ClassRoomDetail curClassRoomInfo){
        boolean isAssistant = curClassRoomInfo.isAssistant();
        // The assistant flag is stored globally before branching, so later code sees the role for
        // the room just opened.
        RoleJudgmentHelper.getInstance().setAssistant(isAssistant);
        //角色区分
        if(isAssistant){
            mStuHomePresenterProxy.checkOutClassRoomStatus(curClassRoomInfo);
        }else{
            RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(curClassRoomInfo.getClassroomId(), curClassRoomInfo.getTeaWidth(), curClassRoomInfo.getTeaHeight(), new RefreshSingleClassRoomHelper.ICheckClassRoomListener() {
                @Override
                public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {
                    // School-mode entry needs a network connection and a server class id. Success
                    // or failure is then delivered to mEnterClassListener, which also hides the
                    // dialog on failure.
                    if(classRoomDetail.getClassroomWhere()==2){
                        if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                            return;
                        }
                        if(!TextUtils.isEmpty(classRoomDetail.getServerClassId())){
                            CommonDialogHelper.getInstance().showProgress(false);
                            SchoolModelManager.getInstance().enterClassRoom(classRoomDetail);
                        }else {
                            com.xh.common.util.ToastUtils.showShort("盒子地址未找到");
                        }
                    }else {
                        // Direct entry passes serverClassId 0 and the school flag false.
                        enterClassRoom(classRoomDetail,0,false);
                    }
                }

                @Override
                public void checkClassRoomHasError(int errorCode, String error) {
                    ToastUtils.showShort(errorCode+error);
                }
            });
        }
    }

    /**
     * 清理资源
     */
    public void clearAll(){
        SchoolModelManager.getInstance().removeOnEnterClassListener(mEnterClassListener);
        mStuHomePresenterProxy.clearAll();
    }

    /**
     * 进入课堂
     * @param curClassRoomInfo 教室信息
     * @param serverClassId 当前serverClassId
     * @param isEnterStuModel 是否为学生端模式
     */
    public void enterClassRoom(ClassRoomDetail curClassRoomInfo, int serverClassId, boolean isEnterStuModel){
        // The intent is limited to this app's package, but its action and extras differ by
        // variant. The simple variant sends the teacher id, the name and serverClassId. Other
        // variants send the IM server address resolved for serverClassId.
        SchoolModelManager.getInstance().checkSchoolMode();
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", curClassRoomInfo.getClassroomId());
        bundle.putString("classroomName", curClassRoomInfo.getClassroomName());
        bundle.putInt("timeStatus",curClassRoomInfo.getTimeStatus());
        bundle.putBoolean("isSchoolModel", isEnterStuModel);

        Intent intent = new Intent();
        intent.setPackage(XHAppUtil.getPackageName());
        if(RoleJudgmentHelper.getInstance().isSimpleApp()){
            intent.setAction("simple.classroom.detail");
            bundle.putInt("teacherId", ClassRoomConfig.getInstance().getUserId());
            bundle.putString("teacherName", ClassRoomConfig.getInstance().getNickName());
            bundle.putInt("serverClassId", serverClassId);
        }else{
            String actualIp = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(serverClassId), serverClassId);
            bundle.putString("actualIp", actualIp);
            intent.setAction("main.classroom.detail");
        }
        intent.putExtra("bundle", bundle);
        Activity topActivity = ContextMessage.getTopActivity();
        // Without a top activity the launch is skipped without notice.
        if(topActivity!=null){
            topActivity.startActivity(intent);
        }
    }

    //学校模式进入课堂回调
    private final OnEnterClassHelper.OnEnterClassListener mEnterClassListener = new OnEnterClassHelper.OnEnterClassListener() {
        @Override
        public void onInSuccess(ClassRoomDetail classRoomDetail) {
            // serverClassId must be a decimal integer string here; the school path only starts
            // entry when it is non-empty.
            final int serverClassId = Integer.parseInt(classRoomDetail.getServerClassId());
            enterClassRoom(classRoomDetail, serverClassId, true);
        }

        @Override
        public void onInFail() {
            CommonDialogHelper.getInstance().hideProgress();
            // On failure, school mode is turned off again after the open-failure notice.
            SchoolModelManager.getInstance().showOpenFail(false,null);
            ClassRoomConfig.getInstance().setSchoolMode(false);
        }
    };

}
