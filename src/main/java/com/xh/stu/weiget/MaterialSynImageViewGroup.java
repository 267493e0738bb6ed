/*
 * A scrollable view that stacks a background image, two display-only handwriting layers (remark
 * and scratch) and one synchronized drawing layer. setContent loads the image through Glide. On
 * success it scales the bitmap into the given area, sizes both display layers to match, and
 * restores their strokes scaled to that size. When built for a teacher, scroll changes, motion
 * events and saved geometry are sent out through SynChannelManager and StartServiceHelper.
 * Incoming geometry and full stroke sets are replayed onto the sync layer through
 * RestoreStrokesManager.
 */
package com.xh.stu.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.R;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.widget.AttachScrollView;
import com.xh.tea.manager.RestoreStrokesManager;
import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * 同步显示的ImageView(含板书 板演)
 */
public class MaterialSynImageViewGroup extends AttachScrollView implements AttachScrollView.IScrollChangeObserver, View.OnClickListener {
    /**
     * Tag for the log lines that report computed image sizes and stroke scale factors.
     */
    private static final String TAG = "HandwritingViewPagerGro";
    private ImageView mIvBackground;
    private SyncHandWritingView mSynHandWritingView;
    private HandWritingView mTeaHandWritingRemark;
    private HandWritingView mTeaHandWritingScratch;
    /**
     * Target area handed to decodeSampledBitmapBySize; the background image is fitted into it.
     */
    private int mWidthArea;
    private int mHeightArea;
    /**
     * Displayed image size set by setSizeByBitmap; it stays 0 until an image loads, and layer
     * sizes and stroke scales are derived from it.
     */
    private int mImageWidth;
    private int mImageHeight;
    private String mBgImagePath;
    private String mScratchStrokes;
    private String mRemarkStrokes;
    /**
     * Set true only in restoreRemarkAndScratchStrokes when scratch strokes carry a readable size;
     * nothing in this class resets it.
     */
    private boolean scratchPaperHasStokes;
    /**
     * Tracks the visibility last chosen through either setHandWritingViewVisible overload.
     */
    protected boolean scratchPaperVisible;
    private boolean isTeacher;
    private int mIndex;
    private String mTaskId;
    //几何图形笔论
    private Gs mGs;

    /**
     * Both display layers are made non-drawable so they only show restored strokes. The
     * constructor runs this before setDrawEnable, which needs mSynHandWritingView to be found
     * already.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_syn_material_image_view_group, this);
        mTeaHandWritingRemark = findViewById(R.id.hand_writing_syn_image_material_remark);
        mTeaHandWritingScratch = findViewById(R.id.hand_writing_syn_image_material_scratch);
        mSynHandWritingView = findViewById(R.id.handwriting_syn_material_image);
        mIvBackground = findViewById(R.id.iv_syn_material_image);
        mTeaHandWritingScratch.setCanDraw(false);
        mTeaHandWritingRemark.setCanDraw(false);
    }

    /**
     * @param context    上下文
     * @param index      当前索引
     * @param taskChapId 当前的taskId
     * @param isTeacher  是否是老师
     */
    public MaterialSynImageViewGroup(Context context, int index, String taskChapId, boolean isTeacher, int widthArea, int heightArea) {
        super(context);
        mTaskId = taskChapId;
        mIndex = index;
        this.isTeacher = isTeacher;
        mWidthArea = widthArea;
        mHeightArea = heightArea;
        initView(context);
        setDrawEnable(isTeacher);
    }

