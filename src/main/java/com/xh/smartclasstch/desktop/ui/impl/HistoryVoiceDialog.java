/*
 * Dialog listing the chat/voice history for the current classroom, desktop and user, with
 * pull-to-refresh and a close button. getVoiceHistoryList issues one GET for page 1 with size
 * 10000 and loads the result into HistoryVoiceAdapter. The refresh spinner is cleared on the
 * no-network path and in both callbacks. onMsgEvent opens a PhraseListDialog for a tapped row and
 * reloads the list when another user's message or a self-addressed phrase arrives. Window sizing
 * is done in initView through setDialogParam, before the views are set up.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.phrase.PhraseListDialog;
import com.xh.responsebean.HistoryVoiceResponseBean;
import com.xh.responsebean.HistoryVoiceResponseDataBean;
import com.xh.responsebean.PhraseResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.HistoryVoiceAdapter;

public class HistoryVoiceDialog extends BaseDialogFragment implements  View.OnClickListener {

    private HistoryVoiceAdapter historyVoiceAdapter = null;

    private RecyclerView recycleResourceView;
    private SwipeRefreshLayout swipeRefreshView;
    private ImageView ivClose;

    /**
     * This is the child fragment manager, used to show PhraseListDialog nested inside this dialog.
     */
    private FragmentManager fragmentManager;

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {

        //设置参数
        setDialogParam();

        fragmentManager = getChildFragmentManager();

        swipeRefreshView = generateFindViewById(R.id.swipeRefreshView);
        //下拉刷新
        swipeRefreshView.setOnRefreshListener(() -> {
            // The spinner is cleared before the reload starts, so a pull-to-refresh reload runs
            // with no visible indicator.
            swipeRefreshView.setRefreshing(false);
            getVoiceHistoryList();
        });

        RecyclerViewDivider item1 = new RecyclerViewDivider.Builder(Utils.getContext())
                .setOrientation(1)
                .setStyle(3)
                .setMarginLeft(50)
                .setColorRes(R.color.color_E4E4E4)
                .setSize(1.5f)
                .build();

        historyVoiceAdapter = new HistoryVoiceAdapter();

        recycleResourceView = generateFindViewById(R.id.recycleResourceView);
        recycleResourceView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleResourceView.setAdapter(historyVoiceAdapter);
        recycleResourceView.addItemDecoration(item1);

        ivClose = generateFindViewById(R.id.ivClose);
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        ivClose.setOnClickListener(this);

        // The spinner is shown for the first load. The request's callbacks or the no-network check
        // clear it.
        swipeRefreshView.setRefreshing(true);
        getVoiceHistoryList();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_historyvoice_layout;
    }

    @Override
    protected void netWorkChange(boolean net, int type) {

    }

    /**
     * 获取历史语音列表
     */
    public void getVoiceHistoryList() {
        //检测网络
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            // With no network the request is skipped, the spinner stops and the current rows stay
            // as they are.
            swipeRefreshView.setRefreshing(false);
            return;
        }
        // Page 1 with size 10000 fetches the whole history in one request, up to 10000 rows. The
        // desktop id comes from the config's current ViewPager position.
        String url = "/api/v1/chat/list?classroomId=" + ClassRoomConfig.getInstance().getClassRoomId() + "&desktopId=" + ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition() + "&userId=" + ClassRoomConfig.getInstance().getUserId() + "&page=1&size=10000";

        ZhLog.log("获取短语列表:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<HistoryVoiceResponseBean>() {

            @Override
            public void successCallBack(HistoryVoiceResponseBean responseBean) {
                // A body code of 200 counts as success. Any other code shows a toast of the code
                // followed by the message, for example 500 and "error" shows "500error".
                if (responseBean.getCode() == 200) {
                    swipeRefreshView.setRefreshing(false);
                    historyVoiceAdapter.setNewData(responseBean.getData());
                } else {
                    swipeRefreshView.setRefreshing(false);
                    ToastUtils.showShort(responseBean.getCode() + responseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                // Transport failures show the error code and the message joined the same way, and
                // the current rows are left in place.
                swipeRefreshView.setRefreshing(false);
                ToastUtils.showShort(errCode + errMsg);
            }
        });
    }

    /**
     * 接收事件
     *
     * @param msg
     * @param o
     */
    @Override
    public void onMsgEvent(String msg, Object o) {
        super.onMsgEvent(msg, o);
        if (msg.equals("teacher_history_voice_click_action")) {//点击短语行
            HistoryVoiceResponseDataBean historyVoiceResponseDataBean = (HistoryVoiceResponseDataBean) o;
            // The row's toType is passed to the phrase dialog under the "isPhrase" key.
            int toType = historyVoiceResponseDataBean.getToType();

            PhraseListDialog phraseListDialog = new PhraseListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", historyVoiceResponseDataBean.getToName());
            bundle.putInt("isPhrase", toType);
            bundle.putInt("targetUserId", historyVoiceResponseDataBean.getToId());
            phraseListDialog.setArguments(bundle);
            if (!phraseListDialog.isAdded()) {
                //开启
                phraseListDialog.show(fragmentManager, "phraseListDialog");

            }
        } else if (msg.equals("action_send_single_msgto_personal")) {//发送单语发送消息通知

            PhraseResponseBean phraseResponseBean = (PhraseResponseBean) o;
            //如果是自己发出去的短语，不要刷新，因为掉了发送的接口有刷新了
            if (phraseResponseBean.getFromId() != ClassRoomConfig.getInstance().getChatUserId()) {
                // Only messages from another user reach this branch. For those, the spinner is
                // shown and the list is fetched again.
                swipeRefreshView.setRefreshing(true);
                getVoiceHistoryList();
            }
        } else if (msg.equals("send_phrase_to_myself_action")) {//一对一的短语，有自己信息，刷新数据，历史语音需要更新
            // This reload runs without turning the spinner on first.
            getVoiceHistoryList();
        }
    }

    /**
     * This is called from initView, so getDialog() must already return the dialog there. It uses
     * the same size, gravity and cancel rules as the other dialogs.
     */
    public void setDialogParam() {

        /*******************dialog参数**********************************/
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = (int) getContext().getResources().getDimension(R.dimen.comm_dialog_height);
        attributes.width = (int) getContext().getResources().getDimension(R.dimen.comm_dialog_width);
        window.setLayout(attributes.width, attributes.height);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        /*******************dialog参数**********************************/
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        //快速点击过滤
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            // The quick-click filter runs before the id check, so even the close button ignores
            // rapid repeat taps.
            return;
        }

        if (id == R.id.ivClose) {
            dismiss();
        }
    }
}
