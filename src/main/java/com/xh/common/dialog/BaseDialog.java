package com.xh.common.dialog;

import android.content.Context;
import android.os.Bundle;

/**
 * Dialog whose subclasses set their own content view (setContentView in their constructor).
 */
public class BaseDialog extends CustomDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AlertDialog.onCreate would install its own title/message layout over the subclass's
        // content view, so it is not called.
    }
}
