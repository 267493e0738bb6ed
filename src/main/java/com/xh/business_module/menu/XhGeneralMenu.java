package com.xh.business_module.menu;

import android.widget.PopupWindow;

/**
 * Pop-up list of names under an anchor. The prepare list keeps a field of this type for the
 * default-desktop choice; no screen of this generation shows it.
 */
public class XhGeneralMenu extends PopupWindow {
}
