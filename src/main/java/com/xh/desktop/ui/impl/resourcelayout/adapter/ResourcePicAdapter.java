/*
 * Shows a grid of image paths followed by one footer row, lets the user pick up to a maximum
 * number of images in order, and shows load status in the footer. Selection lives in
 * mSelectedImageList: a bind shows each image's position in that list, and once the list is full
 * it disables and shades the unselected images. Taps are ignored until the row's image has loaded,
 * and a long-lived FootHolder reference lets setLoad update the footer text. When loading ends,
 * the footer collapses after a delay.
 */
package com.xh.desktop.ui.impl.resourcelayout.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.RotateTransformation;
import com.xh.common.log.HLog;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;
import com.xh.tea.manager.DialogFragmentManager;

import java.util.ArrayList;
import java.util.List;

public class ResourcePicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer status codes passed to setLoad; setTipStatus maps each one to its tip text.
     */
    public final static int START_LOAD = 1;
    public final static int LOAD_FAIL = 2;
    public final static int LOAD_SUCCESS = 3;
    public final static int HAS_NO_MORE = 4;
    /**
     * View types returned by getItemViewType; only the last position uses footType.
     */
    private int normalType = 0; // 第一种ViewType，正常的item
    private int footType = 1; // 第二种ViewType，底部的加载提示 item
    private FootHolder mFootHolder;
    private Context mContext;
    private List<String> mStringList;
    private OnItemClickListener mItemClickListener;
    /**
     * Selection limit; bind and click both compare the selected count with it for equality.
     */
    private int mMaxSelectedCount = 5;
    /**
     * Selected paths in the order they were picked; an item's index plus one is the number shown
     * on its badge.
     */
    private ArrayList<String> mSelectedImageList = new ArrayList<>();
    /**
     * Last status applied to the footer; setLoad uses it to drop load-more updates unless a load
     * is in progress.
     */
    private int loadStatus;
    private ValueAnimator loadDismissAnim;
    /**
     * Full footer height read from the dp_60 dimension; it is restored before each new status is
     * shown.
     */
    private int loadHeight;
    /**
     * Pending delayed collapse of the footer, kept so a newer status can cancel it.
     */
    private Runnable loadDismissRunnable;

    public ResourcePicAdapter(Context Context, List<String> stringList) {
        mContext = Context;
        mStringList = stringList;
        loadHeight = (int) mContext.getResources().getDimension(R.dimen.dp_60);
    }

    public void setStringList(List<String> stringList) {
        this.mStringList = stringList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so 4 paths give 5 items with the footer at position
        // 4. A null list gives 0 items and no footer.
        return mStringList != null ? mStringList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so normal rows never index past mStringList.
        if(position == getItemCount()-1) {
            return footType;
        } else {
            return normalType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == normalType) {
            holder = new NormalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dialog_resource_pic_item, parent, false));
        } else {
            holder = new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.dialog_resource_rv_foot_view, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof NormalViewHolder){
            NormalViewHolder normalHolder = (NormalViewHolder)viewHolder;
            final String item = mStringList.get(position);
            normalHolder.setPosition(position);
            // Selected items show their pick order: the third path picked shows "3".
            if (mSelectedImageList.contains(item)) {
                int seq = mSelectedImageList.indexOf(item);
                normalHolder.imageCb.setText(seq + 1 + "");
                normalHolder.imageCb.setSelected(true);
                normalHolder.imageCb.setEnabled(true);
                normalHolder.simpleDraweeView.setEnabled(true);
                normalHolder.shadeFl.setVisibility(View.GONE);
            } else {
                normalHolder.imageCb.setSelected(false);
                normalHolder.imageCb.setText("");
                // When the selection is full, every unselected image is disabled and shaded, so
                // only deselection stays possible.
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
            // The load flag is reset before loading so that a recycled holder does not keep the
            // result from a previous image; the callbacks set it once Glide reports back.
            normalHolder.setIsLoadSuccess(false);
            SmartGlideUtil.getInstance().loadImage(item, new RotateTransformation(item),new ILoadResultObserver(){
                @Override
                public void onLoadFailed(String url) {
                    normalHolder.setIsLoadSuccess(false);
                }

                @Override
                public void onLoadSuccess(Bitmap bitmap,Object... obj) {
                    normalHolder.setIsLoadSuccess(true);
                }
            },normalHolder.simpleDraweeView);
        // BaseNoDoubleClickListener wraps the handler so taps arriving too close together are
        // dropped.
        normalHolder.itemView.setOnClickListener(new BaseNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    HLog.d("ResourcePicAdapter", "onNoDoubleClick: ");
                    // Blocks selection while the image has not loaded, and rebinds the row.
                    if (normalHolder.isInterceptItemClick()) {
                        return;
                    }
                    // The badge is toggled first, and the new state decides between adding and
                    // removing.
                    normalHolder.imageCb.setSelected(!normalHolder.imageCb.isSelected());
                    if (normalHolder.imageCb.isSelected()) {
                        // With max 5 and 5 already picked, a tap on an unselected image only flips
                        // the badge locally. The toast shows, and notifyItemChanged rebinds the
                        // row from mSelectedImageList, which turns the badge back off.
                        if (mSelectedImageList.size() == mMaxSelectedCount) {
                            ToastUtils.showShort(String.format("最多可选%d张图片", mMaxSelectedCount));
                            notifyItemChanged(normalHolder.getAdapterPosition());
                            return;
                        }
                        mSelectedImageList.add(item);
                        // A full rebind is needed because adding or removing one path shifts the
                        // badge numbers of the others and can change the full-selection shading on
                        // every row.
                        notifyDataSetChanged();
                    } else {
                        mSelectedImageList.remove(item);
                        notifyDataSetChanged();
                    }
                    if (mItemClickListener != null) {
                        // The listener runs after the list changes and receives the path and
                        // current adapter position.
                        mItemClickListener.itemClick(item, normalHolder.getAdapterPosition());
                    }
                }
            });

            normalHolder.flPreViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview area opens a full preview of the image instead of toggling
                    // selection.
                    DialogFragmentManager.getInstance().showImagePreViewDialog(item,false,"",false,0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }else{
            // Keeps the most recently bound footer holder so setLoad can change its text outside
            // of binding.
            mFootHolder = (FootHolder)viewHolder;

        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tips = itemView.findViewById(R.id.tips);

        }
    }

    /**
     * isLoadMore 为 true 时，只在正在加载的状态下更新提示
     */
    public void setLoad(int status, boolean isLoadMore, boolean loadSuccessScrollToBottom, RecyclerView recyclerView) {
        // Does nothing until the footer has been bound at least once.
        if(mFootHolder == null) {
            return;
        }
        // A load-more update only applies while a load is in progress. For example, after
        // HAS_NO_MORE has been shown, a later load-more status is ignored until START_LOAD is set
        // again without the isLoadMore flag.
        if(isLoadMore && loadStatus != START_LOAD) {
            return;
        }

        loadStatus = status;
        setTipStatus(mFootHolder, status);

        // Scrolls to the last position, which is the footer row.
        if (loadSuccessScrollToBottom) {
            recyclerView.smoothScrollToPosition(getItemCount() - 1);
        }
    }

    private void setTipStatus(FootHolder mFootHolder, int status) {
        boolean showDelay = false;
        // Cancels any running collapse and any pending delayed collapse, then restores the full
        // height, so each new status starts fully visible.
        if(loadDismissAnim != null && loadDismissAnim.isRunning()) {
            loadDismissAnim.cancel();
        }
        if(loadDismissRunnable != null) {
            Utils.sHandler.removeCallbacks(loadDismissRunnable);
            loadDismissRunnable = null;
        }
        setLoadHeight(mFootHolder.itemView, loadHeight);
        // Status values other than the four constants leave the text unchanged and never schedule
        // a collapse.
        switch (status) {
            case START_LOAD:
                mFootHolder.tips.setText("正在加载更多...");
                showDelay = false;
                break;
            case LOAD_FAIL:
                mFootHolder.tips.setText("加载失败...");
                showDelay = true;
                break;
            case LOAD_SUCCESS:
                mFootHolder.tips.setText("加载成功");
                showDelay = true;
                break;
            case HAS_NO_MORE:
                mFootHolder.tips.setText("没有更多数据了");
                showDelay = true;
                break;
        }
        // Every end state (fail, success, no more) collapses the footer 500 ms later; START_LOAD
        // stays shown. The runnable clears its own field before it animates, so a later
        // setTipStatus will not try to remove a callback that has already run.
        if(showDelay) {
            // 加载结束后，延时收起提示
            loadDismissRunnable = ()-> {
                loadDismissRunnable = null;
                showDismissAnim(mFootHolder.itemView);
            };
            Utils.sHandler.postDelayed(loadDismissRunnable, 500);
        }
    }

    private void showDismissAnim(View itemView) {
        if(loadDismissAnim != null && loadDismissAnim.isRunning()) {
            loadDismissAnim.cancel();
        }

        // 往上收起到高度 1
        loadDismissAnim = ValueAnimator.ofInt(itemView.getHeight(), 1);
        loadDismissAnim.setDuration(300);
        loadDismissAnim.addUpdateListener((animator)->{
            int value = (Integer) animator.getAnimatedValue();
            setLoadHeight(itemView, value);
        });
        loadDismissAnim.start();
    }

    private void setLoadHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Changing height through the layout params and setting them again triggers a new layout
        // at that size.
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    class NormalViewHolder extends  RecyclerView.ViewHolder {
        ImageView simpleDraweeView;
        View shadeFl;
        TextView imageCb;
        RelativeLayout rlLoadingParent;
        FrameLayout flPreViewLayout;
        View itemView;
        int position;
        boolean isLoadSuccess;

        NormalViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            shadeFl = itemView.findViewById(R.id.image_gallery_fl);
            simpleDraweeView = itemView.findViewById(R.id.image_gallery_image_view);
            imageCb = itemView.findViewById(R.id.image_gallery_selected_tv);
            rlLoadingParent = itemView.findViewById(R.id.rl_loading_parent);
            flPreViewLayout = itemView.findViewById(R.id.fl_preview_layout);
        }

        /**
         * Uses the position stored at bind time. An image that failed or is still loading blocks
         * the tap and asks for a rebind of that row, which starts the image load again.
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


        void setPosition(int position) {
            this.position = position;
        }

        void setIsLoadSuccess(boolean isLoadSuccess) {
            this.isLoadSuccess = isLoadSuccess;
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public ResourcePicAdapter setMaxSelectedCount(int maxSelectedCount) {
        mMaxSelectedCount = maxSelectedCount;
        return this;
    }


    /**
     * Returns the adapter's own list, so changes made by the caller affect what is shown at the
     * next bind.
     */
    public ArrayList<String> getSelectedImageList() {
        return mSelectedImageList;
    }

    /**
     * A null argument becomes an empty list, so the bind and click code can always use
     * mSelectedImageList.
     */
    public ResourcePicAdapter setSelectedImageList(ArrayList<String> selectedImageList) {
        mSelectedImageList = selectedImageList;
        if (mSelectedImageList == null)
            mSelectedImageList = new ArrayList<>();
        notifyDataSetChanged();
        return this;
    }

    public interface OnItemClickListener {
        void itemClick(String path, int position);
    }


}
