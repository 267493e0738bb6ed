/*
 * Floating-ball button that opens and closes the student list and shows an online-student count on
 * a ring progress bar inside its icon. init registers three listeners: a ContextMessage listener
 * for "USER_ONLINE", an online-changed listener on PersonStatisticsHelper, and an
 * IStudentListListener whose open and close callbacks set the button status. clearAll removes all
 * three. Both count paths set the ring's max to mCurrentDeskTopTotalStudentSize and its progress
 * to getNewestOnlineStudentNum. A click only asks StudentListModuleManager to open or close the
 * list; the status itself is set from onOpenOrCloseStatusChange when the manager reports back.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类的作用：悬浮球按钮，名单
 */
public class StudentListBtnView extends BaseAnimView implements ContextMessage.IMessageListener, PersonStatisticsHelper.OnlineChangedListener {

    private static final String TAG = "StudentListBtnView";
    /**
     * Item height in pixels from dp_52, filled in init and returned by getItemHeight.
     */
    private int height;
    /**
     * Kept in a field so clearAll can remove the same listener instance that initListener added.
     */
    private IStudentListListener mIStudentListListener;
    /**
     * Ring bar found in genNormalView; it stays null until that view is built, which is why both
     * count updates check it first.
     */
    private CircleProgressBar mCircleCwpBarOnlineStudent;

    public StudentListBtnView(Context context) {
        super(context);
    }

