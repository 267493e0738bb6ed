/*
 * Presenter for the classroom search screen, sitting between ISearchClassRoomView and a
 * SearchClassRoomModel it creates with itself as the callback target. Searches and join requests
 * go from the view through here to the model. The model's results come back through the callback
 * methods, which hide the view's progress and forward the data. It also patches single rows or the
 * school mode in the view's adapter, and builds colored text followed by an icon.
 */
package com.xh.smartclasstch.homesearch.presenter.impl;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.xh.comm.utils.VerticalImageSpan;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.XHApplication;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.homesearch.model.ISearchClassRoomModel;
import com.xh.smartclasstch.homesearch.model.impl.SearchClassRoomModel;
import com.xh.smartclasstch.homesearch.presenter.ISearchClassRoomPresenter;
import com.xh.smartclasstch.homesearch.ui.ISearchClassRoomView;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchClassRoomPresenter extends XhBasePresenter<ISearchClassRoomView> implements ISearchClassRoomPresenter {
	private ISearchClassRoomView searchClassRoomView;
	private ISearchClassRoomModel searchClassRoomModel;
	private boolean executeTag = false;

	public SearchClassRoomPresenter(ISearchClassRoomView searchClassRoomView) {
		this.searchClassRoomView = searchClassRoomView;
		searchClassRoomModel = new SearchClassRoomModel(this);
	}

	@Override
	public void searchClassRoom(int type, String content) {
		try {
			// Encoding here is what makes the text fit to concatenate into the model's query
			// string; if encoding throws, the raw text is passed on.
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		searchClassRoomModel.searchClassRoom(type, content);
	}

	@Override
	public void callBackSearchList(ArrayList<ClassRoomDetail> classRoomDetailArrayList) {
		// Success and error both clear executeTag and hide progress before forwarding, so either
		// outcome ends the loading state.
		executeTag = false;
		searchClassRoomView.hideProgress();
		searchClassRoomView.callBackSearchList(classRoomDetailArrayList);
	}

	@Override
	public void callBackHasError(int errorCode, String errorMsg) {
		executeTag = false;
		searchClassRoomView.hideProgress();
		searchClassRoomView.callBackHasError(errorCode, errorMsg);
	}

	@Override
	public void updateClassListSchoolMode(Object object) {
		if(mViewIsNull()){
			return;
		}
		// Callers must pass an UpdateSchoolModeBean; the cast has no type check.
		UpdateSchoolModeBean updateSchoolModeBean = (UpdateSchoolModeBean) object;
		searchClassRoomView.getClassRoomAdapter().updateSchoolMode(updateSchoolModeBean);
	}

	/**
	 * 刷新单个班级
	 */
	public void refreshSingleClassRoom(Object object) {
		if(mViewIsNull()){
			return;
		}
		if (object == null) {
			return;
		}
		ClassRoomDetail classRoomDetail = (ClassRoomDetail) object;
		ClassRoomAdapter classRoomAdapter = searchClassRoomView.getClassRoomAdapter();
		if (classRoomAdapter != null) {
			// The detail's system time is set on the adapter before the row update, so the update
			// sees it.
			classRoomAdapter.setCurrentTimeMillions(classRoomDetail.getCurrentSystemTime());
			classRoomAdapter.updateClassRoom(classRoomDetail, false);
		}
	}

	public SpannableString getImageSpannableImage(String text, int imageResId, int color) {
		// A trailing space carries the icon: for the text Live the string becomes Live plus a
		// space, length 5, the image covers index 4 to 5 and the color covers 0 to 4.
		SpannableString statusText = new SpannableString(text + " ");
		Drawable drawable = XHApplication.getXhBaseApplication().getResources().getDrawable(imageResId);
		// A drawable's bounds start empty, so without setting them to the intrinsic size the span
		// would draw it at zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
		statusText.setSpan(imageSpan, statusText.length() - 1, statusText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		statusText.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return statusText;
	}

	@Override
	public void joinClass(ArrayList<ApplyClassBean> list, ClassRoomDetail detail) {
		searchClassRoomModel.joinClass(list, detail);
	}

	@Override
	public void joinSuccess(ClassRoomDetail classRoomDetail) {
		if(!mViewIsNull()){
			CommonDialogHelper.getInstance().hideProgress();
			searchClassRoomView.joinSuccess(classRoomDetail);
		}
	}

	/**
	 * Checks the base presenter's mView, not the searchClassRoomView field given to the
	 * constructor.
	 */
	public boolean mViewIsNull() {
		return mView == null;
	}
}
