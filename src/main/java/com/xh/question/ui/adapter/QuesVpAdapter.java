/*
 * Shows a pager of note images, each page with at most one time label, and reuses page view
 * holders through a position-keyed cache. instantiateItem takes a holder from mViewCache, sizes
 * its image to the screen, loads the image only when the URL changed, and adds the holder's root
 * view. destroyItem puts the holder back under its position. Because getItemPosition returns
 * POSITION_NONE, every notifyDataSetChanged (from setViewList or a retry tap) rebuilds all live
 * pages through this cache. setPrimaryItem records the shown page, which getCurQuesTeaNote and
 * getBitmapByImg read, and touch, label and long-press events go to the optional OnItemListener.
 */
package com.xh.question.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.asctch.R;
import com.xh.common.base.AppManager;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.xhcore.common.util.XHScreenUtil;

import frame.utils.BitmapUtil;
import frame.utils.ListUtil;
import frame.utils.ScreenUtil;
import frame.view.InterceptViewPager;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;

import java.util.List;

/**
 * <pre>
 * Description: 展示图片的 ViewPager 的适配器
 * </pre>
 */
public class QuesVpAdapter extends PagerAdapter {

    /**
     * Added on each side of the image, so each dimension grows by twice this value before the
     * aspect ratio is computed.
     */
    private static final int SHADOW_PADDING = 3;//阴影宽度

    // 上下文
    private Context mContext;
    // 数据列表
    private List<QuesTeaNote> mQuesTeaNoteList;
    // View 的缓存集合
    private SparseArray<ViewHolder> mViewCache = null;
    /**
     * Gets a page-change listener in the constructor and is moved to the old current note's new
     * index in setViewList.
     */
    private InterceptViewPager mViewPager;
    // 当前正在展示的 View
    private View mCurrentView;

    /**
     * May be null, so every call site checks it before calling.
     */
    private OnItemListener onItemListener;

    private int defaultHeight;//默认高度

