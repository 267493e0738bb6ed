package com.xh.business_module.division_class;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.commbean.ClassRoomShowBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The class column of a class tool in a small-class classroom: one row per class of
 * DivisionClassManager (the all-students row too), each with its submit count, red while it has
 * news the teacher has not opened. A tap on a row opens that class; a tap on the open row scrolls
 * its list to the top. A classroom without classes shows no column.
 */
public class DivisionClassLayout {

    public interface OnClassClickListener {
        void onClassClick(ClassRoomShowBean classRoomShowBean);

        void onScrollTop();
    }

    private final Map<String, TextView> rows = new HashMap<>();
    private final Map<String, ClassRoomShowBean> classes = new HashMap<>();
    private String openDesktopId;

    /** Adds the column to parent with a row per class. */
    public void register(ViewGroup parent, OnClassClickListener listener) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (ClassRoomShowBean bean : DivisionClassManager.getInstance().getClassList()) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(16, 12, 16, 12);
            row.setOnClickListener(v -> {
                if (bean.getDeskTopId().equals(openDesktopId)) {
                    listener.onScrollTop();
                } else {
                    openDesktopId = bean.getDeskTopId();
                    listener.onClassClick(bean);
                }
            });
            rows.put(bean.getDeskTopId(), row);
            classes.put(bean.getDeskTopId(), bean);
            column.addView(row);
            setAllSubmitCount(bean.getDeskTopId(), 0, false);
        }
        if (!rows.isEmpty()) {
            parent.addView(column);
        }
    }

    /** The rows count the class's submissions; that is the only count this app shows. */
    public void setSubmitType(boolean submitType) {
    }

    public void setAllSubmitCount(String desktopId, int count, boolean isSetRed) {
        TextView row = rows.get(desktopId);
        if (row != null) {
            row.setText(classes.get(desktopId).getTitle() + "  " + count);
            row.setTextColor(isSetRed ? Color.RED : Color.DKGRAY);
        }
    }
}