    /**
     * The sync layer is set non-drawable in every case. Only the true branch registers the
     * observer and callbacks, and a later call with false does not remove them.
     */
    public void setDrawEnable(boolean isTeacher) {
        mSynHandWritingView.setCanDraw(false);
        requestInterceptTouchEvent(!isTeacher);
        mSynHandWritingView.closeScale();
        if (isTeacher) {
            registerScrollChangeObserver(this);
            // Each motion event is forwarded with the current eraser state, draw type code, pen
            // colour and paint size threshold.
            mSynHandWritingView.setMotionEventCallback((event) -> StartServiceHelper.getInstance()
                    .startHandWritingIntentService(event, mSynHandWritingView.isRubber(), mSynHandWritingView.getDrawType()
                            .getCode(), mSynHandWritingView.getPenColor(), mSynHandWritingView.getPaintSizeThreshold(), true));
            mSynHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
                @Override
                public void onSaveGeometry(HandWritingView handWritingView) {
                    String geometryStrokes = handWritingView.getGeometryStrokesOnly();
                    // mGs is created on the first save and reused afterwards, so later saves only
                    // replace its strokes while task id and index stay as given at construction.
                    if (mGs == null) {
                        mGs = new Gs(mTaskId, mIndex, geometryStrokes);
                    } else {
                        mGs.setSto(geometryStrokes);
                    }
                    mGs.setSynMaterial(true);
                    SynChannelManager.getInstance().sendGeometryStokes(mGs);
                }

                @Override
                public void onCancelGeometry(HandWritingView handWritingView) {

                }
            });
        }
    }

    public boolean isScratchPaperHasStokes() {
        return scratchPaperHasStokes;
    }

    @Override
    public void onClick(View v) {
        // Reloads the last stored content, which retries a failed load. Before any setContent call
        // the path is empty, so a click does nothing.
        if (!TextUtils.isEmpty(mBgImagePath)) {
            setContent(mBgImagePath, mRemarkStrokes, mScratchStrokes);
        }
    }

    /**
     * 填充内容
     *
     * @param bgImagePath   背景图片
     * @param remarkStokes  板书笔论
     * @param scratchStokes 板演笔迹
     */
    public void setContent(String bgImagePath, String remarkStokes, String scratchStokes) {
        // The inputs are stored before loading so onClick can reload them after a failure.
        mBgImagePath = bgImagePath;
        mRemarkStrokes = remarkStokes;
        mScratchStrokes = scratchStokes;
        // The steps must run in order: the size is computed first, then the layers are sized, then
        // strokes are scaled against that size. A failed load changes nothing, so earlier sizes
        // stay.
        GlideUtils.getInstance().loadImage(mBgImagePath, mIvBackground, DiskCacheStrategy.SOURCE, new GlideUtils.ILoadImageResult() {
            @Override
            public void onLoadSuccess(Bitmap bg) {
                setSizeByBitmap(bg);
                setHandWritingRemarkLayoutParams(mTeaHandWritingRemark);
                setHandWritingRemarkLayoutParams(mTeaHandWritingScratch);
                restoreRemarkAndScratchStrokes(mRemarkStrokes, mScratchStrokes);
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * Relies on the view already having layout params, which inflation provides.
     */
    private void setHandWritingRemarkLayoutParams(HandWritingView handWritingView) {
        ViewGroup.LayoutParams lp = handWritingView.getLayoutParams();
        lp.width = mImageWidth;
        lp.height = mImageHeight;
        handWritingView.setLayoutParams(lp);
    }

    /**
     * 根据原始图片自动缩放。匹配目标宽高
     *
     * @param bg 背景图片
     */
    private void setSizeByBitmap(Bitmap bg) {
        // A zero-sized bitmap is skipped, so mImageWidth and mImageHeight keep their previous
        // values (0 before the first load).
        if (bg.getWidth() > 0 && bg.getHeight() > 0) {
            //计算缩放的数值
            Bitmap calculateLimitBitmap = Utils.getCalculateLimitBitmap(Utils.decodeSampledBitmapBySize(bg, mWidthArea,
                    mHeightArea));
            // The size is read from the same bitmap the background displays, so the overlays line
            // up with the image shown.
            mImageWidth = calculateLimitBitmap.getWidth();
            mImageHeight = calculateLimitBitmap.getHeight();
            Log.d(TAG, "setLimitImage: width=" + mImageWidth + " height=" + mImageHeight);
            mIvBackground.setImageBitmap(calculateLimitBitmap);
        }
    }

    /**
     * Utils.getWidthAndHeight yields the canvas size the strokes were recorded at, or null; on
     * null that layer is left untouched.
     */
    private void restoreRemarkAndScratchStrokes(String remarkStrokes, String scratchStrokes) {
        int[] widthAndHeight = Utils.getWidthAndHeight(remarkStrokes);
        if (widthAndHeight != null) {
            float scaleWidthSize = 1.0f * mImageWidth / widthAndHeight[0];
            float scaleHeightSize = 1.0f * mImageHeight / widthAndHeight[1];
            Log.d(TAG, "remarkStrokes: scaleWidthSize=" + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
            // The smaller ratio is used so the strokes fit both ways. For example, an 800x600
            // image with strokes recorded at 1600x1000 gives 0.5 and 0.6, so 0.5 is used.
            float floatX = scaleWidthSize < scaleHeightSize ? scaleWidthSize : scaleHeightSize;
            //按较小的缩放比例还原笔迹
            mTeaHandWritingRemark.setStrokesScaleOffset(floatX);
            mTeaHandWritingRemark.restoreToImage(remarkStrokes);
        }
        widthAndHeight = Utils.getWidthAndHeight(scratchStrokes);
        if (widthAndHeight != null) {
            float scaleWidthSize = 1.0f * mImageWidth / widthAndHeight[0];
            float scaleHeightSize = 1.0f * mImageHeight / widthAndHeight[1];
            Log.d(TAG, "scratchStrokes: scaleWidthSize=" + scaleWidthSize + " scaleHeightSize=" + scaleHeightSize);
            float floatX = scaleWidthSize < scaleHeightSize ? scaleWidthSize : scaleHeightSize;
            //按较小的缩放比例还原笔迹
            mTeaHandWritingScratch.setStrokesScaleOffset(floatX);
            mTeaHandWritingScratch.restoreToImage(scratchStrokes);
            // Set only after the scratch strokes have been restored.
            scratchPaperHasStokes = true;
        }
    }

    @Override
    public void onScrollChange(int scrollX, int scrollY) {
        // Observer registration already happens only for teachers; this check repeats that
        // condition.
        if (isTeacher) {
            //发送同步信息
            SynChannelManager.getInstance().sendScrollViewPosition(new SynScrollViewPosition(mTaskId, true, scrollX,
                    scrollY));
        }
    }

    /**
     * 获取手绘画板笔论
     *
     * @return 手绘画板
     */
    public String getHandWritingStokes() {
        // Returns the strokes of the sync layer only, not the remark or scratch layers.
        return mSynHandWritingView.getStrokes();
    }

    /**
     * 恢复一条几何图形笔论轨迹
     */
    public void restoreToGeometryOnly(Gs rspGs) {
        // Replays only the geometry strokes carried in rspGs onto the sync layer.
        RestoreStrokesManager.getInstance().restoreMaterialGeometryStrokes(mSynHandWritingView, rspGs.getSto());
    }

    /**
     * 恢复所有笔论
     *
     * @param s 同步的笔轨
     */
    public void restoreAllStokes(String s) {
        try {
            // The restore runs 50 ms later on the view's thread. The try covers only the posting,
            // so an exception thrown inside the delayed restore is not caught here.
            postDelayed(() -> RestoreStrokesManager.getInstance().restoreMaterialTotalStrokes(mSynHandWritingView, s), 50);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getIndex() {
        return mIndex;
    }

    public SyncHandWritingView getHandWritingView() {
        return mSynHandWritingView;
    }

    public boolean isScratchPaperVisible() {
        return scratchPaperVisible;
    }

    /**
     * 设置板演笔迹的是否显示
     */
    public void setHandWritingViewVisible() {
        // Toggles the layer: if it is visible it becomes INVISIBLE, and if it is INVISIBLE or GONE
        // it becomes VISIBLE. The flag records the new state.
        scratchPaperVisible = mTeaHandWritingScratch.getVisibility() != View.VISIBLE;
        mTeaHandWritingScratch.setVisibility(scratchPaperVisible ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * 设置板演笔迹的是否显示
     */
    public void setHandWritingViewVisible(boolean isVisible) {
        // Sets an explicit state instead of toggling. false hides the layer as INVISIBLE, so it
        // keeps its layout space.
        scratchPaperVisible = isVisible;
        mTeaHandWritingScratch.setVisibility(scratchPaperVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
