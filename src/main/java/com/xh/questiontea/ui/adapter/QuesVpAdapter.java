/*
 * Shows one question image per ViewPager page, with an optional voice-note label, and reuses page
 * holders through a small cache keyed by position. instantiateItem takes a cached holder or
 * inflates a new one, binds the note, fits the image to the screen and adds the content view;
 * destroyItem puts the holder back under its position. setPrimaryItem records the page on screen,
 * and getCurQuesTeaNote and getBitmapByImg read from it. getItemPosition returns POSITION_NONE, so
 * each notifyDataSetChanged rebuilds every page; setViewList and the reload tap rely on this.
 */
package com.xh.questiontea.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.questiontea.R;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.xhcore.common.util.XHScreenUtil;

import frame.utils.BitmapUtil;
import frame.utils.ListUtil;
import frame.utils.ScreenUtil;
import frame.view.InterceptViewPager;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;

import java.util.List;

public class QuesVpAdapter extends PagerAdapter {

  /**
   * Pixels added to each side of the image for its shadow, so a 100x200 bitmap is laid out as
   * 106x206.
   */
  private static final int SHADOW_PADDING = 3;

  private Context mContext;
  private InterceptViewPager mViewPager;
  private List<QuesTeaNote> mQuesTeaNoteList; // 适配器数据
  /**
   * Holders of destroyed pages, keyed by the position they last showed; instantiateItem removes
   * the holder it uses, and destroyItem puts it back.
   */
  private SparseArray<ViewHolder> mViewCache = null;
  private View mCurrentView;
  private int defaultHeight;
  private OnItemListener onItemListener;

  public QuesVpAdapter(Context context, InterceptViewPager viewPager,
                       List<QuesTeaNote> quesTeaNoteList) {
    mContext = context;
    mViewPager = viewPager;
    mQuesTeaNoteList = ListUtil.copyArrayList(quesTeaNoteList); // 赋值数据
    mViewCache = new SparseArray<>();
    // Seeds one holder so that the first page reuses it instead of inflating another layout.
    mViewCache.put(0, new ViewHolder(mContext));
    defaultHeight = XHScreenUtil.getScreenHeight();

    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Calls resetInfo on the TouchViewGroup of every attached page, not only the newly
        // selected one.
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
          View view = mViewPager.getChildAt(i);
          if (null == view) {
            continue;
          }

          View v = view.findViewById(R.id.touch_view_group);
          if (null != v) {
            TouchViewGroup touchViewGroup = (TouchViewGroup) v;
            touchViewGroup.resetInfo();
          }

        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    // The object is the content view returned by instantiateItem, so its tag is that page's
    // ViewHolder.
    mCurrentView = (View) object;
  }

  public void setViewList(List<QuesTeaNote> quesTeaNoteList) {
    this.mQuesTeaNoteList = ListUtil.copyArrayList(quesTeaNoteList);
    // The current note is read before notifyDataSetChanged rebuilds the pages and is then found in
    // the new list by equals; if it is absent, position stays -1 and the pager is not moved.
    QuesTeaNote curQuesTeaNote = getCurQuesTeaNote();
    int position = -1;
    if (curQuesTeaNote != null && quesTeaNoteList != null) {
      position = quesTeaNoteList.indexOf(curQuesTeaNote);
    }

    notifyDataSetChanged();
    if (position != -1) {
      mViewPager.setCurrentItem(position, false);
    }
  }

  @Override
  public int getCount() {
    return mQuesTeaNoteList == null ? 0 : mQuesTeaNoteList.size();
  }

