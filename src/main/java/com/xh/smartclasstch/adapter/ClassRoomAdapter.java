/*
 * Turns a list of ClassRoomDetail items into RecyclerView rows for classrooms, folders
 * ("packages"), an add tile, a course-quota tile and a next-week loader, choosing each row's
 * layout by the item's type. The convert method draws rows from adapter-wide state set through
 * setters: edit mode and two maps of checked ids, long-press support, calendar view with its two
 * reference times, and the in-progress tag flag. The public update and remove methods find a row
 * through getAdapterPositionByClassRoomId, which matches either a classroom id or a folder id.
 * They then change the held item in place and notify that position. Folder rows carry today and
 * total counts, which the move, copy and delete methods adjust from a MovePackageNotifyBean.
 */
package com.xh.smartclasstch.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.DateUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.requestbean.PackageNameChangeBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Each ClassRoomDetail's getItemType() must return one of the TYPE_ constants below, so that the
 * registered layout holds the view ids convert writes to.
 */
public class ClassRoomAdapter extends BaseMultiItemQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    /**
     * These type values are matched against getItemType() for the layout lookup and again in
     * setItemEditCheckView, where TYPE_CLASS and TYPE_FILE_PACKAGE decide which checked map is
     * consulted.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_COURSE = 3;
    public static final int TYPE_FILE_PACKAGE = 2;
    public static final int TYPE_NEXT_WEEK = 5;
    /**
     * Icon for the add tile, built once in the constructor and shared by every add row.
     */
    private final Drawable addIconDrawable;
    /**
     * Normal background for the add and course tiles, built with the same dark-mode helper and
     * factor as the icon.
     */
    private final Drawable addBackDrawable;
    /**
     * Background for the add and course tiles in edit mode, loaded straight from resources without
     * the dark-mode treatment.
     */
    private final Drawable editAddDrawable;
    /**
     * Each bound classroom item is stamped with this tag, together with its current position.
     */
    private String adapterTag;
    private final boolean isPublicSearch;
    /**
     * The role is captured at construction and picks the TYPE_CLASS layout, while convert queries
     * the role again at bind time to pick its branch. Both must agree, or a branch would look up
     * view ids that its layout does not have.
     */
    private final boolean cmcApp;
    /**
     * 是否支持编辑模式 展示编辑状态下的选择
     */
    private boolean isEditMode = false;
    /**
     * Checked folders, keyed by folder id. The map is held by reference, so the caller changes it
     * and then refreshes rows to redraw check marks. A null map means nothing is checked.
     */
    private HashMap<String, ClassRoomDetail> checkPackageMap;
    /**
     * Checked classrooms, keyed by classroom id, with the same by-reference and null rules as
     * checkPackageMap.
     */
    private HashMap<String, ClassRoomDetail> checkClassMap;
    /**
     * When this is false, no row registers a long-click listener.
     */
    private boolean isSupportEdit;
    private boolean isCalendarView;
    /**
     * 课程中的标签是否需要展示
     */
    private boolean needIngTag = true;

    /**
     * True only when calendar view is on and the home page is in week-calendar mode. It is
     * recomputed by setCalendarView and is false after construction, because isCalendarView is
     * still false when the constructor evaluates it.
     */
    private boolean showDateTip ;
    /**
     * Reference time passed to the time helper outside calendar view.
     */
    private long currentTimeMillions;
    /**
     * Reference time passed to the time helper for the label text in calendar view.
     */
    private long calendarTimeMillions;
    /**
     * Start date of the row bound most recently while showDateTip is on; it decides whether the
     * next row repeats the date header.
     */
    private LocalDate itemLocalDate;
    /**
     * Height in pixels for the next-week row's loading view. It stays 0 until
     * setLoadMorePaddingTop is called.
     */
    private int loadMorePaddingTop;

    /**
     * Layouts are registered only here, so isPublicSearch and the role are fixed for the adapter's
     * life. The context is used only during construction.
     */
    public ClassRoomAdapter(String adapterTag,Context context, boolean isPublicSearch) {
        super(null);
        this.cmcApp = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        this.addIconDrawable = OneDrawable.createBgDrawableWithDarkMode(context,R.mipmap.teacher_classroom_center_add_icon,0.4f);
        this.addBackDrawable = OneDrawable.createBgDrawableWithDarkMode(context,R.mipmap.teacher_classroom_additem_bg_icon,0.4f);
        this.isPublicSearch = isPublicSearch;
        this.showDateTip = isCalendarView() && TeaHomePageActivity.isWeekCalendar();

        editAddDrawable = context.getResources().getDrawable(R.mipmap.teacher_classroom_additem_bg_icon);
        this.adapterTag = adapterTag;
        addItemType(TYPE_ADD, R.layout.teacher_classroom_add_item);
        // Public search rows get their own class layout, which convert fills in its isPublicSearch
        // branch.
        if (isPublicSearch) {
            addItemType(TYPE_CLASS, R.layout.teacher_classroom_item_search_publish);
        }
        else {
            addItemType(TYPE_CLASS, cmcApp ? R.layout.teacher_classroom_item_maker_center_class : R.layout.teacher_classroom_item_new);
        }
        addItemType(TYPE_COURSE, R.layout.teacher_classroom_add_item_new);
        addItemType(TYPE_FILE_PACKAGE, R.layout.teacher_classroom_item_package);
        addItemType(TYPE_NEXT_WEEK, R.layout.tea_home_page_item_next_week);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClassRoomDetail classRoomDetail) {
        // Holders are recycled between items of the same type, so each branch writes most of its
        // views on every bind.
        switch (baseViewHolder.getItemViewType()) {
            case TYPE_ADD:
                baseViewHolder.setImageDrawable(R.id.ivAddIcon,addIconDrawable);
                // The add tile swaps backgrounds by edit mode, and the course tile below follows
                // the same rule.
                baseViewHolder.itemView.setBackground(isEditMode ? editAddDrawable : addBackDrawable);
                setLongListener(baseViewHolder,R.id.rl_root_view);
                break;
            case TYPE_CLASS:
                if(isPublicSearch){
                    // In calendar view the label is formatted against calendarTimeMillions;
                    // otherwise it uses currentTimeMillions.
                    baseViewHolder.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateTeaStr(classRoomDetail,isCalendarView,isCalendarView ? calendarTimeMillions : currentTimeMillions));
                    baseViewHolder.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(classRoomDetail,isCalendarView,isCalendarView ? calendarTimeMillions : currentTimeMillions));
                    ((TextView)baseViewHolder.getView(R.id.tvClassRoomName)).setText(classRoomDetail.getClassroomName());
                    baseViewHolder.setText(R.id.tvClassId, classRoomDetail.getClassroomId());
                    baseViewHolder.setText(R.id.tvPersonNumber, classRoomDetail.getCreator());
                    TextView view = baseViewHolder.getView(R.id.item_tv_apply);
                    if (classRoomDetail.getStatus() == 1) {//1可申请进入，0非公开，2已加入，3已申请
                        view.setText("申请加入");
                        view.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.student_applyenter));
                        // Only status 1 registers the button as a child click target, so taps on
                        // it reach the adapter's child click listener.
                        baseViewHolder.addOnClickListener(R.id.item_tv_apply);
                    }else {
                        if (classRoomDetail.getStatus() == 0) {//不可申请进入
                            view.setText("未公开");
                        }
                        else if (classRoomDetail.getStatus() == 2) {
                            view.setText("已加入");
                        }
                        else if (classRoomDetail.getStatus() == 3) {
                            view.setText("已申请");
                        }
                        // Every status other than 1 gets the gray background. A status outside 0,
                        // 2 and 3 sets no text, so the button keeps whatever text the recycled
                        // view showed last.
                        view.setBackgroundResource(R.drawable.student_search_gray_bg);
                    }
                }
                else if(!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {//课堂
                    // The item records this adapter's tag and its position at bind time. The
                    // position is rewritten only when the row binds again, so it can lag behind
                    // after removals.
                    classRoomDetail.setAdapterTag(adapterTag);
                    classRoomDetail.setAdapterPosition(baseViewHolder.getAdapterPosition());
                    baseViewHolder.setText(R.id.tvClassId, classRoomDetail.getClassroomId());
                    baseViewHolder.setText(R.id.item_tv_id, classRoomDetail.getClassroomId());
                    // ivInOrOut is visible only when classroomWhere is 2; the school-mode updates
                    // below write 2 for school mode and 1 otherwise.
                    baseViewHolder.setGone(R.id.ivInOrOut,classRoomDetail.getClassroomWhere() == 2);
                    // A null or empty class name shows a placeholder text.
                    baseViewHolder.setText(R.id.tvPersonNumber, TextUtils.isEmpty(classRoomDetail.getClassName()) ? "未设置班级" : classRoomDetail.getClassName());
                    baseViewHolder.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateTeaStr(classRoomDetail,isCalendarView,isCalendarView ? calendarTimeMillions : currentTimeMillions));
                    // The color is computed against currentTimeMillions in both views, while the
                    // text above switches reference time.
                    baseViewHolder.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(classRoomDetail,isCalendarView,currentTimeMillions));

                    // With needIngTag on, the rlclassrooming tag shows only for consume status 2.
                    // With it off, the tag is gone whatever the status.
                    if (needIngTag) {
                        baseViewHolder.setGone(R.id.rlclassrooming, classRoomDetail.getClassroomConsumeStatus() == 2);
                    }
                    else {
                        baseViewHolder.setGone(R.id.rlclassrooming, false);
                    }
                    // true 已结束逻辑
                    final boolean isClassOver = classRoomDetail.getClassroomConsumeStatus() == 3;
                    // Assistant classrooms use their own pair of icons. Within each pair, status 3
                    // selects the ended icon and every other status selects the other icon.
                    if (classRoomDetail.isAssistant()) {
                        baseViewHolder.setImageResource(R.id.iv_class_state,isClassOver ? R.mipmap.icon_assient_over : R.mipmap.icon_assient_in_minutes);
                    }
                    else {
                        baseViewHolder.setImageResource(R.id.iv_class_state,isClassOver ? R.mipmap.ic_class_over : R.mipmap.ic_class_in_minutes);
                    }
                    ((TextView)baseViewHolder.getView(R.id.tvClassRoomName)).setText(classRoomDetail.getClassroomName());
                    setRightIcon(baseViewHolder, classRoomDetail);
                    setItemEditCheckView(baseViewHolder,classRoomDetail);
                    setLongListener(baseViewHolder,R.id.rl_root_view);
                    // setDateTip compares this row with the one bound just before it, so its
                    // result depends on binding order.
                    setDateTip(baseViewHolder,classRoomDetail);
                    // This branch sets the background on ll_content_view, whereas the maker-center
                    // branch sets it on the whole item view.
                    baseViewHolder.setBackgroundRes(R.id.ll_content_view, isEditMode ? R.drawable.bg_class_item_edit_selector : R.drawable.bg_class_item_selector);
                } else {//制课
                    classRoomDetail.setAdapterTag(adapterTag);
                    classRoomDetail.setAdapterPosition(baseViewHolder.getAdapterPosition());
                    baseViewHolder.setText(R.id.tv_classId, classRoomDetail.getClassroomId());
                    // Each of the four task counters is shown with its number only when it is
                    // nonzero. A zero hides the view, so a recycled row never keeps an old count.
                    if (classRoomDetail.getWkTaskNum() != 0) {
                        baseViewHolder.setGone(R.id.tv_curriculum_num_video,true);
                        baseViewHolder.setText(R.id.tv_curriculum_num_video,classRoomDetail.getWkTaskNum() + "");
                    }
                    else {
                        baseViewHolder.setGone(R.id.tv_curriculum_num_video,false);
                    }
                    if (classRoomDetail.getMaterialTaskNum() != 0) {
                        baseViewHolder.setGone(R.id.tv_curriculum_num,true);
                        baseViewHolder.setText(R.id.tv_curriculum_num,classRoomDetail.getMaterialTaskNum() + "");
                    }
                    else {
                        baseViewHolder.setGone(R.id.tv_curriculum_num,false);
                    }
                    if (classRoomDetail.getQuestionTaskNum() != 0) {
                        baseViewHolder.setGone(R.id.tv_curriculum_num_choice,true);
                        baseViewHolder.setText(R.id.tv_curriculum_num_choice,classRoomDetail.getQuestionTaskNum() + "");
                    }
                    else {
                        baseViewHolder.setGone(R.id.tv_curriculum_num_choice,false);
                    }
                    if (classRoomDetail.getQuestionAnswerTaskNum() != 0) {
                        baseViewHolder.setGone(R.id.tv_curriculum_num_answer,true);
                        baseViewHolder.setText(R.id.tv_curriculum_num_answer,classRoomDetail.getQuestionAnswerTaskNum() + "");
                    }
                    else {
                        baseViewHolder.setGone(R.id.tv_curriculum_num_answer,false);
                    }
                    setRightIcon(baseViewHolder, classRoomDetail);
                    ((TextView)baseViewHolder.getView(R.id.tv_class_name)).setText(classRoomDetail.getClassroomName());
                    setItemEditCheckView(baseViewHolder,classRoomDetail);
                    setLongListener(baseViewHolder,R.id.rl_root_view);
                    baseViewHolder.itemView.setBackgroundResource(isEditMode ? R.drawable.bg_class_item_edit_selector : R.drawable.bg_class_item_selector);
                }
                break;
            case TYPE_COURSE:
                CourseInfoDataBean courseInfo = classRoomDetail.getCourseInfoDataBean();
                // The two labels are filled only when course info is present; the background and
                // long click are set in either case.
                if(courseInfo != null){
                    baseViewHolder.setText(R.id.item_tv_num, String.format(Locale.getDefault(), com.xh.common.util.Utils.getString(R.string.format_home_class_num),courseInfo.getClassroomRemain()));
                    // Integer division by 60, so 150 becomes 2 and 59 becomes 0.
                    baseViewHolder.setText(R.id.item_tv_max_time, String.format(Locale.getDefault(), com.xh.common.util.Utils.getString(R.string.format_home_class_time_long),courseInfo.getMaxClassroomTime()/60));
                }
                baseViewHolder.itemView.setBackground(isEditMode ? editAddDrawable : addBackDrawable);
                setLongListener(baseViewHolder, R.id.rl_root_view);
                break;
            case TYPE_FILE_PACKAGE:
                baseViewHolder.setText(R.id.item_tv_num, String.valueOf(classRoomDetail.getClassroomNum()));
                // A count above 0 shows the non-empty folder icon; 0 or less shows the empty one.
                baseViewHolder.setImageResource(R.id.item_iv_package, classRoomDetail.getClassroomNum() > 0 ? R.mipmap.ic_package_not_empty : R.mipmap.ic_package_empty);
                baseViewHolder.setText(R.id.item_tv_content, classRoomDetail.getFolderName());
                // The today tag is visible only for a positive count, but its text, for example
                // 今3节 for 3, is set in every case.
                baseViewHolder.setGone(R.id.item_tv_ing, classRoomDetail.getTodayClassroomNum() > 0);
                baseViewHolder.setText(R.id.item_tv_ing, "今" + classRoomDetail.getTodayClassroomNum() + "节");
                setLongListener(baseViewHolder,R.id.rl_root_view);
                setItemEditCheckView(baseViewHolder,classRoomDetail);
                if (needIngTag) {
                    baseViewHolder.setGone(R.id.rlclassrooming, classRoomDetail.getClassroomConsumeStatus() == 2);
                }
                else {
                    baseViewHolder.setGone(R.id.rlclassrooming, false);
                }
                break;
            case TYPE_NEXT_WEEK:
                LinearLayout loadMoreLayout = baseViewHolder.getView(R.id.load_more_loading_view);
                // LayoutParams height is in pixels, so with the default 0 the loading view
                // collapses to nothing.
                loadMoreLayout.getLayoutParams().height=loadMorePaddingTop;
                break;
        }
    }

    /**
     * Builds a classroom row's date header from the weekday plus yyyy.MM.dd of startTime. Today's
     * rows (timeStatus 1) get white text and line; other rows get half-opaque white. In
     * week-calendar mode the header is shown for the first row bound, when the date differs from
     * the previous bound row, or at every fourth layout position. Otherwise it becomes invisible
     * but keeps its space. Outside that mode it is gone.
     */
    private void setDateTip(BaseViewHolder baseViewHolder, ClassRoomDetail classRoomDetail) {
        boolean isToadyItem = classRoomDetail.getTimeStatus() == 1;
        String dateStr = DateUtils.getWeek(new Date(classRoomDetail.getStartTime())) + DateUtils.getDate2Str("yyyy.MM.dd",new Date(classRoomDetail.getStartTime()));
        if(isToadyItem){
            dateStr += "今天";
        }
        baseViewHolder.setTextColor(R.id.item_tv_date, ContextCompat.getColor(mContext,isToadyItem ? R.color.white :R.color.color_white_opacity_50));
        baseViewHolder.setBackgroundColor(R.id.item_date_line,ContextCompat.getColor(mContext,isToadyItem ? R.color.white :R.color.color_white_opacity_50));
        baseViewHolder.setText(R.id.item_tv_date, dateStr);

        if(showDateTip){
            LocalDate localDate = new DateTime(classRoomDetail.getStartTime()).toLocalDate();
            if(itemLocalDate == null){
                baseViewHolder.setVisible(R.id.item_ll_date,true);
            } else {
                if(!itemLocalDate.equals(localDate)){
                    baseViewHolder.setVisible(R.id.item_ll_date,true);
                } else {
                    // Example: rows 0 to 5 share one date and bind in order. Row 0 shows the
                    // header, rows 1 to 3 hide it, row 4 shows it again because 4 % 4 is 0, and
                    // row 5 hides it.
                    if(baseViewHolder.getLayoutPosition()%4 == 0){
                        baseViewHolder.setVisible(R.id.item_ll_date,true);
                    } else {
                        baseViewHolder.setVisible(R.id.item_ll_date,false);
                    }
                }
            }
            // This is recorded after every decision, so when scrolling upward each row is compared
            // with the row bound just before it, which may sit below it.
            itemLocalDate = localDate;
        } else {
            baseViewHolder.setGone(R.id.item_ll_date,false);
        }
    }

    /**
     * Registers the view for the adapter's child long-click callback only when editing is
     * supported. Rows bound while support was off get no listener until they bind again.
     */
    private void setLongListener(BaseViewHolder baseViewHolder, @IdRes int res) {
        if (isSupportEdit) {
            baseViewHolder.addOnLongClickListener(res);
        }
    }

    /**
     * The check mark is visible only in edit mode. An item counts as checked when its classroom id
     * (class rows) or folder id (folder rows) is a key in the matching map. Outside edit mode, or
     * with a null map, the item is unchecked: item_view_alpha is gone and the check mark is
     * deselected.
     */
    private void setItemEditCheckView(BaseViewHolder baseViewHolder, ClassRoomDetail classRoomDetail) {
        baseViewHolder.setGone(R.id.item_iv_check, isEditMode);
        boolean isCheck = false;
        final int itemType = classRoomDetail.getItemType();
        if (isEditMode) {
            if (itemType == TYPE_CLASS) {
                if (checkClassMap != null) {
                    final String classroomId = classRoomDetail.getClassroomId();
                    isCheck = checkClassMap.containsKey(classroomId);
                }
            }
            else if (itemType == TYPE_FILE_PACKAGE) {
                if (checkPackageMap != null) {
                    final String folderId = classRoomDetail.getFolderId();
                    isCheck = checkPackageMap.containsKey(folderId);
                }
            }
        }
        baseViewHolder.setGone(R.id.item_view_alpha, isCheck);
        baseViewHolder.getView(R.id.item_iv_check).setSelected(isCheck);
    }

    /**
     * Picks at most one badge for ivisOpen, in priority order: formal, then published, preset, and
     * public value 1. When none applies, the badge is hidden. For example, an item that is both
     * formal and public shows only the formal badge.
     */
    private void setRightIcon(BaseViewHolder baseViewHolder, ClassRoomDetail classRoomDetail) {
        if (classRoomDetail.getIsFormal()) {
            baseViewHolder.setGone(R.id.ivisOpen,true);
            final int classroomForm = classRoomDetail.getClassroomForm();
            int resId = R.mipmap.teacher_formal_icon;
                    // Forms 0 to 3 select a specific formal icon; any other form keeps the generic
                    // formal icon set above.
                    switch (classroomForm) {
                        case 0:
                            resId = R.mipmap.teacher_formal_live_icon;
                            break;
                        case 1:
                            resId = R.mipmap.teacher_formal_to_class_icon;
                            break;
                        case 2:
                            resId = R.mipmap.teacher_formal_timed_class;
                            break;
                        case 3:
                            resId = R.mipmap.teacher_formal_auto_class;
                            break;
                    }
                    baseViewHolder.setImageResource(R.id.ivisOpen , resId);
        }
        else if(classRoomDetail.isPublished()){
            baseViewHolder.setGone(R.id.ivisOpen,true);
            baseViewHolder.setImageResource(R.id.ivisOpen , R.mipmap.ic_published);
        }
        else if(classRoomDetail.getIsPreSet()){
            baseViewHolder.setGone(R.id.ivisOpen,true);
            baseViewHolder.setImageResource(R.id.ivisOpen , R.mipmap.teacher_ps_icon);
        }
        else if(classRoomDetail.getIsPublic() == 1){
            baseViewHolder.setGone(R.id.ivisOpen,true);
            baseViewHolder.setImageResource(R.id.ivisOpen , R.mipmap.teacher_gk_icon);
        }else{
            baseViewHolder.setGone(R.id.ivisOpen,false);
        }
    }

    /**
     * Accepts one id or a comma-separated list and must not receive null. The lookup matches
     * classroom or folder ids, so both kinds of row can be removed. Each id is looked up after
     * earlier removals, so positions stay correct as the list shrinks, and ids that are not found
     * are skipped.
     */
    public void removeClassRooms(String ids) {
        List<String> classIds = new ArrayList<>();
        if (ids.contains(",")) {
            String[] array = ids.split(",");
            classIds.addAll(Arrays.asList(array));
        }
        else {
            classIds.add(ids);
        }
        for (int i = 0, size = classIds.size(); i < size; i++) {
            String classId = classIds.get(i);
            int adapterPosition = getAdapterPositionByClassRoomId(classId);
            if (adapterPosition > -1) {
                // The mData index is passed directly as the notify position, following the rule
                // noted on getAdapterPositionByClassRoomId.
                mData.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
            }
        }
    }

    /**
     * Copies the listed fields from classRoomDetail onto the row already held, keeping that object
     * and every field not listed, then refreshes the row. Separately, if the update names a folder
     * that is in the list, that folder's today count moves by one when isNeedBrockStartClass is
     * set: up if isAddNum, down otherwise.
     */
    public void updateClassRoom(ClassRoomDetail classRoomDetail, boolean isNeedBrockStartClass) {
        String classRoomId = classRoomDetail.getClassroomId();
        int adapterPosition = getAdapterPositionByClassRoomId(classRoomId);
        if (adapterPosition > -1) {
            ClassRoomDetail classRoomDetail2 = getItem(adapterPosition);
            //课堂名称
            classRoomDetail2.setClassroomName(classRoomDetail.getClassroomName());
            //班级名称
            classRoomDetail2.setClassName(classRoomDetail.getClassName());
            //是否公开的
            classRoomDetail2.setIsPublic(classRoomDetail.getIsPublic());
            //班级ID
            classRoomDetail2.setServerClassId(classRoomDetail.getServerClassId());
            //本地还是校内课堂
            classRoomDetail2.setClassroomWhere(classRoomDetail.getClassroomWhere());
            classRoomDetail2.setTaskNum(classRoomDetail.getTaskNum());
            classRoomDetail2.setStuNum(classRoomDetail.getStuNum());
            //课堂创建时间
            classRoomDetail2.setCreateTime(classRoomDetail.getCreateTime());
            classRoomDetail2.setStartTime(classRoomDetail.getStartTime());
            classRoomDetail2.setTimeStatus(classRoomDetail.getTimeStatus());
            classRoomDetail2.setEndTime(classRoomDetail.getEndTime());
            classRoomDetail2.setTimeStatus(classRoomDetail.getTimeStatus());
            //课堂模式
            classRoomDetail2.setClassroomMode(classRoomDetail.getClassroomMode());
            classRoomDetail2.setMaterialTaskNum(classRoomDetail.getMaterialTaskNum());
            classRoomDetail2.setQuestionTaskNum(classRoomDetail.getQuestionTaskNum());
            classRoomDetail2.setQuestionAnswerTaskNum(classRoomDetail.getQuestionAnswerTaskNum());
            classRoomDetail2.setWkTaskNum(classRoomDetail.getWkTaskNum());
            classRoomDetail2.setClassroomConsumeStatus(classRoomDetail.getClassroomConsumeStatus());
            notifyItemChanged(adapterPosition);
        }

        String folderId = classRoomDetail.getFolderId();
        if (!TextUtils.isEmpty(folderId)) {
            int PackageIndex = getAdapterPositionByClassRoomId(folderId);
            if (PackageIndex > -1) {
                ClassRoomDetail item = getItem(PackageIndex);
                if (isNeedBrockStartClass) {
                    if (classRoomDetail.isAddNum()) {
                        item.setTodayClassroomNum(item.getTodayClassroomNum() + 1);
                    }
                    else {
                        item.setTodayClassroomNum(item.getTodayClassroomNum() - 1);
                    }
                }
                // Consume status 2 is copied up to the folder row; any other status leaves the
                // folder's status unchanged.
                if (classRoomDetail.getClassroomConsumeStatus() == 2) {
                    item.setClassroomConsumeStatus(2);
                }
                notifyItemChanged(PackageIndex);
            }
        }
    }

    /**
     * 等同于集合下标
     *
     * @param classRoomId id
     * @return 集合index
     */
    public int getAdapterPositionByClassRoomId(String classRoomId) {
        // A linear scan that returns the first index whose classroom id or folder id equals the
        // argument, or -1. TextUtils.equals treats two nulls as equal, so a null argument matches
        // the first item with a null classroom id or folder id.
        int adapterPosition = -1;
        final int size = mData.size();
        for (int i = 0; i < size; i++) {
            ClassRoomDetail classroomData = mData.get(i);
            if (TextUtils.equals(classRoomId, classroomData.getClassroomId()) || TextUtils.equals(classRoomId, classroomData.getFolderId())) {
                adapterPosition = i;
                break;
            }
        }
        return adapterPosition;
    }

    public void updateSchoolModeTag(UpdateSchoolModeBean updateSchoolModeBean) {
        int adapterPosition = getAdapterPositionByClassRoomId(updateSchoolModeBean.getClassroomId());
        HLog.d("ClassRoomAdapter", "updateSchoolModeTag  adapterPosition: " + adapterPosition);
        // Ids not present in the list leave everything unchanged.
        if (adapterPosition == -1) {
            return;
        }
        ClassRoomDetail ClassRoomDetail = getItem(adapterPosition);
        // Unlike updateSchoolMode, this writes unconditionally, so a server class id of 0 is
        // stored as the string 0.
        ClassRoomDetail.setClassroomWhere(updateSchoolModeBean.isSchoolMode() ? 2 : 1);
        ClassRoomDetail.setServerClassId("" + updateSchoolModeBean.getServerClassId());
        // The non-null payload lets RecyclerView's default item animator reuse the same holder
        // instead of cross-fading a copy.
        notifyItemChanged(adapterPosition, "");
    }

    public void updateSchoolMode(UpdateSchoolModeBean updateSchoolModeBean) {
        int adapterPosition = getAdapterPositionByClassRoomId(updateSchoolModeBean.getClassroomId());
        if (adapterPosition > -1) {
            ClassRoomDetail item = getItem(adapterPosition);
            // Nothing changes unless the item is non-null and the server class id is nonzero.
            if (item != null && updateSchoolModeBean.getServerClassId() != 0) {
                item.setServerClassId("" + updateSchoolModeBean.getServerClassId());
                item.setClassroomWhere(updateSchoolModeBean.isSchoolMode() ? 2 : 1);
                notifyItemChanged(adapterPosition, "");
            }
        }
    }


    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Only stores the flag; rows must be refreshed before check marks and backgrounds change.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Stores the reference, so later changes to the map appear on the next bind.
     */
    public void setCheckPackageMap(HashMap<String, ClassRoomDetail> checkPackageMap) {
        this.checkPackageMap = checkPackageMap;
    }

    public void setCheckClassMap(HashMap<String, ClassRoomDetail> checkClassMap) {
        this.checkClassMap = checkClassMap;
    }

    /**
     * Affects only rows bound after the call.
     */
    public void isSupportEdit(boolean supportEdit) {
        isSupportEdit = supportEdit;
    }

    public boolean isCalendarView() {
        return isCalendarView;
    }

    public void setCalendarView(boolean calendarView) {
        // TeaHomePageActivity.isWeekCalendar() is read only here and in the constructor, so after
        // the week-calendar mode changes this setter must be called again.
        isCalendarView = calendarView;
        this.showDateTip = isCalendarView() && TeaHomePageActivity.isWeekCalendar();
    }

    public void updatePackageName(PackageNameChangeBean packageNameChangeBean) {
        String folderId = packageNameChangeBean.getFolderId();
        // The lookup also matches classroom ids; an id that matches nothing is ignored.
        int adapterPositionByClassRoomId = getAdapterPositionByClassRoomId(folderId);
        if (adapterPositionByClassRoomId == -1) {
            return;
        }
        getItem(adapterPositionByClassRoomId).setFolderName(packageNameChangeBean.getFolderName());
        notifyItemChanged(adapterPositionByClassRoomId);
    }

    public void updateItemPackageIng(HashMap<String, Object> classroomStateUpdateMap) {
        // The status value is unboxed by the int cast, so the map must hold a non-null Integer
        // under classroomConsumeStatus.
        String folderId = (String) classroomStateUpdateMap.get("folderId");
        int classroomState = (int) classroomStateUpdateMap.get("classroomConsumeStatus");
        int adapterPositionByClassRoomId = getAdapterPositionByClassRoomId(folderId);
        if (adapterPositionByClassRoomId == -1) {
            return;
        }
        getItem(adapterPositionByClassRoomId).setClassroomConsumeStatus(classroomState);
        notifyItemChanged(adapterPositionByClassRoomId);
    }

    /**
     * 移动并更新目标目录
     */
    public void removeFromAllAndUpdatePackage(MovePackageNotifyBean data) {
        // Removal comes first, so the destination folder's position is looked up in the shortened
        // list.
        removeClassRooms(data.getClassRoomIds());
        int toFolderId = getAdapterPositionByClassRoomId(data.getToFolderId());
        if (toFolderId == -1) {
            return;
        }
        ClassRoomDetail classRoomDetail = getItem(toFolderId);
        // The destination gains the moved today count and total count. It takes status 2 when any
        // moved entry had status 2, and its status is never cleared here.
        int[] changePackNum = getChangePackNum(data);
        classRoomDetail.setTodayClassroomNum(classRoomDetail.getTodayClassroomNum() + changePackNum[0]);
        classRoomDetail.setClassroomNum(classRoomDetail.getClassroomNum() + changePackNum[1]);
        final boolean clasrState = changePackNum[2] == 1;
        if (clasrState) {
            classRoomDetail.setClassroomConsumeStatus(2);
        }
        notifyItemChanged(toFolderId);
    }

    /**
     * toDay, num,  clasrState
     */
    private int[] getChangePackNum(MovePackageNotifyBean data) {
        // Counts over the move map. Index 0 is the number of entries with timeStatus 1, index 1 is
        // the number of entries, and index 2 is 1 if any entry has consume status 2. For example,
        // three entries, one with timeStatus 1 and one with status 2, give {1, 3, 1}.
        int toDayNum = 0;
        int num = 0;
        int classConfinue = 0;
        for (Map.Entry<String, ClassRoomDetail> entry : data.getMoveMap().entrySet()) {
            ClassRoomDetail value = entry.getValue();
            if (value.getTimeStatus() == 1) {
                toDayNum++;
            }
            if (value.getClassroomConsumeStatus() == 2) {
                classConfinue = 1;
            }
            ++num;
        }

        return new int[]{toDayNum, num, classConfinue};
    }

    /**
     * 删除目录以及课程
     */
    public void removePackageAndClassRooms(MovePackageNotifyBean data) {
        String classroomIds = data.getClassRoomIds();
        String folderIds = data.getFolderIds();
        // Null or empty id lists are skipped. Classroom ids are removed before folder ids, each
        // through removeClassRooms.
        if (!TextUtils.isEmpty(classroomIds)) {
            removeClassRooms(classroomIds);
        }
        if (!TextUtils.isEmpty(folderIds)) {
            removeClassRooms(folderIds);
        }
    }

    /**
     * 删除原目录ID以及数量
     */
    public void deleteUpdatePackageInfo(MovePackageNotifyBean data) {
        // Subtracts the same counts that removeFromAllAndUpdatePackage adds to the destination, so
        // calling both for one move keeps the totals balanced. The source folder's consume status
        // is left unchanged.
        int fromFolderAdapterPosition = getAdapterPositionByClassRoomId(data.getFromFolderId());
        if (fromFolderAdapterPosition == -1) {
            return;
        }
        ClassRoomDetail classRoomDetail = getItem(fromFolderAdapterPosition);
        int[] changePackNum = getChangePackNum(data);
        classRoomDetail.setTodayClassroomNum(classRoomDetail.getTodayClassroomNum() - changePackNum[0]);
        classRoomDetail.setClassroomNum(classRoomDetail.getClassroomNum() - changePackNum[1]);
        notifyItemChanged(fromFolderAdapterPosition);
    }

    /**
     * 拷贝目录更改数目
     */
    public void updateCopyPackageNum(MovePackageNotifyBean data) {
        int fromFolderAdapterPosition = getAdapterPositionByClassRoomId(data.getFromFolderId());
        if (fromFolderAdapterPosition == -1) {
            return;
        }
        ClassRoomDetail classRoomDetail = getItem(fromFolderAdapterPosition);
        // Adds the number of copied entries to the source folder's classroom count; its today
        // count and status stay unchanged.
        classRoomDetail.setClassroomNum(classRoomDetail.getClassroomNum() + data.getMoveMap().size());
        notifyItemChanged(fromFolderAdapterPosition);
    }

    public void setNeedIngTag(boolean needIngTag) {
        // Affects only rows bound after the call.
        this.needIngTag = needIngTag;
    }

    public void setCurrentTimeMillions(long currentTimeMillions) {
        // Used as the reference time when rows bind, so it should be set before the list is
        // refreshed.
        this.currentTimeMillions = currentTimeMillions;
    }

    public void setCalendarTimeMillions(long calendarTimeMillions) {
        this.calendarTimeMillions = calendarTimeMillions;
    }


    public boolean isPublicSearch() {
        return isPublicSearch;
    }

    public void setLoadMorePaddingTop(int loadMorePaddingTop) {
        // Read each time the next-week row binds; earlier rows keep their old height until they
        // bind again.
        this.loadMorePaddingTop = loadMorePaddingTop;
    }
}
