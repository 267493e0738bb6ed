/*
 * A dialog with a text field, a cancel label and a send label: send trims the text, rejects an
 * empty one with a toast, and builds a map of the content and a memo. CreateTaskHelper then
 * creates a task of type 1, with send disabled meanwhile. Success clears the field and dismisses;
 * failure re-enables send and toasts the code and message.
 */
package com.xh.tea.word;

import android.widget.EditText;
import android.widget.TextView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The word tool (文字): the teacher writes a text, which becomes a text task (task type 1) on the
 * desktop shown.
 */
public class CreateWordDialogFragment extends BaseDialogFragment {
    public static final int TEXT_TASK = 1;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_create_word;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        EditText etContent = mRootView.findViewById(R.id.et_word_content);
        mRootView.findViewById(R.id.tv_word_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        TextView tvSend = mRootView.findViewById(R.id.tv_word_send);
        tvSend.setOnClickListener(v -> {
            String content = etContent.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入文字内容");
                return;
            }
            Map<String, Object> bean = new HashMap<>();
            bean.put("content", content);
            // The memo is the first 20 chars: a 25-char text gives its first 20, a 12-char text is
            // kept whole.
            bean.put("memo", content.length() > 20 ? content.substring(0, 20) : content);
            // Send stays disabled until a callback fires, so repeated taps cannot start a second
            // task; both callbacks re-enable it.
            tvSend.setEnabled(false);
            CreateTaskHelper.getInstance().createTask(TEXT_TASK, bean, new CreateTaskHelper.ICreateTaskCallBackListener() {
                @Override
                public void createTaskSuccess(TaskDetail taskDetail) {
                    etContent.setText("");
                    tvSend.setEnabled(true);
                    dismissAllowingStateLoss();
                }

                @Override
                public void createTaskFailed(int code, String msg) {
                    tvSend.setEnabled(true);
                    // Code and message are joined with no separator; for example, 500 and "error"
                    // show "500error".
                    ToastUtils.showShort(code + msg);
                }
            });
        });
    }
}
