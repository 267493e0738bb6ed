/*
 * Draws task markers (bubbles) for a list of MarkpointRes entries above a seek bar and reacts as
 * progress nears or reaches each marker's offset. Layout computes the track's window position.
 * showBubble then attaches each bubble to the current activity's content view at a margin derived
 * from offset/max. Each progress change highlights the bubble in the same 100-unit bucket, reports
 * whether dotting is allowed, fires onPreInitateDot during the 5000-unit lead-in and onInitateDot
 * on arrival, and stores a countdown in mPair. showHintView lets HintView render mPair as styled
 * text, while the static notInitateDots records markers the user declined.
 */
package com.xh.teasynplayer.tea.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.teasynplayer_module.R;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A seek bar that acts as its own change listener. It keeps marker data in mDotBeanList and the
 * marker views in bubbles, both keyed by the marker offset in progress units.
 */
public class DotBubbleSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    static String TAG = "DotBubbleSeekBar";

    static final int TYPE_ANSWER = 0;
    static final int TYPE_WRITE = 1;
    static final int TYPE_READING = 2;
    static final int TYPE_CHOICE = 4;
    static final int TYPE_EXPLAIN = 6;
    public static final int TYPE_FILE = 3;
    /**
     * HAVE_REST serves as a pseudo event type for the rest icon; among the tables it has an entry
     * only in icons.
     */
    static final int HAVE_REST = 101;
    /**
     * Icon tables keyed by the TYPE_* event codes. They are static, so every instance shares them.
     */
    public static SparseIntArray icons = new SparseIntArray();
    public static SparseIntArray greenIcons = new SparseIntArray();
    public static SparseIntArray hintIcons = new SparseIntArray();
    /**
     * Marker offsets the user chose not to launch, where true means skip. The array is static, so
     * it is shared by all instances and any instance's setDotBeanList clears it.
     */
    public static SparseBooleanArray notInitateDots = new SparseBooleanArray();
    public static SparseArray<String> words = new SparseArray<>();

    static {
        icons.put(TYPE_WRITE, R.drawable.quick_write_checked_n);
        icons.put(TYPE_ANSWER, R.drawable.quick_answer_checked_n);
        icons.put(TYPE_READING, R.drawable.reading_checked_n);
        icons.put(TYPE_FILE, R.drawable.ic_dot_file_white);
        icons.put(TYPE_CHOICE, R.drawable.quick_select_checked_n);
        icons.put(HAVE_REST, R.drawable.have_a_rest);
        icons.put(TYPE_EXPLAIN, R.drawable.explain_checked_n);


        greenIcons.put(TYPE_WRITE, R.drawable.quick_write_checked_y);
        greenIcons.put(TYPE_ANSWER, R.drawable.quick_answer_checked_y);
        greenIcons.put(TYPE_READING, R.drawable.reading_checked_y);
        greenIcons.put(TYPE_FILE, R.drawable.preparation_resource_y);
        greenIcons.put(TYPE_CHOICE, R.drawable.quick_select_checked_y);
        greenIcons.put(TYPE_EXPLAIN, R.drawable.explain_checked_y);

        hintIcons.put(TYPE_WRITE, R.drawable.bg_hint_quick_write);
        hintIcons.put(TYPE_ANSWER, R.drawable.bg_hint_quick_answer);
        hintIcons.put(TYPE_READING, R.drawable.bg_hint_reading);
        hintIcons.put(TYPE_FILE, R.drawable.bg_hint_resource);
        hintIcons.put(TYPE_CHOICE, R.drawable.bg_hint_quick_choice);
        hintIcons.put(TYPE_EXPLAIN, R.drawable.bg_hint_explain);


        words.put(TYPE_WRITE, "快写");
        words.put(TYPE_ANSWER, "快答");
        words.put(TYPE_READING, "研读");
        words.put(TYPE_FILE, "资源");
        words.put(TYPE_CHOICE, "快选");
        words.put(TYPE_EXPLAIN, "讲解");
    }


    /**
     * A half-open [start, end) character range plus a colour resource id. setColorLength fills it,
     * and it later becomes a ForegroundColorSpan.
     */
    public class ColorBean {
        int start;
        int end;
        int color;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * An image span that centres its drawable vertically in the text line instead of resting it on
     * the baseline.
     */
    public class CenterImageSpan extends ImageSpan{

        public CenterImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            // Saving and restoring keeps the translation from leaking into later drawing on the
            // shared canvas.
            canvas.save();
            // This offset centres the drawable in the line: with top 0, bottom 40 and a 30px
            // drawable, transY is 5.
            int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * A text bubble that renders the shared mPair countdown. type records which text variant was
     * built last, so showHintView re-measures only when the variant changes. dismiss decides
     * whether the success state is cleared after one render.
     */
    public class HintView extends AppCompatTextView{
        /**
         * Sentinel stored in mPair.first for the success message. Countdowns computed in
         * onProgressChanged are at most 5, so they cannot equal 10.
         */
        public static final int OPERATE_SUCCESSFUL = 10;
        public boolean dismiss = true;
        public int type = 0;

        public HintView(Context context) {
            super(context);
            init();
        }

        private void init() {
            setBackgroundResource(R.drawable.bg_hint_view);
            setPadding(DensityUtil.dp2px(16), DensityUtil.dp2px(8), DensityUtil.dp2px(16), DensityUtil.dp2px(8));
            setTextSize(22);
        }

        /**
         * Puts a CenterImageSpan of icon over every match of starSymbol. The symbol is compiled as
         * a regular expression, which works for ★ because it has no special meaning there.
         */
        private void setImageSpan(CharSequence charSequence,  SpannableStringBuilder style, int icon, String starSymbol) {
            Pattern sp = Pattern.compile(starSymbol);
            Matcher matcher = sp.matcher(charSequence);
            while (matcher.find()) {
                CenterImageSpan centerImageSpan = new CenterImageSpan(getContext(), icon);
                style.setSpan(centerImageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        private ForegroundColorSpan getForegroundColorSpan(int colorRes) {
            return new ForegroundColorSpan(getResources().getColor(colorRes));
        }

        /**
         * Consumes mPair: it picks a text variant, renders it and normally clears mPair. The next
         * showHintView call therefore hides the hint unless onProgressChanged has stored a new
         * pair in between.
         */
        public void update() {
            if (mPair != null) {

                // While dismiss is false, during the 1500 ms after a decline click, the success
                // pair is kept, so repeated progress updates keep showing the success text.
                if (mPair.first == OPERATE_SUCCESSFUL) {
                    setOperationSuccessfulText();
                    if (dismiss) {
                        mPair = null;
                    }
                    return;
                }

                MarkpointRes markpointRes = mPair.second;
                // A marker whose source status is 1 gets the deleted-material warning ahead of any
                // countdown text.
                if (markpointRes.getSourceStatus() == 1) {
                    setCountNoFileText();
                    mPair = null;
                    return;
                }

                if (mPair.first == 0 && isSync && markpointRes.getSourceStatus() == 1) {
                    setNoFileText();
                    mPair = null;
                    return;
                }

                // Synced playback gets the variant with a clickable decline link; otherwise the
                // plain preview text is shown.
                if (isSync) {
                    setCountSyncText();
                } else {
                    setCountText();
                }
            }
            mPair = null;
        }

        /**
         * Builds the countdown text for synced mode. Each segment is appended through
         * setColorLength so its colour range is recorded. The ★ placeholder is later replaced by
         * the event's hint icon, and the final three characters become a link that declines the
         * marker.
         */
        private void setCountSyncText() {
            MarkpointRes markpointRes = mPair.second;
            List<MarkpointRes.MarkAttacthmentRes> mMarkAttacthmentResList = markpointRes.getCwpMarkAttacthmentResList();
            boolean hasRest = markpointRes.isHasRest();
            boolean hasQuestion = mMarkAttacthmentResList != null && markpointRes.getCwpMarkAttacthmentResList().size() > 0;

            boolean fileIsDelete = false;
            if (hasQuestion) {
                MarkpointRes.MarkAttacthmentRes resource = markpointRes.getCwpMarkAttacthmentResList().get(0);
                fileIsDelete = resource.getSourceStatus() == 1;
            }

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);    // 链接颜色
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {

                    // Flagging the offset makes onProgressChanged stop putting this marker into
                    // mPair, and pass true as isShowConfirm when the marker is reached. mPair
                    // becomes the success sentinel with no MarkpointRes.
                    notInitateDots.put(markpointRes.getOffset(), true);
                    dismiss = false;
                    mPair = new Pair<>(OPERATE_SUCCESSFUL, null);
                    type = 2;
                    // After 1500 ms dismiss is restored, so the next update clears the success
                    // text.
                    DotBubbleSeekBar.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss = true;
                        }
                    }, 1500);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            StringBuilder charSequence = new StringBuilder();



            List<ColorBean> colorBeans = new ArrayList<>();
            if (fileIsDelete) {
                charSequence.append("-");

            }

            setColorLength(charSequence, colorBeans, mPair.first + "s后", R.color.white);
            setColorLength(charSequence, colorBeans, "自动发起\t★\t", R.color.color_B3FFFFFF);
            // Each text variant has its own type code; it is only compared in showHintView to
            // detect a change of variant.
            type = 14;
            if (hasQuestion) {
                if (fileIsDelete) {
                    type = 3;
                    setColorLength(charSequence, colorBeans, "，答疑材料已删除\t", R.color.color_B3FFFFFF);
                } else {
                    type = 4;
                    setColorLength(charSequence, colorBeans, "，结束后发送", R.color.color_B3FFFFFF);
                    setColorLength(charSequence, colorBeans, "答疑", R.color.white);
                    if (hasRest) {
                        type = 13;
                        setColorLength(charSequence, colorBeans, "+休息", R.color.white);
                    }
                }
            } else {
                if (hasRest) {
                    type = 5;
                    setColorLength(charSequence, colorBeans, "，结束后发送", R.color.color_B3FFFFFF);
                    setColorLength(charSequence, colorBeans, "休息", R.color.white);
                }
            }
            setColorLength(charSequence, colorBeans, "|\t", R.color.color_B3FFFFFF);
            setColorLength(charSequence, colorBeans, "不发起", R.color.color_22A565);
            SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
            // The link covers exactly the last three characters, which is the length of the final
            // appended segment. Changing that segment's text means changing this offset too.
            style.setSpan(clickableSpan, charSequence.length() - 3, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colour spans follow the ranges recorded by setColorLength.
            for (ColorBean colorBean:colorBeans) {
                style.setSpan(getForegroundColorSpan(colorBean.getColor()), colorBean.getStart(), colorBean.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            int icon = hintIcons.get(markpointRes.getEventType());
            setImageSpan(charSequence, style, icon, "★");
            setText(style);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * The non-sync variant uses the same segment-and-colour scheme without a clickable part.
         * type distinguishes the question, skipped-question and rest combinations.
         */
        private void setCountText() {
            MarkpointRes markpointRes = mPair.second;
            List<MarkpointRes.MarkAttacthmentRes> mMarkAttacthmentResList = markpointRes.getCwpMarkAttacthmentResList();
            boolean hasRest = markpointRes.isHasRest();
            boolean hasQuestion = mMarkAttacthmentResList != null && markpointRes.getCwpMarkAttacthmentResList().size() > 0;

            boolean fileIsNormal = false;
            if (hasQuestion) {
                MarkpointRes.MarkAttacthmentRes resource = markpointRes.getCwpMarkAttacthmentResList().get(0);
                fileIsNormal = resource.getSourceStatus() != 1;
            }

            // This plain string is built only for the log call below; the displayed text comes
            // from sb.
            CharSequence charSequence = "在同步时，" + mPair.first + "s后会发起\t★\t" + (hasQuestion ? (fileIsNormal ? "+答疑" : "，答疑因文件异常跳过") : "");
            StringBuilder sb = new StringBuilder();

            List<ColorBean> colorBeans = new ArrayList<>();
            setColorLength(sb, colorBeans, "在同步时，", R.color.color_B3FFFFFF);
            setColorLength(sb, colorBeans, mPair.first + "s后", R.color.white);
            setColorLength(sb, colorBeans, "会发起", R.color.color_B3FFFFFF);
            // The ★ segment gets no colour range because an icon span replaces it.
            sb.append("\t★\t");
            type = 6;
            if (hasQuestion) {
                if (fileIsNormal) {
                    type = 7;
                    setColorLength(sb, colorBeans, "+答疑", R.color.white);
                    if (hasRest) {
                        setColorLength(sb, colorBeans, "+休息", R.color.white);
                        type = 11;
                    }
                } else {
                    type = 8;
                    setColorLength(sb, colorBeans, "，答疑因文件异常跳过", R.color.color_B3FFFFFF);
                }
            } else {
                if (hasRest) {
                    type = 12;
                    setColorLength(sb, colorBeans, "+休息", R.color.white);
                }
            }

            SpannableStringBuilder style = new SpannableStringBuilder(sb);
            int icon = hintIcons.get(markpointRes.getEventType());
            setImageSpan(sb, style, icon, "★");
            for (ColorBean colorBean:colorBeans) {
                style.setSpan(getForegroundColorSpan(colorBean.getColor()), colorBean.getStart(), colorBean.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            log(charSequence + "length: " + charSequence.length());

            setText(style);
        }

        /**
         * Appends content and records its [start, end) range with colorRes. For example, appending
         * a three-character segment to a five-character builder records 5..8.
         */
        private void setColorLength(StringBuilder sb, List<ColorBean> colorBeans, String content, int colorRes) {
            ColorBean colorBean = new ColorBean();
            colorBean.setStart(sb.length());
            sb.append(content);
            colorBean.setEnd(sb.length());
            colorBean.setColor(colorRes);
            colorBeans.add(colorBean);
        }

        /**
         * Warning text with fixed span ranges that assume a one-digit count. With a count of 5 the
         * string has 20 characters: 1..4 covers the count, 's' and the next character, 4..10 is
         * red and 10..20 is the rest.
         */
        private void setCountNoFileText() {
            type = 1;
            String s = "★" + mPair.first + "s后无法自动发起打点，备课材料已删除";
            CharSequence charSequence = s;
            SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
            // The warning drawable is used here, not the event's hint icon.
            setImageSpan(charSequence, style, R.drawable.bg_hint_warning, "★");
             style.setSpan(getForegroundColorSpan(R.color.white), 1, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(getForegroundColorSpan(R.color.color_f56c6c), 4, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(getForegroundColorSpan(R.color.color_B3FFFFFF ), 10, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            setText(style);
        }

        public void setOperationSuccessfulText() {
            type = 9;
            setText("操作成功，不发起此打点任务");
            setTextColor(getResources().getColor(R.color.color_B3FFFFFF));

        }

        /**
         * Failure text with fixed colour ranges 1..3, 3..7 and 7..15 over its 15 characters.
         */
        public void setNoFileText() {
            type = 10;
            CharSequence charSequence = "★打点发起失败，备课材料已删除";
            SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
            setImageSpan(charSequence, style, R.drawable.bg_hint_warning, "★");
            style.setSpan(getForegroundColorSpan(R.color.white), 1, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(getForegroundColorSpan(R.color.color_f56c6c), 3, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(getForegroundColorSpan(R.color.color_B3FFFFFF ), 7, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            setText(style);
        }

    }

    /**
     * A wrapper around an inflated marker layout that is not itself a View. It delegates
     * visibility, parent and layout params to contentView, and measures it by hand because it is
     * placed before any layout pass. progress holds the marker offset, which is also its key in
     * bubbles.
     */
    private class BubbleView implements View.OnClickListener {
        View contentView;
        ImageView dotView;
        ImageView dotSecondView;
        ImageView dotThirdView;
        LinearLayout llBg;
        Context mContext;
        boolean hasQuestion;
        boolean hasRest;
        View dotWhite;
        int type = -1;
        int questionType = -1;
        int progress;

        /**
         * One-icon layout, with no question and no rest.
         */
        public BubbleView(Context context, int type, int progress) {
            this.mContext = context;
            init(type);
            this.type = type;
            hasQuestion = false;
            this.progress = progress;
        }

        /**
         * Two-icon layout. createBubbleView also uses it for rest-only markers with HAVE_REST as
         * questionType, so such a bubble has hasQuestion true and hasRest false.
         */
        public BubbleView(Context context, int type, int questionType, int progress) {
            this.mContext = context;
            init(type, questionType);
            this.type = type;
            this.questionType = questionType;
            hasQuestion = true;
            this.progress = progress;
        }

        /**
         * Three-icon layout. The value of the hasRest argument is not read; the field is always
         * set to true.
         */
        public BubbleView(Context context, int type, int questionType,int hasRest, int progress) {
            this.mContext = context;
            initWithRest(type, questionType);
            this.type = type;
            this.questionType = questionType;
            this.hasRest = true;
            hasQuestion = true;
            this.progress = progress;
        }

        private void initWithRest(int type, int questionType) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dot_thrid, null);
            dotView = contentView.findViewById(R.id.iv_top);
            dotView.setImageResource(icons.get(type));
            dotSecondView = contentView.findViewById(R.id.iv_medium);
            dotSecondView.setImageResource(icons.get(questionType));
            dotThirdView = contentView.findViewById(R.id.iv_bottom);
            dotThirdView.setImageResource(icons.get(HAVE_REST));
            llBg = contentView.findViewById(R.id.ll_bg);
            llBg.setOnClickListener(this);
            dotWhite = contentView.findViewById(R.id.dot_white);
        }

        private void init(int type) {
            this.contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dot_single, null);
            dotView = contentView.findViewById(R.id.iv_top);
            dotView.setImageResource(icons.get(type));
            llBg = contentView.findViewById(R.id.ll_bg);
            llBg.setOnClickListener(this);
            dotWhite = contentView.findViewById(R.id.dot_white);
        }

        private void init(int type, int questionType) {
            this.contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dot_double, null);
            dotView = contentView.findViewById(R.id.iv_top);
            dotView.setImageResource(icons.get(type));
            dotSecondView = contentView.findViewById(R.id.iv_bottom);
            dotSecondView.setImageResource(icons.get(questionType));
            llBg = contentView.findViewById(R.id.ll_bg);
            llBg.setOnClickListener(this);
            dotWhite = contentView.findViewById(R.id.dot_white);
        }

        /**
         * Background length follows the icon count: short for one icon, long for two, very long
         * for three. It is green when selected and gray otherwise, and isHide hides the white dot.
         */
        public void setSelect(boolean isSelect, boolean isHide) {
            if (isSelect) {
                if (hasQuestion && hasRest) {
                    llBg.setBackgroundResource(R.drawable.bg_gradient_green_very_long);
                } else if (!hasQuestion && !hasRest) {
                    llBg.setBackgroundResource(R.drawable.bg_gradient_green_short);
                } else  {
                   llBg.setBackgroundResource(R.drawable.bg_gradient_green_long);
                }
            } else {
                if (hasQuestion && hasRest) {
                    llBg.setBackgroundResource(R.drawable.bg_gradient_gray_very_long);
                } else  if (!hasQuestion && !hasRest) {
                    llBg.setBackgroundResource(R.drawable.bg_gradient_gray_short);
                } else  {
                    llBg.setBackgroundResource(R.drawable.bg_gradient_gray_long);
                }
            }
            if (isHide) {
                dotWhite.setVisibility(INVISIBLE);
            } else {
                dotWhite.setVisibility(VISIBLE);
            }
        }

        public void setVisibility(int visibility) {
            if (contentView != null) {
                contentView.setVisibility(visibility);
            }
        }

        public ViewParent getParent() {
            if (contentView != null) {
                return contentView.getParent();
            }
            return null;
        }

        public float getMeasuredWidth() {
            if (contentView != null) {
                return measureView(contentView)[0];
            }
            return 0;
        }

        public float getWhiteDotHeight() {
            if (dotWhite != null) {
                return measureView(dotWhite)[1];
            }
            return 0;
        }

        /**
         * Measures a view that may not be laid out yet. The parent spec 0 is UNSPECIFIED, so a
         * match or wrap width is measured without limit while a positive width is exact. Height is
         * exact only for a positive fixed height. Every call measures again, so each width or
         * height query costs a measure pass.
         */
        public int[] measureView(View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                    0, lp.width);
            int lpHeight = lp.height;
            int childHeightSpec;
            if (lpHeight > 0) {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            view.measure(childWidthSpec, childHeightSpec);
            return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
        }

        public float getMeasuredHeight() {
            if (contentView != null) {
                return measureView(contentView)[1];
            }
            return 0;
        }

        public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            if (contentView != null) {
                contentView.setLayoutParams(layoutParams);
            }
        }

        /**
         * Tapping a bubble seeks the bar to the marker offset, then notifies the listener.
         * setProgress reports fromUser false, so the launch checks in onProgressChanged run as
         * they do for playback.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_bg && mOnDotClickListener != null) {
                setProgress(progress);
                mOnDotClickListener.onDotClick(progress);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        public int getType() {
            return type;
        }

        public int getQuestionType() {
            return questionType;
        }

        public int getProgress() {
            return progress;
        }
    }

    /**
     * Bubbles keyed by marker offset. SparseArray keeps keys ascending, so the loops in
     * onProgressChanged visit markers from earliest to latest.
     */
    SparseArray<BubbleView> bubbles = new SparseArray<>();

    /**
     * External listener. The bar registers itself as the SeekBar listener and forwards each
     * callback to this one.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener;
    /**
     * Track geometry in window coordinates, set by locatePositionInWindow. mRowX is the left end
     * of the track, mRowY its vertical centre, and mTrackLength the width between paddings.
     */
    private float mRight;
    private float mLeft;
    private float mRowX;
    private float mRowY;
    private float mTrackLength;
    OnDotClickListener mOnDotClickListener;
    OnDotStatusListner mOnDotStatusListner;
    /**
     * Reused buffer for getLocationInWindow.
     */
    int[] mPoint = new int[2];
    /**
     * The last visibility from onVisibilityChanged. GONE stops highlighting and moves the hint to
     * the bottom corner.
     */
    int visibility = View.VISIBLE;
    /**
     * The smallest bubble top margin seen so far, used to place the hint above the highest bubble.
     * MAX_VALUE means no bubble has been placed yet.
     */
    int hintViewTopMargin = Integer.MAX_VALUE;
    /**
     * HintView.type of the last measured hint; a different type triggers a re-measure.
     */
    int hintType = -1;
    /**
     * The lead-in window in progress units before and after a marker. It is also the span from 0
     * in which dotting is reported as not allowed.
     */
    public static final int START_TIME_DOT = 5000;
    private static final int DOT_SECTION = START_TIME_DOT;
    /**
     * Marker data, kept sorted by DotTask.sortList. It may hold entries that have no bubble
     * (useType 1).
     */
    List<MarkpointRes> mDotBeanList = new ArrayList<>();
    private boolean isTouchToSeek = true;
    /**
     * Gates log(); when false, debug output is skipped.
     */
    boolean isDebug = false;
    private boolean isSync = false;
    private HintView hintView;
    private boolean isShowHint = false;
    /**
     * lastPreDot holds the bucket of the last onPreInitateDot call, so that callback fires once
     * per bucket. lastDot holds the progress of the last launch, or -1.
     */
    private int lastPreDot = -1;
    private int lastDot = -1;
    /**
     * Pending hint content: countdown seconds (or OPERATE_SUCCESSFUL) and the marker.
     * onProgressChanged and the decline link write it, and HintView.update consumes it.
     */
    Pair<Integer, MarkpointRes> mPair;

    public void setSync(boolean sync) {
        isSync = sync;
    }

    /**
     * Turning hints off hides the view at once. Turning them on shows nothing until the next
     * progress change.
     */
    public void setShowHint(boolean showHint) {
        if (!showHint) {
            if (hintView != null) {
                hintView.setVisibility(GONE);
            }
        }
        isShowHint = showHint;
    }

    /**
     * Sets each flag to false but keeps the keys, so all declined markers can launch again.
     */
    public void resetNotInitateDot() {
        int size = notInitateDots.size();
        for (int i = 0; i < size; i++) {
            int key = notInitateDots.keyAt(i);
            notInitateDots.put(key, false);
        }
    }

    public void hideHint() {
        if (hintView != null) {
            hintView.setVisibility(GONE);
        }
    }

    /**
     * Only the two-argument constructor calls init. Bars built with the other constructors do not
     * receive SeekBar progress callbacks in onProgressChanged unless a listener is set elsewhere.
     */
    public DotBubbleSeekBar(Context context) {
        super(context);
    }

    public DotBubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DotBubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        setOnSeekBarChangeListener(this);
    }

    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener onProgressChangeListener) {
        mSeekBarChangeListener = onProgressChangeListener;
    }

    public void setTouchToSeek(boolean touchToSeek) {
        isTouchToSeek = touchToSeek;
    }

    /**
     * Replaces all markers. It detaches old bubbles, clears declined flags and the hint, then
     * builds a bubble for each entry except those with useType 1. The caller's list object is
     * kept, not copied, so later add and update calls change it. Bubbles are attached on the next
     * layout, which requestLayout schedules.
     */
    public void setDotBeanList(List<MarkpointRes> dotBeanList) {
        HLog.d(TAG, "last setDotList size: " + this.mDotBeanList.size() + "\n 打点数据：" + (dotBeanList == null ? " null" : dotBeanList.toString()));
        remoAllBubbleView();
        bubbles.clear();
        notInitateDots.clear();
        hideHint();

        // A null list empties the data and reports size 0.
        if (dotBeanList == null) {
            this.mDotBeanList.clear();
            if (mOnDotStatusListner != null) {
                mOnDotStatusListner.onDotSizeChange(0);
            }
            return;
        }
        mDotBeanList = dotBeanList;
        for (MarkpointRes markpointRes : mDotBeanList) {
            if (markpointRes.getUseType() == 1) {
                continue;
            }

            bubbles.put(markpointRes.getOffset(), createBubbleView(markpointRes));
        }
        DotTask.sortList(mDotBeanList);
        requestLayout();
        if (mOnDotStatusListner != null) {
            mOnDotStatusListner.onDotSizeChange(mDotBeanList.size());
        }
    }

    /**
     * Bucket index used for all marker matching: progress 12345 gives 123.
     */
    public int getUnitSecond(int progress) {
        return progress / 100;
    }

    /**
     * Setting lastDot to the new offset keeps onProgressChanged from launching the marker just
     * added while progress stays within 100 of it. Unlike setDotBeanList, useType is not checked
     * here.
     */
    public void addDotIcon(MarkpointRes markpointRes) {
        HLog.d(TAG, "addDotIcon,list size:" + mDotBeanList.size() + "offset: " + markpointRes.getOffset());
        lastDot = markpointRes.getOffset();
        mDotBeanList.add(markpointRes);
        DotTask.sortList(mDotBeanList);
        bubbles.put(markpointRes.getOffset(), createBubbleView(markpointRes));
        requestLayout();
        if (mOnDotStatusListner != null) {
            mOnDotStatusListner.onDotSizeChange(mDotBeanList.size());
        }
    }

    /**
     * Replaces the first entry with the same offset, or appends if there is none, then rebuilds
     * its bubble. The size listener is not notified.
     */
    public void updateDotIcon(MarkpointRes markpointRes) {
        Iterator<MarkpointRes> iterator = mDotBeanList.iterator();
        while (iterator.hasNext()) {
            MarkpointRes i = iterator.next();
            if (i.getOffset() == markpointRes.getOffset()) {
                iterator.remove();
                break;
            }
        }
        mDotBeanList.add(markpointRes);
        DotTask.sortList(mDotBeanList);
        BubbleView old = bubbles.get(markpointRes.getOffset());
        if (old != null && old.getParent() != null) {
            ViewUtil.removeFromParent(old.contentView);
        }
        bubbles.put(markpointRes.getOffset(), createBubbleView(markpointRes));
        requestLayout();
    }

    /**
     * Chooses the layout by content. Attachments plus rest give three icons (event, file, rest),
     * attachments alone give two (event, file), rest alone gives two (event, rest), and otherwise
     * one. Only the presence of attachments matters here, not their status.
     */
    private BubbleView createBubbleView(MarkpointRes markpointRes) {

        BubbleView bubbleView;
        if (markpointRes.getCwpMarkAttacthmentResList() != null && markpointRes.getCwpMarkAttacthmentResList().size() > 0 && markpointRes.isHasRest()) {
            bubbleView = new BubbleView(getContext(), markpointRes.getEventType(),DotBubbleSeekBar.TYPE_FILE,DotBubbleSeekBar.HAVE_REST, markpointRes.getOffset());
        } else if (markpointRes.getCwpMarkAttacthmentResList() != null && markpointRes.getCwpMarkAttacthmentResList().size() > 0) {
            bubbleView = new BubbleView(getContext(), markpointRes.getEventType(), DotBubbleSeekBar.TYPE_FILE, markpointRes.getOffset());
        } else if (markpointRes.isHasRest()) {
            bubbleView = new BubbleView(getContext(), markpointRes.getEventType(),DotBubbleSeekBar.HAVE_REST, markpointRes.getOffset());

        } else {
            bubbleView = new BubbleView(getContext(), markpointRes.getEventType(), markpointRes.getOffset());
        }
        return bubbleView;
    }

    /**
     * Finds the offset of the last entry whose id equals dotId and removes that bubble. The entry
     * stays in mDotBeanList, whose size is what gets reported.
     */
    public void removeDotIcon(String dotId) {
        int key = 0;
        for (MarkpointRes markpointRes : mDotBeanList) {
            if (markpointRes.getCwpMarkpointId().equals(dotId)) {
                key = markpointRes.getOffset();
            }
        }

        BubbleView remove = bubbles.get(key);

        if (remove != null && remove.getParent() != null) {
            ViewUtil.removeFromParent(remove.contentView);
        }
        bubbles.remove(key);
        requestLayout();
        if (mOnDotStatusListner != null) {
            mOnDotStatusListner.onDotSizeChange(mDotBeanList.size());
        }
    }

    public List<MarkpointRes> getDotBeanList() {
        return mDotBeanList;
    }


    /**
     * Removes every bubble but keeps the marker data.
     */
    public void clearDotIcon() {
        remoAllBubbleView();
        bubbles.clear();
        requestLayout();
        if (mOnDotStatusListner != null) {
            mOnDotStatusListner.onDotSizeChange(mDotBeanList.size());
        }

    }

    private void log(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Bubbles live in the activity's content view, not in this view, so they must be removed
     * explicitly when the bar goes GONE. The hint is then repositioned for the new visibility.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        log("visible:" + visibility);
        if (visibility == GONE) {
            hideBubble();
        }
        this.visibility = visibility;
        showHintView();
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Attaches each bubble without a parent to the current activity's content view and positions
     * it over its offset. Bubbles already attached are not repositioned here.
     */
    private void showBubble() {
        if (bubbles == null) {
            return;
        }
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            int progress = bubbles.keyAt(i);
            BubbleView bubbleView = bubbles.valueAt(i);
            if (bubbleView.getParent() == null) {
                ViewGroup view = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bubbleView.setVisibility(VISIBLE);
                ViewUtil.addView(view, bubbleView.contentView, ViewUtil.ViewLevel.MEDIUM);

                log("progress: " + progress + "max: " + getMax());
                log("rowX: " + mRowX + "rowY: " + mRowY);
                log("bubbleView.getWidth " + bubbleView.getMeasuredWidth());
                log("bubbleView.getHeight " + bubbleView.getMeasuredHeight());
                log("getMeasuredWidth " + getMeasuredWidth());
                log("getWidth " + getWidth());


                // Centres the bubble over its offset. With mRowX 100, track 800, max 60000, offset
                // 30000 and width 40, leftMargin is (int)(100 + 400 - 20 + 0.5) = 480.
                layout.leftMargin = (int) (mRowX + (float) progress/ (float) getMax() * mTrackLength - bubbleView.getMeasuredWidth() / 2 + 0.5f);
                // The bubble's bottom lands half a white-dot height below mRowY, so its white dot
                // is centred on the track's vertical centre.
                layout.topMargin = (int) (mRowY - bubbleView.getMeasuredHeight() + bubbleView.getWhiteDotHeight() / 2 + 0.5f);
                if(layout.topMargin < hintViewTopMargin){
                    hintViewTopMargin = layout.topMargin;
                }
                log("layout.x: " + layout.leftMargin + "layout.y: " + layout.topMargin);
                bubbleView.setLayoutParams(layout);
                // Passing fromUser true re-applies highlighting and the hint without the
                // listener's pre-launch and launch callbacks, which require fromUser false.
                onProgressChanged(this, getProgress(), true);
            }

        }
        // With no bubbles, progress handling still runs once so that dot status and the hint are
        // refreshed.
        if (bubbles.size() == 0) {
            onProgressChanged(this, getProgress(), true);
        }

    }


    /**
     * Selects the bubbles in the same bucket as progress and deselects the rest. A selected bubble
     * is brought to the front, and its white dot is hidden when isHide is true.
     */
    private void setHighLightDot(int progress, boolean isHide) {
        if (visibility == GONE) {
            return;
        }
        for (int i = 0; i < bubbles.size(); i++) {
            int index = bubbles.keyAt(i);
            BubbleView bubbleView = bubbles.valueAt(i);

            if (getUnitSecond(index) == getUnitSecond(progress)) {
                log("高亮 progress: " + progress);
                bubbleView.setSelect(true, isHide);
                bringViewToFront(bubbleView.contentView);

            } else {
                bubbleView.setSelect(false, false);
            }
        }
    }

    /**
     * A view without layout params has not been positioned yet, so the call retries every 100 ms
     * until it has. The params are read before removal and set again after re-adding, which keeps
     * the bubble's position.
     */
    private void bringViewToFront(View view) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            postDelayed(() -> bringViewToFront(view), 100);
            return;
        }
        ViewUtil.removeFromParent(view);

        ViewGroup parent = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        ViewUtil.addView(parent, view, ViewUtil.ViewLevel.MEDIUM);
        view.setLayoutParams(layoutParams);
        view.setVisibility(VISIBLE);
    }

    private void hideBubble() {
        HLog.d(TAG, "隐藏dotbubble " + (bubbles == null ? "0" : bubbles.size()));
        if (bubbles == null) {
            return;
        }
        remoAllBubbleView();

    }

    /**
     * Detaches bubbles but keeps them in bubbles, so the next showBubble reattaches them.
     */
    private void remoAllBubbleView() {
        for (int i = 0; i < bubbles.size(); i++) {
            BubbleView bubbleView = bubbles.valueAt(i);
            bubbleView.setVisibility(GONE);
            if (bubbleView.getParent() != null) {
                ViewUtil.removeFromParent(bubbleView.contentView);
            }
        }
    }


    /**
     * Recomputes track geometry on each layout and then attaches pending bubbles. For example, a
     * 900px bar with 50px side paddings at window x 20 gives mTrackLength 800 and mRowX 70.
     */
    private void locatePositionInWindow() {
        getLocationInWindow(mPoint);
        mLeft = getPaddingLeft();
        mRight = getWidth() - getPaddingRight();
        mTrackLength = mRight - mLeft;
        mRowX = mPoint[0] + mLeft;
        mRowY = mPoint[1] + getHeight() / 2;
        log("mTrackLength: " + mTrackLength);

            showBubble();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        locatePositionInWindow();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * When touch seeking is disabled, touches are not consumed, so they reach the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchToSeek) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mSeekBarChangeListener != null) {
            mSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
        log(" progress: " + progress  + "fromUser:" + fromUser);
        setHighLightDot(progress, true);
        setCanDotStatusCallback(progress, true);

        // Reports whether dotting is allowed. The report is true for each bubble whose
        // ±DOT_SECTION window misses progress, and false at the first window that contains it,
        // where the loop stops. For progress 9000 and markers at 2000 and 12000, it reports true
        // (outside 0..7000) and then false (inside 7000..17000).
        for (int i = 0; i < bubbles.size(); i++) {
            int pg = bubbles.keyAt(i);
            int startTime = pg - DOT_SECTION;
            if (startTime < 0) {
                startTime = 0;
            }

            int endTime = pg + DOT_SECTION;
            if (endTime > getMax()) {
                endTime = getMax();
            }

            if (progress < startTime || progress > endTime) {
                setCanDotStatusCallback(progress, true);
                continue;
            }
            setCanDotStatusCallback(progress, false);
            break;
        }

        // The first START_TIME_DOT units are always reported as not allowed, after whatever the
        // loop reported.
        if (progress >= 0 && progress <= START_TIME_DOT) {
            setCanDotStatusCallback(progress, false);
        }

        // Goes through markers in ascending offset order and stops at the first whose lead-in or
        // arrival bucket contains progress.
        for (int i = 0; i < bubbles.size(); i++) {

            int pg = bubbles.keyAt(i);
            int startTime = pg - DOT_SECTION;
            if (startTime < 0) {
                startTime = 0;
            }

            boolean isConsumed = false;
            // Lead-in: the bucket lies strictly after the bucket of offset minus 5000 and strictly
            // before the offset's bucket. For a marker at 12000, progress 9000 (bucket 90, between
            // 70 and 120) qualifies and gives a countdown of getSecond(3000) = 3.
            if (getUnitSecond(progress) > getUnitSecond(startTime) && getUnitSecond(progress) < getUnitSecond(pg)) {

                // Fires once per bucket, and only when fromUser is false.
                if (mOnDotStatusListner != null && (getUnitSecond(progress) != lastPreDot) && !fromUser) {
                    // isInitate ends false if any marker in this bucket is flagged in
                    // notInitateDots, and true otherwise.
                    boolean isInitate = true;
                    for (MarkpointRes mark : mDotBeanList) {
                        if (getUnitSecond(mark.getOffset()) == getUnitSecond(pg)) {
                            isInitate = notInitateDots.get(mark.getOffset());
                            if (isInitate) {
                                isInitate = false;
                                break;
                            } else {
                                isInitate = true;
                            }
                        }
                    }
                    mOnDotStatusListner.onPreInitateDot(progress, getSecond(pg - progress), isInitate);
                    lastPreDot = getUnitSecond(progress);
                }

                // Each unflagged marker in the bucket overwrites mPair, so the hint shows the last
                // one in list order.
                for (MarkpointRes markpointRes : mDotBeanList) {
                    if (getUnitSecond(markpointRes.getOffset()) == getUnitSecond(pg)) {
                        if (!notInitateDots.get(markpointRes.getOffset())) {
                            int seconds = getSecond(pg - progress);
                            mPair = new Pair<>(seconds, markpointRes);
                            log("progress  预告seconds: " + seconds);
                            if (isShowHint) {
                                setHighLightDot(markpointRes.getOffset(), false);
                            }

                        }
                    }
                }
                isConsumed = true;
            }

            // Arrival: progress falls in the marker's own bucket.
            if (getUnitSecond(progress) == getUnitSecond(pg)) {
                log("发起打点 progress: " + progress + " pg:  " + pg);
                // Launches once per marker bucket, because lastDot blocks repeats while progress
                // stays in it. Only useType 0 entries go to onInitateDot, with the declined flag
                // as isShowConfirm.
                if (mOnDotStatusListner != null && getUnitSecond(pg) != getUnitSecond(lastDot) && !fromUser) {
                    for (MarkpointRes markpointRes : mDotBeanList) {
                        if (getUnitSecond(markpointRes.getOffset()) == getUnitSecond(pg)) {
                            log("progress 发起seconds: " + getSecond(pg - progress) + "isInitate: " + notInitateDots.get(markpointRes.getOffset()));
                            if (markpointRes.getUseType() == 0) {
                                mOnDotStatusListner.onInitateDot(progress, markpointRes, notInitateDots.get(markpointRes.getOffset()), markpointRes.isHasRest());
                            }

                        }
                    }
                    lastDot = progress;
                }
                isConsumed = true;

            }

            if (isConsumed) {
                break;
            }

        }
        // lastDot is dropped once progress moves more than 100 away, so the same marker can launch
        // again after a later seek back.
        if (Math.abs(lastDot - progress) > 100) {
            lastDot = -1;
        }
        // The hint is shown or hidden depending on whether mPair was set during this call.
        showHintView();

    }

    /**
     * Shows mPair through a lazily created HintView added to the activity's content view.
     * HintView.update clears mPair in most cases, so the hint stays up only while progress updates
     * keep refilling it.
     */
    private void showHintView() {
        if (!isShowHint) {
            return;
        }
        if (hintView == null) {
            hintView = new HintView(getContext());
        }
        if (mPair == null) {
            hideHint();
            return;
        }
        hintView.update();
        hintView.setVisibility(View.VISIBLE);
        if (hintView.getParent() == null) {
            log("textSize:" + hintView.getTextSize() + " text: " + hintView.getText());
            ViewUtil.addView((ViewGroup) AppManager.getAppManager().currentActivity().getContentView(), hintView, ViewUtil.ViewLevel.HIGH_2);
        }

        FrameLayout.LayoutParams lp;
        if (hintView.getLayoutParams() == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = (FrameLayout.LayoutParams) hintView.getLayoutParams();
        }
        // measure(0, 0) uses UNSPECIFIED specs, so the hint is sized to its text. It is skipped
        // when the variant is unchanged, which keeps the earlier size even if the count digits
        // change.
        if (hintView.type != hintType) {
            hintView.measure(0, 0);
            lp.width = hintView.getMeasuredWidth();
            lp.height = hintView.getMeasuredHeight();
            hintType = hintView.type;
            log("hintType:" + hintType + "width: " + lp.width + "height: " + lp.height);
        }

        // With the bar visible, the hint is right-aligned 9dp above the highest bubble, or above
        // the track centre when no bubble has been placed. Otherwise it sits in the bottom-right
        // corner, 12dp from the bottom and right edges.
        if (visibility == View.VISIBLE) {
            lp.gravity = Gravity.RIGHT;
            if(hintViewTopMargin != Integer.MAX_VALUE){
                lp.topMargin = hintViewTopMargin - lp.height - DensityUtil.dp2px(9);
            } else {
                lp.topMargin = (int) (mRowY - lp.height - DensityUtil.dp2px(9) + 0.5f);
            }

        } else {
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            lp.bottomMargin = DensityUtil.dp2px(12);
        }
        lp.rightMargin = DensityUtil.dp2px(12);
        hintView.setLayoutParams(lp);
    }

    private void setCanDotStatusCallback(int progress, boolean isCanDot) {
        if (mOnDotStatusListner != null) {
            mOnDotStatusListner.onProgressDotStatus(progress, isCanDot);
        }
    }

    // Converts milliseconds to seconds, rounding up
    private int getSecond(int progress) {

        // 2500 gives 2.5 + 0.99 = 3.49, truncated to 3, while 2000 gives 2. A remainder under 10
        // is dropped, so 2005 also gives 2.
        double sec = progress * 1.000 / 1000f;
        return (int) (sec + 0.99f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Clearing lastDot at the start of a drag lets a marker launch again after the drag.
        lastDot = -1;
        if (mSeekBarChangeListener != null) {
            mSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mSeekBarChangeListener != null) {
            mSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
        // Sensors Data records the seek bar release as a click.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }


    interface OnDotClickListener {
        void onDotClick(int progress);
    }

    /**
     * Listener with empty default methods, so subclasses override only the callbacks they need.
     * The methods are package-private, so an overriding subclass must be in this package.
     */
    public static class OnDotStatusListner {
        void onProgressDotStatus(int progress, boolean isCanDot) {

        }

        void onDotSizeChange(int size) {

        }

        void onPreInitateDot(int progress, int seconds, boolean isInitate) {

        }

        void onInitateDot(int progress, MarkpointRes markpointRes, boolean isShowConfirm, boolean hasRest) {

        }
    }

    public void setOnDotClickListener(OnDotClickListener onDotClickListener) {
        mOnDotClickListener = onDotClickListener;
    }

    public void setOnDotStatusListner(OnDotStatusListner onDotStatusListner) {
        mOnDotStatusListner = onDotStatusListner;
    }
}
