/*
 * Shows the teacher join requests pending for the current classroom and lets the user agree to or
 * refuse each one. The constructor builds the views, registers a ContextMessage listener that
 * reloads the list whenever a new request arrives, and issues the first GET. Each agree or refuse
 * sends a PUT and removes the entry locally. Closing, by the close icon or by handling the last
 * entry, reports the remaining count to an OnCloseListener if one is set and, once any entry was
 * handled, broadcasts a classroom refresh message.
 */
package com.xh.desktop.ui.impl.apply;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class ApplyInfoDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private ApplyInfoAdapter adapter;
    private View llErrorLayout;
    //recyclerview中是否操作过条目
    private boolean isOperation;
    private OnCloseListener listener;
    ContextMessage.IMessageListener messageListener = (msgAction, msgValue) -> {
        if (TextUtils.equals(msgAction, "action_tea_apply_join")) {
            //老师申请加入课堂，获取数据列表
            initData();
        }
    };


    public ApplyInfoDialog(Context context) {
        super(context);
        // The dialog cannot be cancelled by back or by an outside touch, so here it closes through
        // the close icon or after the last request is handled, the two places that call dismiss.
        setCancelable(false);
        setBackAble(false);
        setContentView(R.layout.dialog_apply_info);
        // findView must run before initData, because the request callbacks use adapter and
        // llErrorLayout.
        findView();

        ContextMessage.addMessageListener(messageListener);
        initData();
    }

    private void initData() {
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        int userId = classRoomConfig.getUserId();
        //获取申请列表
        final String url = String.format(Locale.ROOT, "/api/v4/assistant/teachers/%d/classrooms/%s/apply?status=%d",
                userId, classRoomConfig.getClassRoomId(), 1);
        // A 200 code replaces the whole list with the response data; any other code, or a
        // transport failure, shows the error layout, which the user can tap to retry.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ApplyInfoDataBean>() {

            @Override
            public void successCallBack(ApplyInfoDataBean response) {
                if (response.getCode() == 200) {
                    adapter.setNewData(response.getData());
                } else {
                    failedCallBack(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                llErrorLayout.setVisibility(View.VISIBLE);
            }
        });


    }

    private void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        llErrorLayout = findViewById(R.id.ll_error_layout);

        View iv_close = findViewById(R.id.iv_close);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ApplyInfoAdapter();

        recyclerView.setAdapter(adapter);
        // The agree view maps to operation 2 and the only other registered child, refuse, maps to
        // 0; the item is read at click time so that the callback can find it again by id.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            ApplyInfoDataBean.ApplyInfoBean item = (ApplyInfoDataBean.ApplyInfoBean) adapter.getItem(position);
            doApplyResult(id == R.id.item_tv_agree ? 2 : 0, item, position);
        });

        iv_close.setOnClickListener((View v) -> {
            // The count is taken before dismissing, so the listener learns how many requests were
            // left unhandled.
            final int totalSize = adapter.getData().size();
            if (listener != null) {
                ContextMessage.removeMessageListener(messageListener);
                listener.onClose(totalSize);
            }
            // isOperation is set after each successful agree or refuse, so the refresh is
            // broadcast only if this dialog changed at least one request.
            if (isOperation) {
                refreshClassRoom();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Hiding the error layout before retrying lets a second failure show it again.
        llErrorLayout.setOnClickListener(v -> {
            llErrorLayout.setVisibility(View.GONE);
            initData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    private void doApplyResult(int status, ApplyInfoDataBean.ApplyInfoBean item, int position) {
        // The progress indicator is hidden on both outcomes: a 200 hides it directly, and any
        // other code routes through failedCallBack, which hides it too.
        CommonDialogHelper.getInstance().showProgress(false);
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        int userId = classRoomConfig.getUserId();
        //执行申请操作
        final String url = String.format(Locale.ROOT, "/api/v4/assistant/teachers/%d/classrooms/%s/exec/apply",
                userId, classRoomConfig.getClassRoomId());
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("applyId", item.getId());
        hashMap.put("operation", status);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, hashMap, new BaseRequestCallBack<ApplyInfoDataBean>() {
            @Override
            public void successCallBack(ApplyInfoDataBean response) {
                if (response.getCode() == 200) {
                    CommonDialogHelper.getInstance().hideProgress();
                    // Looks up the entry's current position by id and removes it locally
                    // instead of reloading the list.
                    int index = indexOfApply(item);
                    // The clicked position may be stale by now, because a join message can reload
                    // the list while the PUT is in flight; an index of -1 means the entry is
                    // already gone, and nothing is removed.
                    if (index >= 0) {
                        adapter.getData().remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                    isOperation = true;
                    // Handling the last request closes the dialog itself: it reports 0 remaining,
                    // broadcasts the refresh and unregisters the message listener, so no reload
                    // reaches a dismissed dialog.
                    if (adapter.getData().size() == 0) {
                        if (listener != null) {
                            listener.onClose(0);
                        }
                        refreshClassRoom();
                        ContextMessage.removeMessageListener(messageListener);
                        dismiss();
                    }
                } else {
                    failedCallBack(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showLong(msg);
            }
        });
    }

    /**
     * Scans the list comparing ids with Objects.equals, so two null ids also count as a match; it
     * returns -1 when nothing matches.
     */
    private int indexOfApply(ApplyInfoDataBean.ApplyInfoBean item) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (Objects.equals(adapter.getData().get(i).getId(), item.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 刷新课室
     */
    private void refreshClassRoom() {
        ContextMessage.sendMsg("classroom_edit_success", "");
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClose(int remainCount);
    }
}
