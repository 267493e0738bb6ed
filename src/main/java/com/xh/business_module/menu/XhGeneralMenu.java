package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Pop-up list of names under an anchor. The prepare list keeps a field of this type for the
 * default-desktop choice; no screen of this generation shows it.
 */
public class XhGeneralMenu extends PopupWindow {
    private final View anchor;

    public XhGeneralMenu(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