  @Override
  public boolean isViewFromObject(View view, @NonNull Object object) {
    // An empty list matches no view, even when view and object are the same.
    return mQuesTeaNoteList != null && mQuesTeaNoteList.size() != 0 && view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    QuesTeaNote quesTeaNote = mQuesTeaNoteList.get(position);

    ViewHolder viewHolder;
    // The cache is empty when every holder is attached, so a new layout is inflated.
    if (mViewCache.size() == 0) {
      viewHolder = new ViewHolder(mContext);
    } else {
      // A holder that last showed this position is preferred, because its imgUrl matches and the
      // image load is skipped; otherwise the lowest key is taken, so with cache {0, 3} a request
      // for position 2 reuses the holder from key 0.
      viewHolder = mViewCache.get(position);
      if (viewHolder == null) {
        int oldPosition = mViewCache.keyAt(0);
        viewHolder = mViewCache.get(oldPosition);
        mViewCache.remove(oldPosition);
      } else {
        mViewCache.remove(position);
      }
    }
    viewHolder.setLabelData(quesTeaNote.getSmallClassList());// 设置小纸条数据

    int bitmapWidth = quesTeaNote.getBotWidth();
    int bitmapHeight = quesTeaNote.getBotHeight();
    String imgUrl = quesTeaNote.getImgUrl();
    viewHolder.adjustImageViewSize(bitmapWidth, bitmapHeight);

    viewHolder.setLabelShow();

    // The image loads only when the URL differs from the holder's last one and both sizes are
    // non-zero; the reload tap clears imgUrl to force this.
    if (!TextUtils.equals(viewHolder.imgUrl, imgUrl) && bitmapWidth != 0 && bitmapHeight != 0) {
      LoadImageView loadImageView = viewHolder.loadImageView;
      loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
      SmartGlideUtil.getInstance().loadImage(imgUrl, new ILoadResultObserver() {
        @Override
        public void onLoadSuccess(Bitmap bitmap, Object... object) {
          loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
        }

        @Override
        public void onLoadFailed(String errorMsg) {
          loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
        }
      }, viewHolder.ivImg, bitmapWidth, bitmapHeight);
    }

    // The URL is recorded even when the load was skipped for a zero size.
    viewHolder.imgUrl = imgUrl;
    viewHolder.setQuesTeaNote(quesTeaNote);

    container.addView(viewHolder.contentView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    return viewHolder.contentView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
    View view = (View) object;
    container.removeView(view);
    // The holder comes from the view's tag; if another holder is already cached under this
    // position, put replaces it.
    mViewCache.put(position, (ViewHolder) view.getTag());
  }

  public Bitmap getBitmapByImg() {
    if (mCurrentView != null) {
      // Captures the image of the page last passed to setPrimaryItem; it returns null before any
      // page has been made primary.
      return BitmapUtil.getBitmapFromView(mCurrentView.findViewById(R.id.iv_img));
    }
    return null;
  }

  public QuesTeaNote getCurQuesTeaNote() {
    if (mCurrentView != null) {
      Object tag = mCurrentView.getTag();
      if (tag != null && tag instanceof ViewHolder) {
        ViewHolder viewHolder = (ViewHolder) tag;
        return viewHolder.quesTeaNote;
      }
    }

    return null;
  }

  class ViewHolder {

    public ViewHolder(Context context) {
      //获取Layout
      contentView = LayoutInflater.from(context)
          .inflate(R.layout.ques_tea_detail_vp_item, null);

      // destroyItem and getCurQuesTeaNote get back from the view to this holder through the tag.
      contentView.setTag(this);

      ivImg = contentView.findViewById(R.id.iv_img); // 图片
      llRecordLabel1 = contentView.findViewById(R.id.ll_record_label1); // 小纸条label
      tvLabelTime1 = contentView.findViewById(R.id.tv_label_time1); // 小纸条时长
      tvReSend = contentView.findViewById(R.id.tv_resend); // 重新发送
      ivIcon = contentView.findViewById(R.id.iv_icon);
      touchViewGroup = contentView.findViewById(R.id.touch_view_group);
      loadImageView = contentView.findViewById(R.id.liv_loading);

      // Each child change in the touch group moves the label to the reported offset.
      touchViewGroup.addOnChildChangeListener(this::setLabelPosition);
      touchViewGroup.setLongClickListener((x, y) -> {
        itemLongClick(x, y);
      });
      loadImageView.setOnClickListener(v -> {
        if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
          // 重新加载
          HLog.d("ViewHolder", "ViewHolder: 重新加载");
          // Clearing imgUrl makes the next bind see a different URL, and notifyDataSetChanged with
          // POSITION_NONE rebuilds the pages, so the failed image is requested again.
          imgUrl = null;
          notifyDataSetChanged();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      });
    }

    void setLabelPosition(float x, float y, float width) {
      // Negative offsets are clamped to 0 so the label never moves above or left of the origin;
      // the width argument is ignored.
      if (x < 0) {
        x = 0;
      }

      if (y < 0) {
        y = 0;
      }

      llRecordLabel1.setTranslationX(x);
      llRecordLabel1.setTranslationY(y);
    }

    View contentView; // 总容器
    ImageView ivImg; // 大图
    ImageView ivIcon; // 小纸条播放
    TextView tvReSend; // 重新发送
    LinearLayout llRecordLabel1; // 小纸条label
    TextView tvLabelTime1; // 小纸条时长
    private List<QuesTeaNote.SmallClass> smallClassList;
    TouchViewGroup touchViewGroup;
    QuesTeaNote quesTeaNote; // 试题数据对象
    String imgUrl;
    LoadImageView loadImageView;

    void setQuesTeaNote(QuesTeaNote quesTeaNote) {
      this.quesTeaNote = quesTeaNote;
    }

    void setLabelData(List<QuesTeaNote.SmallClass> smallClassList) {
      this.smallClassList = smallClassList;
    }

    void setLabelShow() {
      // 设置小纸条
      QuesTeaNote.SmallClass smallClass1 = null;
      // Only the first small class is shown; a null or empty list leaves smallClass1 null, which
      // hides the label.
      if (smallClassList != null && smallClassList.size() != 0) {
        smallClass1 = smallClassList.get(0);
      }

      setLabelInfo(llRecordLabel1, tvLabelTime1, tvReSend, ivIcon, smallClass1);
    }

    /**
     * 设置小纸条label信息
     */
    void setLabelInfo(LinearLayout recordLabel, TextView labelTime, TextView tvReSend, ImageView ivIcon, QuesTeaNote.SmallClass smallClass) {
      if (smallClass == null) {
        recordLabel.setVisibility(View.GONE);
      } else {
        recordLabel.setVisibility(View.VISIBLE);
        int time = smallClass.getTime();
        // Splits time into quotient and remainder by 60, each padded to two digits, so 125 gives
        // 02"05".
        labelTime.setText(getDoubleStr(time / 60) + "\"" + getDoubleStr(time % 60) + "\"");
        setIsSuccess(smallClass.isSendSuccess(), labelTime, tvReSend, ivIcon);
      }

      // The listeners are set even when the label is hidden; quesTeaNote is the holder field read
      // at click time, while smallClass is the value bound here.
      recordLabel.setOnClickListener(v -> {
        if (onItemListener != null) {
          onItemListener.onSmallClassClick(quesTeaNote, smallClass);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      });

      recordLabel.setOnLongClickListener(v -> {
        if (onItemListener != null) {
          onItemListener.onSmallClassLongClick(quesTeaNote, smallClass);
        }
        // Returning true consumes the long press so that no click follows it.
        return true;
      });
    }

    /**
     * 格式化两位数
     */
    String getDoubleStr(int i) {
      // Pads only values below 10, so 7 becomes "07" and 42 stays "42".
      if (i < 10) {
        return "0" + i;
      }
      return String.valueOf(i);
    }

    /**
     * 小纸条是否发送成功
     */
    void setIsSuccess(boolean isSuccess, TextView labelTime, TextView tvResend, ImageView ivIcon) {
      // A sent note shows its duration and play icon; an unsent note shows only the resend text.
      if (isSuccess) {
        labelTime.setVisibility(View.VISIBLE);
        ivIcon.setVisibility(View.VISIBLE);
        tvResend.setVisibility(View.GONE);
      } else {
        labelTime.setVisibility(View.GONE);
        ivIcon.setVisibility(View.GONE);
        tvResend.setVisibility(View.VISIBLE);
      }
    }

    /**
     * 设置大图
     */
    void adjustImageViewSize(int bitmapWidth, int bitmapHeight) {
      HLog.d("ViewHolder", "adjustImageViewSize: bitmapWidth = " + bitmapWidth + " bitmapHeight = " + bitmapHeight);
      // A zero width or height hides the image, leaves its size unchanged and sets no child size.
      if (bitmapWidth != 0 && bitmapHeight != 0) {
        int width = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        int height = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        bitmapWidth = bitmapWidth + SHADOW_PADDING * 2; // 添加阴影padding
        bitmapHeight = bitmapHeight + SHADOW_PADDING * 2; // 添加阴影padding
        float ratio = bitmapWidth * 1.0f / bitmapHeight;
        // The padded image is scaled to fit whichever side limits it: on a 1080x1920 content area
        // (ratio 0.5625), 406x1006 has ratio about 0.4036, so the height stays 1920 and the width
        // becomes 774.
        if (ratio < width * 1.0f / height) { // 高适配
          width = (int) (height * ratio); // 宽边距
        } else { // 宽适配
          height = (int) (width / ratio); // 高边距
        }
        ivImg.setVisibility(View.VISIBLE);
        // The touch group receives both the padded bitmap size and the size fitted to the screen.
        touchViewGroup.setChildSize(bitmapWidth, bitmapHeight, width, height);
      } else {
        ivImg.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Receives long presses from any page's TouchViewGroup and forwards the touch coordinates.
   */
  private void itemLongClick(float x, float y) {
    if (onItemListener != null) {
      onItemListener.onLongClick(x, y);
    }
  }

  public void setOnItemListener(OnItemListener onItemListener) {
    this.onItemListener = onItemListener;
  }

  public void clearOnItemListener() {
    onItemListener = null;
  }

  public interface OnItemListener {
    void onLongClick(float x, float y);

    void onSmallClassClick(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass smallClass);

    void onSmallClassLongClick(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass smallClass);
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // 告诉ViewPager，舍弃原来的对象，原来的不复用，调用destroyItem进行销毁&重建
    return POSITION_NONE;
  }
}
