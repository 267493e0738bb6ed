/*
 * Builds a popup with one switch per desktop bean and turns each switch tap into a server update
 * of that desktop's voice permission. The constructor lays out the switches from the given list.
 * The change method reads the switch's new state and sends it through ClassRoomPermissionManager.
 * On success it writes the state into the bean and into the manager's cached entry, then hands the
 * whole list to the listener. On failure the switch is put back, so the beans change only after
 * the server accepts.
 */
package com.xh.signtip.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.xh.business_module.autority.AbstractCheckListener;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.signtip.bean.VoicePermissionBean;

import java.util.List;

/**
 * The agent voice switch of each desktop (authority type 13, scope = desktop id). A change is
 * written to the classroom; once the server accepts it the list is handed to the listener.
 */
public class VoicePermissionPopup extends PopupWindow {
    private static final int TYPE_AGENT_VOICE = 13;

    /**
     * The caller's own list, held by reference: successful changes update its elements in place,
     * and it is the list the listener receives.
     */
    private final List<VoicePermissionBean> beans;
    private OnItemChangedListener onItemChangedListener;

    public interface OnItemChangedListener {
        void onItemChanged(List<VoicePermissionBean> beans);
    }

    public VoicePermissionPopup(Context context, List<VoicePermissionBean> beans) {
        super(context);
        this.beans = beans;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels with the display density, e.g. 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("语音权限");
        content.addView(title);
        for (VoicePermissionBean bean : beans) {
            SwitchCompat item = new SwitchCompat(context);
            item.setText(bean.getDesktopName());
            item.setChecked(bean.isOpen());
            // By the time the click listener runs, the switch has already toggled itself, so
            // change reads the wanted state from isChecked.
            item.setOnClickListener(v -> change(item, bean));
            content.addView(item);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Being focusable and touchable outside, with the background drawable set above, lets a
        // tap outside or the back key dismiss the popup.
        setFocusable(true);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.onItemChangedListener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void change(SwitchCompat item, VoicePermissionBean bean) {
        // Captured before the request, so the reply records the state of this tap even if the
        // switch moves again meanwhile.
        boolean open = item.isChecked();
        ClassRoomPermissionManager manager = ClassRoomPermissionManager.getInstance();
        manager.updateClassInfo(true, TYPE_AGENT_VOICE, open ? 1 : 0, bean.getDesktopId(), new AbstractCheckListener() {
            @Override
            public void onCheckSuccess() {
                bean.setOpen(open);
                // Keeps the manager's cached agent-voice entry for this desktop in step with the
                // bean; a desktop with no entry in that map is skipped.
                AuthModifyModel.AuthBean.AuthoritiesBean auth = manager.getSwitchInfo().getAgentVoiceMap().get(bean.getDesktopId());
                if (auth != null) {
                    auth.setCode(open ? 1 : 0);
                }
                // The listener gets the full list, not just the changed bean; with no listener
                // set, nothing is reported.
                if (onItemChangedListener != null) {
                    onItemChangedListener.onItemChanged(beans);
                }
            }

            @Override
            public void onCheckFail() {
                // Reverts the switch to its state before the tap; the bean and the cache keep
                // their old value.
                item.setChecked(!open);
            }
        });
    }
}