    public StudentListBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentListBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Computed before super.init runs, so it is already set if the base class asks for
        // getItemHeight during its own init.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);

        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        StudentListModuleManager.getInstance().removeOnStudentListListener(mIStudentListListener);
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(this);
        ContextMessage.removeMessageListener(this);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // The icon area is 70dp wide and 36dp high; the mask height passed to setSize equals the
        // layout height here.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int maskHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView imageView = new KeepImageView(context);
        imageView.setSize(width,maskHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        // Inflated with a null parent, so the inflated root keeps no layout params of its own and
        // they are set explicitly on the next line.
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_icon_student_list_button_view,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        imageView.addView(view);

        mCircleCwpBarOnlineStudent = view.findViewById(R.id.circleCwpBar_content_student_list_button_view);
        // The centre text shows the raw progress value, so 12 online out of 40 reads "12" rather
        // than a percentage.
        mCircleCwpBarOnlineStudent.setSetCenterProText(true);
        mCircleCwpBarOnlineStudent.setProgressFormatter((progress, max) -> String.valueOf(progress));
        ViewGroup.LayoutParams cwpLayoutParams = mCircleCwpBarOnlineStudent.getLayoutParams();
        // The ring is resized to 32dp square in the app variant reported by isBaiFenYunApp and to
        // 29dp otherwise, and only when the inflated layout gave it params.
        if(cwpLayoutParams != null){
            if(RoleJudgmentHelper.getInstance().isBaiFenYunApp()){
                cwpLayoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_32);
                cwpLayoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_32);
            }else {
                cwpLayoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_29);
                cwpLayoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_29);
            }
            mCircleCwpBarOnlineStudent.setLayoutParams(cwpLayoutParams);
        }
        return imageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int maskHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView imageView = new KeepImageView(context);
        imageView.setSize(width,maskHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    @Override
    public void forceClose(boolean isCheckCanSave) {
        // isCheckCanSave is not used; a forced close always requests that the list be closed.
        StudentListModuleManager.getInstance().requestCloseStudentList();
    }

    @Override
    public String getDescribe() {
        return "名单";
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    /**
     * 初始化监听
     */
    private void initListener(){
        ContextMessage.addMessageListener(this);
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(this);
        mIStudentListListener = new IStudentListListener() {
            @Override
            public void onOpenOrCloseStatusChange(boolean isOpen) {
                HLog.d(TAG,"名单是否打开： "+isOpen);
                // An open list puts the button in CLOSE, so the next click closes it; a closed
                // list returns it to NORMAL.
                setStatus(isOpen? BaseBtnView.BtnStatus.CLOSE: BaseBtnView.BtnStatus.NORMAL, true);
            }

            @Override
            public void onCommunicateStatusChange(boolean b) {
            }
        };
        StudentListModuleManager.getInstance().addOnStudentListListener(mIStudentListListener);

        setOnClickListener(view -> {
            // Rejected clicks (too quick, or not allowed by BtnHelper) still go through
            // trackViewOnClick, as does every other exit of this handler.
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if(!BtnHelper.getInstance().isCanClick()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Opening is blocked with a toast only when mIsAutoPre and isSynState are both set and
            // the button is NORMAL; in CLOSE the list can still be closed.
            if (mIsAutoPre && ClassRoomConfig.getInstance().isSynState&&this.btnStatus==BtnStatus.NORMAL) {
                HLog.d(TAG,"打点预告中,名单不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            //回调给父类
            childClick(btnStatus);
            HLog.d(TAG,"点击名单 btnStatus: "+btnStatus);
            switch (btnStatus) {
                case NORMAL:
                    // The before-status callback fires only on the opening path, with true.
                    if (null!=mOnBtnBeforeStatusListener){
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    StudentListModuleManager.getInstance().requestOpenStudentList();
                    // The head bar is shown when the list is requested open and hidden when it is
                    // requested closed; any other status sends nothing.
                    ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
                    break;
                case CLOSE:
                    StudentListModuleManager.getInstance().requestCloseStudentList();
                    ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void onMessage(String key, Object obj) {
        // Only the "USER_ONLINE" key is handled; its payload is cast to the comma-separated id
        // string that getNewestOnlineStudentNum parses.
        if ("USER_ONLINE".equals(key)) {
            String onlineStudentListString = (String) obj;
            int totalStudentSize = PersonStatisticsHelper.getInstance().mCurrentDeskTopTotalStudentSize;
            if(mCircleCwpBarOnlineStudent != null){
                // The max is the desktop's total student count; with 40 students and a count of 12
                // the ring shows 12 of 40.
                mCircleCwpBarOnlineStudent.setMax(totalStudentSize);
                int newestOnlineStudentNum = getNewestOnlineStudentNum(onlineStudentListString);
                mCircleCwpBarOnlineStudent.setProgress(newestOnlineStudentNum);
                HLog.d(TAG,"onResult: 连接答题器人数变化了...... onlineStudentListString="+onlineStudentListString+" totalStudentSize="+totalStudentSize+" newestOnlineStudentNum="+newestOnlineStudentNum);
            }
        }
    }

    /**
     * Online count for the ring. A null or empty string gives the size of the mode's list:
     * getOnlineList when isSynState, otherwise getAllBoxOnlineUser. A null list gives 0. A
     * non-empty string counts its comma-separated entries, so "3,7,9" gives 3. If the mode's list
     * is non-null, each id in it not already counted is then added before counting.
     */
    private int getNewestOnlineStudentNum(String onlineStudentListString){
        if(TextUtils.isEmpty(onlineStudentListString)){
            if(ClassRoomConfig.getInstance().isSynState){
                ArrayList<ClassRoomStuListBean> onlineList = PersonStatisticsHelper.getInstance().getOnlineList();
                return onlineList!=null ? onlineList.size() : 0;
            }else {
                CopyOnWriteArrayList<Integer> onlineList = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
                return onlineList!=null ? onlineList.size() : 0;
            }
        }else {
            // String.split drops trailing empty strings, so "3,7," counts as 2 entries; repeated
            // ids in the string, such as "3,3", are not de-duplicated and count twice.
            String[] onlineStudentListArr = onlineStudentListString.split(",");
            List<String> onlineStudentList = new ArrayList<>();
            Collections.addAll(onlineStudentList,onlineStudentListArr);
            if(ClassRoomConfig.getInstance().isSynState){
                ArrayList<ClassRoomStuListBean> classRoomStuListBeans = PersonStatisticsHelper.getInstance().getOnlineList();
                if(classRoomStuListBeans == null){
                    return onlineStudentListArr.length;
                }else {
                    // Ids are compared as strings. For example, "3,7" merged with online ids 7 and
                    // 9 becomes 3, 7, 9 and gives 3.
                    for (ClassRoomStuListBean student:classRoomStuListBeans) {
                        if(!onlineStudentList.contains("" + student.getStuUserId())){
                            onlineStudentList.add("" + student.getStuUserId());
                        }
                    }
                    return onlineStudentList.size();
                }
            }else {
                CopyOnWriteArrayList<Integer> onlineList = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
                if(onlineList == null){
                    return onlineStudentListArr.length;
                }else {
                    for (Integer id:onlineList) {
                        if(!onlineStudentList.contains("" + id)){
                            onlineStudentList.add("" + id);
                        }
                    }
                    return onlineStudentList.size();
                }
            }
        }
    }

    @Override
    public void onChanged(CopyOnWriteArrayList<Integer> boxOnlineUserList, ArrayList<ClassRoomStuListBean> classStudentOnlineList) {
        // The callback's two lists are not read; the count is rebuilt from the stored
        // "USER_ONLINE" string and the helper's lists, and the work is posted to the main thread
        // because it updates the ring view.
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                int totalStudentSize = PersonStatisticsHelper.getInstance().mCurrentDeskTopTotalStudentSize;
                if(mCircleCwpBarOnlineStudent != null){
                    mCircleCwpBarOnlineStudent.setMax(totalStudentSize);
                    // Reads the persisted id string so this path counts the same way as onMessage,
                    // which gets the string directly.
                    String onlineStudentListString = XHSPUtil.getString("USER_ONLINE");
                    int newestOnlineStudentNum = getNewestOnlineStudentNum(onlineStudentListString);
                    mCircleCwpBarOnlineStudent.setProgress(newestOnlineStudentNum);
                    HLog.d(TAG,"onResult: 在线名单变化了...... currentDeskTopTotalStudentSize="+totalStudentSize+" newestOnlineStudentNum="+newestOnlineStudentNum);
                }
            }
        });
    }
}