    public QuesVpAdapter(Context context, InterceptViewPager pager, List<QuesTeaNote> quesTeaNoteList) {
        this.mContext = context;
        this.mViewPager = pager;
        // 拷贝到一个新的 List
        mQuesTeaNoteList = ListUtil.copyArrayList(quesTeaNoteList);
        // 在构造中初始化 SparseArray，防止空指针
        mViewCache = new SparseArray<ViewHolder>();
        // 默认加入一个进缓存以节省时间
        mViewCache.put(0, new ViewHolder(mContext));
        defaultHeight = XHScreenUtil.getScreenHeight();
        // On each page change, resetInfo is called on the TouchViewGroup of every attached page,
        // so a zoom or drag state doesn't carry over when the user swipes back.
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 切换页面时重置每个子页面的触摸状态
                int count = mViewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mViewPager.getChildAt(i);
                    if (view != null) {
                        View touchSpacesView = view.findViewById(R.id.touch_view_group);
                        if (touchSpacesView != null) {
                            TouchViewGroup touchViewGroup = (TouchViewGroup) touchSpacesView;
                            touchViewGroup.resetInfo();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 记录当前显示的 View
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // 记录当前显示的 View
        mCurrentView = (View) object;
    }

    /**
     * 更改 List 中的数据
     */
    public void setViewList(List<QuesTeaNote> quesTeaNoteList) {
        // The current note is read after the list is replaced but before notifyDataSetChanged,
        // while mCurrentView still holds the old page. Its index in the new list is found by
        // indexOf, so by the note's equals, and the pager jumps there without animation; if the
        // note is gone, the pager keeps its position.
        mQuesTeaNoteList = ListUtil.copyArrayList(quesTeaNoteList);
        //通过对象来找位置, 作出合适的适配
        QuesTeaNote curQuesTeaNote = getCurQuesTeaNote();
        int position = -1;
        if (curQuesTeaNote != null && quesTeaNoteList != null) {
            position = quesTeaNoteList.indexOf(curQuesTeaNote);
        }
        notifyDataSetChanged();
        if (position != -1) {
            // 调整展示列表位置
            mViewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public int getCount() {
        return mQuesTeaNoteList == null ? 0 : mQuesTeaNoteList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An empty or null list matches no view, so no page is taken as belonging to the adapter.
        if (mQuesTeaNoteList == null || mQuesTeaNoteList.size() == 0) {
            return false;
        }
        return view == object;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 1.初始化一个 ViewHolder
        ViewHolder holder;
        QuesTeaNote quesTeaNode = mQuesTeaNoteList.get(position);

        // The cache is used in order: first the holder stored under this exact position, else the
        // one with the smallest key (keyAt(0)), else a newly inflated one. With keys 2 and 5
        // cached, a request for position 3 takes the holder from key 2 and removes it. Taking a
        // holder out of the cache keeps two pages from sharing it.
        if (mViewCache.size() == 0) {
            // 1.1 缓存中没有数据，需要新建一个
            holder = new ViewHolder(mContext);
        } else {
            // 1.2 尝试从缓存中拿对应位置的 holder
            holder = mViewCache.get(position);
            if (holder == null) {
                // 1.3 没有该位置的holder，则随便拿一个，节省创建时间
                int index = mViewCache.keyAt(0);
                holder = mViewCache.get(index);
                mViewCache.remove(index);
            } else {
                // 1.2 缓存中有对应位置的 holder ，则从缓存中拿
                mViewCache.remove(position);
            }
        }
        holder.setLabelData(quesTeaNode.getSmallClassList());
        int bitmapWidth = quesTeaNode.getBotWidth();
        int bitmapHeight = quesTeaNode.getBotHeight();
        String imgUrl = quesTeaNode.getImgUrl();
        // Sizing runs before the load check, so a reused holder is resized even when its image
        // stays the same.
        holder.adjustImageViewSize(bitmapWidth, bitmapHeight);
        holder.setLabelShow();
        // 相同则无需重复加载
        if (!TextUtils.equals(holder.imgUrl, imgUrl) && bitmapWidth != 0 && bitmapHeight != 0) {
            LoadImageView loadImageView = holder.loadImageView;
            loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
            //使用Glide加载大图
            ImageLoaderTools.getInstance().loadImage(mContext, imgUrl, new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                    // Both callbacks return false, so Glide still handles the result on the target
                    // and only the loading indicator's state changes here.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                    return false;
                }
            }, holder.ivImg, bitmapWidth, bitmapHeight);
        }
        // Set even when no load ran, which is how the next bind of the same URL skips loading.
        holder.imgUrl = imgUrl;
        // 1.6 设置 ViewHolder 的数据
        holder.setQuesTeaNote(quesTeaNode);
        // 1.7 将 holder 的 view 添加到父控件中
        container.addView(holder.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return holder.contentView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged destroys and re-creates all
        // attached pages instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The holder comes from the tag the ViewHolder constructor sets. It is stored under this
        // position, replacing any holder already cached there, so re-creating the same position
        // can find it again.
        View view = (View) object;
        // 1.1 从父控件中移除
        container.removeView(view);
        // 1.2 将该 ViewHolder 放入缓存
        mViewCache.put(position, (ViewHolder) view.getTag());
    }

    /**
     * 根据当前显示的View得到该View的Bitmap
     *
     * @return 当前展示的View的Bitmap
     */
    public Bitmap getBitmapByImg() {
        // Returns null until setPrimaryItem has recorded a page.
        if (mCurrentView != null) {
            return BitmapUtil.getBitmapFromView(mCurrentView.findViewById(R.id.iv_img));
        }
        return null;
    }

    /**
     * Holds the views of one page and binds one note to them. The root view is tagged with the
     * holder so destroyItem and getCurQuesTeaNote can recover it from the view.
     */
    class ViewHolder {
        View contentView;
        ImageView ivImg;
        LinearLayout llRecordLabel1;
        TextView tvLabelTime1;
        TextView tvReSend;
        ImageView ivIcon;
        QuesTeaNote quesTeaNote;
        TouchViewGroup touchViewGroup;
        LoadImageView loadImageView;
        String imgUrl;
        private List<QuesTeaNote.SmallClass> smallClassList;

        public ViewHolder(Context context) {
            contentView = LayoutInflater.from(context).inflate(R.layout.ques_tea_detail_vp_item, null);
            contentView.setTag(this);
            ivImg = contentView.findViewById(R.id.iv_img);
            llRecordLabel1 = contentView.findViewById(R.id.ll_record_label1);
            tvLabelTime1 = contentView.findViewById(R.id.tv_label_time1);
            tvReSend = contentView.findViewById(R.id.tv_resend);
            ivIcon = contentView.findViewById(R.id.iv_icon);
            touchViewGroup = contentView.findViewById(R.id.touch_view_group);
            loadImageView = contentView.findViewById(R.id.liv_loading);
            // The TouchViewGroup reports child changes to setLabelPosition, so the label follows
            // the image, and its long presses go to itemLongClick with the touch coordinates.
            touchViewGroup.addOnChildChangeListener(this::setLabelPosition);
            touchViewGroup.setLongClickListener((x, y) -> itemLongClick(x, y));
            // Tapping a failed indicator clears the stored URL and calls notifyDataSetChanged,
            // which with POSITION_NONE re-creates every page.
            loadImageView.setOnClickListener(view -> {
                if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                    Log.d("ViewHolder", "ViewHolder: 重新加载");
                    imgUrl = null;
                    getAdapter().notifyDataSetChanged();
                }
            });
        }

        void setLabelPosition(float x, float y, float rotationY) {
            // Negative offsets are clamped to 0, so the label never moves left of or above its
            // layout origin.
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            llRecordLabel1.setTranslationX(x);
            llRecordLabel1.setTranslationY(y);
        }

        void setQuesTeaNote(QuesTeaNote quesTeaNote) {
            this.quesTeaNote = quesTeaNote;
        }

        void setLabelData(List<QuesTeaNote.SmallClass> smallClassList) {
            this.smallClassList = smallClassList;
        }

        void setLabelShow() {
            QuesTeaNote.SmallClass smallClass1 = null;
            // Only the first SmallClass is shown; a null or empty list hides the label.
            if (smallClassList != null && smallClassList.size() != 0) {
                smallClass1 = smallClassList.get(0);
            }
            setLabelInfo(llRecordLabel1, tvLabelTime1, tvReSend, ivIcon, smallClass1);
        }

        void setLabelInfo(final LinearLayout linearLayout, TextView labelText, TextView resend, ImageView icon, final QuesTeaNote.SmallClass smallClass) {
            if (smallClass == null) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                int time = smallClass.getTime();
                // Splits seconds into two zero-padded parts: 125 becomes "02" and "05", shown as
                // 02"05".
                String timeStr = getDoubleStr(time / 60) + "\"" + getDoubleStr(time % 60) + "\"";
                labelText.setText(timeStr);
                setIsSuccess(smallClass.isSendSuccess(), labelText, resend, icon);
            }
            // The click handlers are set even when the label is hidden. quesTeaNote is read from
            // the holder field at click time, so it is the note set by setQuesTeaNote after this
            // bind. smallClass is fixed at bind time.
            linearLayout.setOnClickListener(view -> {
                if (getAdapter().onItemListener != null) {
                    getAdapter().onItemListener.onSmallClassClick(quesTeaNote, smallClass);
                }
            });
            linearLayout.setOnLongClickListener(view -> {
                if (getAdapter().onItemListener != null) {
                    getAdapter().onItemListener.onSmallClassLongClick(quesTeaNote, smallClass);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }

        /**
         * A sent label shows its time and icon; an unsent one shows only the resend text.
         */
        void setIsSuccess(boolean isSuccess, TextView labelText, TextView resend, ImageView icon) {
            if (isSuccess) {
                labelText.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
            } else {
                labelText.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
            }
        }

        //调整图片尺寸
        void adjustImageViewSize(int bitmapWidth, int bitmapHeight) {
            Log.d("ViewHolder", "adjustImageViewSize: bitmapWidth = " + bitmapWidth + " bitmapHeight = " + bitmapHeight);
            // Fits the padded image inside the screen width and content height, keeping its ratio.
            // On a 1080×1920 area, a 594×994 bitmap pads to 600×1000 with ratio 0.6, which is at
            // least 0.5625, so the view is 1080 wide and 1080/0.6 = 1800 high. A 494×994 bitmap
            // pads to 500×1000 with ratio 0.5, so the view is 1920 high and 960 wide.
            if (bitmapWidth != 0 && bitmapHeight != 0) {
                //屏幕的宽带
                int screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                int viewWidth = screenWidth;
                //屏幕的高度
                int screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                int viewHeight = screenHeight;
                //图片的宽度
                int bmpWidth = bitmapWidth + SHADOW_PADDING * 2;
                //图片的高度
                int bmpHeight = bitmapHeight + SHADOW_PADDING * 2;
                //加上阴影padding之后图片的长宽比
                float imgRatio = bmpWidth * 1.0f / bmpHeight;
                //屏幕长宽比
                float screenRatio = viewWidth * 1.0f / viewHeight;
                if (imgRatio < screenRatio) {
                    //如果图片的长宽比小于屏幕的长宽比, 说明图片的高度需要填满整个屏幕的高度
                    viewWidth = (int) (screenHeight * imgRatio);
                } else {
                    //如果图片的长宽比大于屏幕的长宽比, 说明图片的宽度需要填满整个屏幕的宽度
                    viewHeight = (int) (screenWidth / imgRatio);
                }
                ivImg.setVisibility(View.VISIBLE);
                touchViewGroup.setChildSize(bmpWidth, bmpHeight, viewWidth, viewHeight);
            } else {
                // INVISIBLE rather than GONE keeps the image view in the layout when no size is
                // known.
                ivImg.setVisibility(View.INVISIBLE);
            }
        }

        String getDoubleStr(int dou) {
            // Pads single digits with a leading zero: 7 gives "07", 12 gives "12".
            if (dou < 10) {
                return "0" + dou;
            } else {
                return String.valueOf(dou);
            }
        }

        private QuesVpAdapter getAdapter() {
            return QuesVpAdapter.this;
        }
    }

    /**
     * 长按事件的回调
     * @param x 触摸点的x坐标
     * @param y 触摸点的y坐标
     */
    private void itemLongClick(float x, float y){
        if (onItemListener != null){
            onItemListener.onLongClick(x, y);
        }
    }

    /**
     * 设置小图标的长按和短按事件回调
     * @param listener 小图标的点击事件回调
     */
    public void setOnItemListener(OnItemListener listener){
        onItemListener = listener;
    }

    /**
     * 清空回调设置
     */
    public void clearOnItemListener(){
        onItemListener = null;
    }

    /**
     * 长按以及短按事件的回调
     */
    public interface OnItemListener{

        /**
         * 当前 View 的长按事件回调
         *
         * @param x 触摸点的x坐标
         * @param y 触摸点的y坐标
         */
        void onLongClick(float x, float y);

        /**
         * 当前放置的小图标的短按事件回调
         * @param quesTeaNote 外层对象
         * @param smallClass 被点击的小图标对象
         */
        void onSmallClassClick(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass smallClass);

        /**
         * 当前放置的小图标的长按事件回调
         * @param quesTeaNote 外层对象
         * @param smallClass 被点击的小图标对象
         */
        void onSmallClassLongClick(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass smallClass);
    }

    /**
     * 当前显示的 View 对应的数据
     * @return 当前的 QuesTeaNote，没有则为 null
     */
    public QuesTeaNote getCurQuesTeaNote(){
        if (mCurrentView != null) {
            Object tag = mCurrentView.getTag();
            if (tag != null && tag instanceof ViewHolder){
                return ((ViewHolder) tag).quesTeaNote;
            }
        }
        return null;
    }
}
