/*
 * Starts the teacher's live voice chat through LiveManager and shows or hides the given view
 * depending on whether the start succeeds. Clients that are not teachers return before anything is
 * called.
 */
package com.xh.desktop.helper;

import android.view.View;

import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class OpenLeaveHelper {


    //开始课堂声网语音
    public static final void openLeave(final boolean isLeave , View view) {
        //不是老师 禁止执行
        if (!RoleJudgmentHelper.getInstance().isTeacherClient()) {
            return;
        }
        // isLeave is passed unchanged as the last argument. The view's visibility changes only
        // later, inside whichever callback LiveManager invokes.
        LiveManager.getInstance().startTeaLiveChat(new LiveManager.AbstractLiveChatListener() {
            @Override
            public void onStartSuccess() {
                view.setVisibility(View.VISIBLE);
                LogUtils.e("cb", "声网开启成功了！！！");
            }

            @Override
            public void onStartFailedContinue() {
                HLog.d("cb","开启声网语音失败了！！！！");
                view.setVisibility(View.GONE);
            }


        }, isLeave);

    }

    private static final void pushRoomId() {
        SocketMessage m = new SocketMessage();
        m.setData(LiveManager.getInstance().getRoomId());
        m.setMessageCreateBDefault();
        m.setType(615);
    }
}
