/*
 * Drives a multi-select image grid whose last row is a footer that shows load-more status. Each
 * normal row loads a local image path through Glide, and only rows whose image loaded can be
 * toggled. mSelectedImageList keeps selection order, which gives each selected image its numbered
 * badge. Once mMaxSelectedCount paths are selected, every other row is disabled and shaded.
 * setLoad changes the footer text; the three end states then shrink the footer after a delay, and
 * the next status restores its full height.
 */
package com.xh.smartclasstch.desktop.ui.impl.resourcelayout.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.RotateTransformation;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择适配器，多选，数据展示用RecycleView
 */
public class ResourcePicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mItemClickListener;
    private int normalType = 0;
    //foot view
    private int footType = 1;
    // 状态
    public static final int START_LOAD = 1;
    /**
     * These status codes are passed to setLoad. START_LOAD keeps the footer showing, while the
     * other three make it shrink after a delay.
     */
    public static final int LOAD_FAIL = 2;
    public static final int LOAD_SUCCESS = 3;
    public static final int HAS_NO_MORE = 4;
    private ValueAnimator loadDismissAnim;
    private Runnable mDismissRunnable;
    /**
     * The footer's current status. It starts at 0, which matches none of the constants, so setLoad
     * calls with anim true are ignored until a call with anim false sets a status.
     */
    private int loadStatus;
    /**
     * This holder stays null until the footer row is first bound, and setLoad does nothing before
     * then.
     */
    private FootHolder mFootHolder;
    /**
     * The footer's full height in pixels, read once from a dimension resource. setTipStatus
     * restores it before showing any new status.
     */
    private int loadHeight;
    /**
     * 所有图片list
     */
    private List<String> mStringList;
    private Context mContext;
    /**
     * 最多可选图片数
     */
    private int mMaxSelectedCount = 3;
    /**
     * 选中的图片 list
     */
    private ArrayList<String> mSelectedImageList = new ArrayList<>();

    public ResourcePicAdapter(Context pContext, List<String> pStringList) {
        mContext = pContext;
        mStringList = pStringList;
        loadHeight = (int) pContext.getResources().getDimension(R.dimen.dp_60);
    }

    public void setStringList(List<String> pStringList) {
        mStringList = pStringList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row is added for the footer, so 4 paths give 5 rows with the footer at position 4. A
        // null list gives 0 rows, which means no footer either.
        return mStringList == null ? 0 : mStringList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return footType;
        } else {
            return normalType;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            return new NormalViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_resource_pic_item, parent, false));
        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_resource_rv_foot_view, null);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NormalViewHolder) {
            final NormalViewHolder normalHolder = (NormalViewHolder) holder;
            final String item = mStringList.get(position);
            normalHolder.setPosition(position);
            // The badge shows the 1-based place in selection order, so the third path selected
            // shows "3".
            if (mSelectedImageList.contains(item)) {
                int index = mSelectedImageList.indexOf(item);
                normalHolder.imageCb.setText(index + 1 + "");
                normalHolder.imageCb.setSelected(true);
                normalHolder.imageCb.setEnabled(true);
                normalHolder.simpleDraweeView.setEnabled(true);
                normalHolder.shadeFl.setVisibility(View.GONE);
            } else {
                normalHolder.imageCb.setSelected(false);
                normalHolder.imageCb.setText("");
                // When the selection is full, every unselected row is shaded and disabled so no
                // further picks can be made.
                if (mSelectedImageList.size() == mMaxSelectedCount) {
                    normalHolder.imageCb.setEnabled(false);
                    normalHolder.simpleDraweeView.setEnabled(false);
                    normalHolder.shadeFl.setVisibility(View.VISIBLE);
                } else {
                    normalHolder.imageCb.setEnabled(true);
                    normalHolder.simpleDraweeView.setEnabled(true);
                    normalHolder.shadeFl.setVisibility(View.GONE);
                }
            }
            normalHolder.imageCb.setVisibility(View.VISIBLE);

            File pdfFile = new File(item);
            // File.lastModified gives 0 for a missing file. Either way, putting the path and the
            // time together in the signature makes Glide load the image again after the file
            // changes instead of reusing the cached one.
            long lastModifyTime = pdfFile.lastModified();
            StringSignature signature = new StringSignature(item + lastModifyTime);
            // The flag is reset before each load so that a recycled holder cannot keep the success
            // from its previous item. Until the new image arrives, clicks on the row are
            // intercepted.
            normalHolder.setIsLoadSuccess(false);

            Glide.with(normalHolder.simpleDraweeView.getContext())
                    .load(item)
                    .asBitmap()
                    .placeholder(R.drawable.image_loading_icon)
                    .error(R.drawable.image_load_failed)
                    .signature(signature)
                    .transform(new RotateTransformation(mContext, item))
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            normalHolder.setIsLoadSuccess(false);
                            // Returning false in both callbacks lets Glide still apply the error
                            // or loaded image to the view itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            normalHolder.setIsLoadSuccess(true);
                            return false;
                        }
                    })
                    .centerCrop()
                    .into(normalHolder.simpleDraweeView);
            normalHolder.itemView.setOnClickListener(new BaseNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Log.d("ResourcePicAdapter", "onNoDoubleClick: ");
                    if (!normalHolder.isInterceptItemClick()) {
                        // The selected state is flipped first, and the new state decides whether
                        // this click is a select or a deselect.
                        normalHolder.imageCb.setSelected(!normalHolder.imageCb.isSelected());
                        //选中
                        if (normalHolder.imageCb.isSelected()) {
                            // With max 3 and 3 already chosen, the click is refused. Rebinding
                            // this row puts back the unselected look that was flipped above, and
                            // the listener is not told.
                            if (mSelectedImageList.size() == mMaxSelectedCount) {
                                ToastUtils.showShort(String.format("最多可选%d张图片", mMaxSelectedCount));
                                notifyItemChanged(normalHolder.getAdapterPosition());
                                return;
                            }
                            mSelectedImageList.add(item);
                            // The whole list is refreshed because every badge number and every
                            // shade depends on the full selection. Removing the first pick, for
                            // example, renumbers all the others.
                            notifyDataSetChanged();
                        }
                        //取消选中
                        else {
                            mSelectedImageList.remove(item);
                            notifyDataSetChanged();
                        }

                        // The listener hears only about accepted select or deselect clicks, after
                        // the selection list has already been updated.
                        if (mItemClickListener != null) {
                            mItemClickListener.itemClick(item,
                                    normalHolder.getAdapterPosition());
                        }
                    }
                }
            });
        } else {
            mFootHolder = (FootHolder) holder;
        }

    }

    /**
     * Ignores all calls until the footer has been bound. When anim is true, the change is applied
     * only while the current status is START_LOAD, so a later animated call cannot overwrite an
     * end status. When scroll is true, the view smooth-scrolls to the footer row.
     */
    public void setLoad(int status, boolean anim, boolean scroll, RecyclerView view) {
        if (mFootHolder == null) {
            return;
        }
        // 不展示动画的刷新状态，以及动画的状态都为START_LOAD的时候，屏蔽不关心的请求
        if (!anim || loadStatus == START_LOAD) {
            loadStatus = status;
            setTipStatus(mFootHolder, status);
            if (scroll) {
                view.smoothScrollToPosition(getItemCount() - 1);
            }
        }
    }

    /**
     * A pending dismiss and any running shrink animation are cancelled first, so an older status
     * cannot collapse the footer after a newer one is shown. The footer's height is restored
     * before the new text is set.
     */
    private void setTipStatus(FootHolder holder, int status) {
        boolean exist = false;
        if (mDismissRunnable != null) {
            Utils.sHandler.removeCallbacks(mDismissRunnable);
            mDismissRunnable = null;
        }
        if (loadDismissAnim != null && loadDismissAnim.isRunning()) {
            loadDismissAnim.cancel();
        }
        setLoadHeight(holder.itemView, loadHeight);
        // An unknown status changes no text and schedules no dismiss, but the footer's height is
        // still restored.
        switch (status) {
            case START_LOAD:
                holder.tips.setText("正在加载更多...");
                break;
            case LOAD_FAIL:
                holder.tips.setText("加载失败...");
                exist = true;
                break;
            case LOAD_SUCCESS:
                holder.tips.setText("加载成功");
                exist = true;
                break;
            case HAS_NO_MORE:
                holder.tips.setText("没有更多数据了");
                exist = true;
                break;
        }
        // For fail, success and no-more, the footer starts shrinking 500 ms after the text is
        // shown.
        if (exist) {
            mDismissRunnable = () -> showDismissAnim(holder.itemView);
            Utils.sHandler.postDelayed(mDismissRunnable, 500);
        }
    }

    private void showDismissAnim(final View foot) {
        if (loadDismissAnim != null && loadDismissAnim.isRunning()) {
            loadDismissAnim.cancel();
        }
        // Animates the footer from its current height down to 1 pixel over 300 ms, applying each
        // animated value through setLoadHeight.
        loadDismissAnim = ValueAnimator.ofInt(foot.getHeight(), 1);
        loadDismissAnim.setDuration(300);
        loadDismissAnim.addUpdateListener(animation -> setLoadHeight(foot, (Integer) animation.getAnimatedValue()));
        loadDismissAnim.start();
    }

    private void setLoadHeight(View v, int height) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = height;
        v.setLayoutParams(layoutParams);
    }

    class FootHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tips;

        public FootHolder(View pItemView) {
            super(pItemView);
            itemView = pItemView;
            tips = (TextView) pItemView.findViewById(R.id.tips);
        }
    }

    public void setItemClickListener(OnItemClickListener pItemClickListener) {
        mItemClickListener = pItemClickListener;
    }

    /**
     * Returns this so the call can be chained. It does not refresh the list, so rows already bound
     * keep their old enabled state until they are bound again.
     */
    public ResourcePicAdapter setMaxSelectedCount(int pMaxSelectedCount) {
        mMaxSelectedCount = pMaxSelectedCount;
        return this;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller change the
     * selection directly.
     */
    public ArrayList<String> getSelectedImageList() {
        return mSelectedImageList;
    }

    /**
     * Keeps the caller's list itself as the selection, turns null into an empty list, and redraws
     * every row so the badges and shading match.
     */
    public ResourcePicAdapter setSelectedImageList(ArrayList<String> selectedImageList) {
        mSelectedImageList = selectedImageList;
        if (mSelectedImageList == null) {
            mSelectedImageList = new ArrayList<>();
        }
        notifyDataSetChanged();
        return this;
    }

    public interface OnItemClickListener {
        void itemClick(String pUrl, int pPosition);
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView simpleDraweeView;
        TextView imageCb;
        View shadeFl;
        RelativeLayout rlLoadingParent;
        /**
         * This is the adapter position recorded at bind time, which isInterceptItemClick uses to
         * rebind this row.
         */
        int position;
        boolean isLoadSuccess;

        NormalViewHolder(View pItemView) {
            super(pItemView);
            itemView = pItemView;
            shadeFl = pItemView.findViewById(R.id.image_gallery_fl);
            simpleDraweeView = (ImageView) pItemView.findViewById(R.id.image_gallery_image_view);
            imageCb = (TextView) pItemView.findViewById(R.id.image_gallery_selected_tv);
            rlLoadingParent = (RelativeLayout) pItemView.findViewById(R.id.rl_loading_parent);
        }


        /**
         * While the image has not loaded, the row is rebound, which starts its Glide load again.
         * The click is reported as handled so the selection does not change.
         */
        boolean isInterceptItemClick() {
            if (!isLoadSuccess) {
                notifyItemChanged(position);
                Log.d("NormalViewHolder", "isInterceptItemClick:  LoadImageView.LoadType.LOAD_FAIL");
                return true;
            }
            Log.d("NormalViewHolder", "isInterceptItemClick: LOAD_Success");
            return false;
        }

        void setPosition(int pPosition) {
            position = pPosition;

        }

        void setIsLoadSuccess(boolean pIsLoadSuccess) {
            isLoadSuccess = pIsLoadSuccess;
        }
    }
}
