/*
 * Drop-down offering two search types, default and public. Both text views sit in typeList, so a
 * tap selects only the tapped one. A tap records the type and its label, notifies
 * OnTypeClickListener, then closes the popup. show opens it and passes the current label to
 * OnShowListener. The dismiss listener uses PopupWindow's own setter, so closing the popup by any
 * path reaches it.
 */
package com.xh.smartclasstch.homesearch.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 搜索班级列表popup
 */
public class SearchClassRoomPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final int DEFAULT_TYPE = 0;
    public static final int PUBLIC_TYPE = 1;

    private View contentView;
    private TextView tvDefault;
    private TextView tvPublic;

    private List<TextView> typeList = new ArrayList<>();

    private int type = DEFAULT_TYPE;//当前选择的类别
    /**
     * Starts equal to the screen's default label and changes to the tapped view's text on each
     * pick.
     */
    private String selectText = "我的(默认)";//当前展示的文字

    private OnTypeClickListener clickListener;
    private OnShowListener showListener;

    public SearchClassRoomPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    public String getSelectText() {
        return selectText;
    }

    public int getType() {
        return type;
    }

    private void initView(Context context) {
        // Fixed width from the dp_200 dimension and height that wraps the content. Outside touch
        // plus a background drawable let a tap outside close the popup.
        int width = (int) context.getResources().getDimension(R.dimen.dp_200);
        contentView = LayoutInflater.from(context).inflate(R.layout.tea_search_class_room_popup, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        tvDefault = (TextView) contentView.findViewById(R.id.room_name);
        tvPublic = (TextView) contentView.findViewById(R.id.room_id);
        typeList.add(tvDefault);
        typeList.add(tvPublic);
        tvDefault.setSelected(true);
        tvDefault.setOnClickListener(this);
        tvPublic.setOnClickListener(this);
    }

    public void show(View parent, int xoff, int yoff) {
        // Repeat calls while the popup is open do nothing, so the show listener fires once per
        // opening.
        if (isShowing()) {
            return;
        }
        showAsDropDown(parent, xoff, yoff);


        if (null != showListener) {
            showListener.onShowAction(selectText);
        }
    }

    @Override
    public void onClick(View v) {
        selectType(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectType(int selectId) {
        for (int i = 0; i < typeList.size(); i++) {
            TextView textView = typeList.get(i);
            // Only the view whose id matches the tapped one stays selected.
            textView.setSelected(textView.getId() == selectId);
        }
        // An unknown id leaves type and text unchanged, but the listener below still fires with
        // the old values.
        if (selectId == R.id.room_name) {
            type = DEFAULT_TYPE;
            selectText = tvDefault.getText().toString();
        } else if (selectId == R.id.room_id) {
            type = PUBLIC_TYPE;
            selectText = tvPublic.getText().toString();
        }
        // The listener fires even when the already-selected type is tapped again, so the screen
        // rebuilds its adapter and searches again.
        if (null != clickListener) {
            clickListener.onTypeClick(type, selectText);
        }
        // Dismissing here triggers the dismiss listener, which redraws the screen's label with the
        // new text.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    public void setOnTypeClickListener(OnTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnTypeClickListener {
        void onTypeClick(int type, String typeText);
    }

    public interface OnShowListener {
        void onShowAction(String showText);
    }
}
