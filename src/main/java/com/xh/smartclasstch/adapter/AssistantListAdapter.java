/*
 * Shows one row per Integer key. Each row looks up that key's ClassDetail list in a map supplied
 * through setMapData and renders it as one line of text with a delete icon. The adapter data holds
 * only the keys, so setMapData must be called before rows bind, because convert reads the map on
 * every bind. Deleting a row removes its key from the data, notifies the removal and broadcasts
 * TAB_DELETE_ASSISTANT_ITEM; the map itself is not changed.
 */
package com.xh.smartclasstch.adapter;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AssistantListAdapter extends BaseQuickAdapter<Integer,BaseViewHolder> {
    public  static final String TAB_DELETE_ASSISTANT_ITEM="tab_delete_assistant_item";

    public AssistantListAdapter() {
        super(R.layout.teacher_create_list_item_layout);
    }
    /**
     * Holds the caller's map without copying it, so any change the caller makes to it shows up at
     * the next bind.
     */
    private LinkedHashMap<Integer, ArrayList<ClassDetail>> assistantMap;
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        TextView textView = helper.getView(R.id.set_answer_selected_item_tv);
        ArrayList<ClassDetail> list = this.assistantMap.get(item);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        StringBuilder stringBuilder=new StringBuilder();
        // Builds the text as name:class/members, with classes separated by spaces. For example,
        // teacher T with classes A (30) and B (25) gives "T:A/30 B/25". Only the first entry's
        // teacher name is used, and when Utils.isListEmpty reports the list empty the text is left
        // blank.
        if (!Utils.isListEmpty(list)) {
            stringBuilder.append(list.get(0).getAssistantTeacherName());
            stringBuilder.append(":");
            for (int i = 0, classSize = list.size(); i < classSize; i++) {
                ClassDetail classDetail = list.get(i);
                stringBuilder.append(classDetail.getClassName());
                stringBuilder.append("/");
                stringBuilder.append(classDetail.getMemberNum());

                // Skips the separator after the last class, so the text has no trailing space.
                if(i != classSize -1){
                    stringBuilder.append(" ");
                }
            }
        }
        textView.setText(stringBuilder.toString());
        ImageView set_answer_delete_iv = helper.getView(R.id.set_answer_delete_iv);

        Drawable drawable = OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_remove_icon,0.05F);
        set_answer_delete_iv.setImageDrawable(drawable);
        set_answer_delete_iv.setOnClickListener(view -> {
            // Because item is an Integer, remove(Object) is used, which removes the first element
            // equal to the key and not the element at that index.
            mData.remove(item);
            // Uses the layout position read at click time, not the one from bind time.
            notifyItemRemoved(helper.getLayoutPosition());
            ContextMessage.sendMsg(TAB_DELETE_ASSISTANT_ITEM,"");
             SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    public void setMapData(LinkedHashMap<Integer, ArrayList<ClassDetail>> classMap){
        this.assistantMap = classMap;
    }

}
