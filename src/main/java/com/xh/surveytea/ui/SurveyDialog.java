/*
 * A dialog that adds nothing to BaseDialog and is tied to a BaseActivity.
 */
package com.xh.surveytea.ui;

import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;

public class SurveyDialog extends BaseDialog {

	public SurveyDialog(BaseActivity mContext) {
		super(mContext);
	}
}
