// Stand-in for the list-adapter library's BaseQuickAdapter (com.chad.library.adapter.base, 2.x API):
// a RecyclerView adapter over a list of items, bound by convert(holder, item), with header and
// footer rows, an empty view, row and child click listeners, load more and expandable rows.
// Adapter positions count the header row; positions handed to listeners and getItem are data
// positions.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;
    private SpanSizeLookup mSpanSizeLookup;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * Null until setLoadMoreView is called, so no load-more row ever shows before then; the
     * library starts with a SimpleLoadMoreView, so there a listener alone is enough.
     */
    private LoadMoreView mLoadMoreView;
    private boolean mLoadMoreEnable;
    private boolean mLoading;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /** The item at a data position, or null when there is none. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Takes the list as the adapter's data (an empty list for null) and restarts load more. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        // Redraws every row, unlike the library, which reports only the inserted row with
        // notifyItemInserted.
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Redraws every row, unlike the library, which reports only the removed row with
        // notifyItemRemoved.
        mData.remove(position);
        notifyDataSetChanged();
    }

    // ---- rows ----

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return mHeadAndEmptyEnable ? 1 + getHeaderLayoutCount() : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return position == 0 && mHeadAndEmptyEnable && getHeaderLayoutCount() == 1 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int pos = position - getHeaderLayoutCount();
        if (pos < 0) {
            return HEADER_VIEW;
        }
        if (pos < mData.size()) {
            return getDefItemViewType(pos);
        }
        return pos - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** View type of the item at a data position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detach(mHeaderLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(mFooterLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(parent, mLoadMoreView.getLayoutId());
                final K loadHolder = holder;
                // A tap after a failed load retries: binding the row in its default status loads.
                holder.itemView.setOnClickListener(v -> {
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(loadHolder.getAdapterPosition());
                    }
                });
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
        }
        holder.setAdapter(this);
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    /** Builds the holder class named as K by the adapter's class, or a BaseViewHolder. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        for (Class<?> c = getClass(); c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        Constructor<?> constructor = ((Class<?>) arg).getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        // Needs a constructor taking only a View and throws when it cannot build
                        // one; the library also builds non-static inner holder classes by passing
                        // the adapter, and falls back to a BaseViewHolder when creation fails.
                        return (K) constructor.newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + arg, e);
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                autoLoadMore();
                break;
            default:
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(v -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                        }
                    });
                }
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Header, footer, empty and load-more rows take the whole width.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    return mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
                }
            });
        }
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    // ---- header, footer, empty view ----

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getEmptyViewCount() {
        return mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mData.isEmpty() ? 0 : 1;
    }

    public void addHeaderView(View header) {
        mHeaderLayout = putRowView(mHeaderLayout, header, false);
    }

    /** Puts the view first in the header row, in place of the first header view. */
    public void setHeaderView(View header) {
        mHeaderLayout = putRowView(mHeaderLayout, header, true);
    }

    public void addFooterView(View footer) {
        mFooterLayout = putRowView(mFooterLayout, footer, false);
    }

    /** Puts the view first in the footer row, in place of the first footer view. */
    public void setFooterView(View footer) {
        mFooterLayout = putRowView(mFooterLayout, footer, true);
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 1) {
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 1) {
            mFooterLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /** The view fills the list while it has no data. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(detach(emptyView));
        notifyDataSetChanged();
    }

    public void setEmptyView(@LayoutRes int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Whether the header row stays above the empty view. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeadAndEmptyEnable = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    private LinearLayout putRowView(LinearLayout layout, View view, boolean replaceFirst) {
        if (layout == null) {
            layout = new LinearLayout(view.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (replaceFirst && layout.getChildCount() > 0) {
            layout.removeViewAt(0);
        }
        detach(view);
        layout.addView(view, replaceFirst ? 0 : layout.getChildCount());
        notifyDataSetChanged();
        return layout;
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return mOnItemChildLongClickListener;
    }

    // ---- load more ----

    /** The load-more row shows only with a listener, a LoadMoreView and some data. */
    private int getLoadMoreViewCount() {
        return mRequestLoadMoreListener == null || mLoadMoreView == null || !mLoadMoreEnable || mData.isEmpty() ? 0 : 1;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoading = false;
        mRecyclerView = recyclerView;
        notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        if (mLoadMoreEnable != enable) {
            mLoadMoreEnable = enable;
            notifyDataSetChanged();
        }
    }

    /** Called when the load-more row is bound, that is when the end of the list comes into view. */
    private void autoLoadMore() {
        if (mLoading || mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoading = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        // Posted, because the listener usually changes the data, which may not happen during a bind;
        // dropped when new data or a load result came in the meantime.
        if (mRecyclerView != null) {
            mRecyclerView.post(() -> {
                if (mLoading) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            });
        } else {
            mRequestLoadMoreListener.onLoadMoreRequested();
        }
    }

    /** A page was loaded; the next one loads when the end comes into view again. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** There is nothing more to load. */
    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    /** The page failed; tapping the load-more row tries again. */
    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        mLoading = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setLoadMoreStatus(status);
        }
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /** Turns load more off while all rows fit on the screen, since no scroll can reach the end. */
    public void disableLoadMoreIfNotFullPage() {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        setEnableLoadMore(false);
        final LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.post(() -> {
            if (manager.findFirstCompletelyVisibleItemPosition() != 0
                    || manager.findLastCompletelyVisibleItemPosition() + 1 != getItemCount()) {
                setEnableLoadMore(true);
            }
        });
    }

    // ---- expandable rows ----

    /** Shows the sub rows of the expandable item at this adapter position; returns how many. */
    public int expand(int position, boolean animate) {
        int pos = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandable(pos);
        if (expandable == null || expandable.isExpanded()) {
            return 0;
        }
        List<T> rows = visibleSubItems(expandable);
        expandable.setExpanded(true);
        mData.addAll(pos + 1, rows);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, rows.size());
        } else {
            notifyDataSetChanged();
        }
        return rows.size();
    }

    public int expand(int position) {
        return expand(position, true);
    }

    /** Hides the sub rows of the expandable item at this adapter position; returns how many. */
    public int collapse(int position, boolean animate) {
        int pos = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandable(pos);
        if (expandable == null || !expandable.isExpanded()) {
            return 0;
        }
        int count = visibleSubItems(expandable).size();
        mData.subList(pos + 1, pos + 1 + count).clear();
        expandable.setExpanded(false);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    public int collapse(int position) {
        return collapse(position, true);
    }

    private IExpandable getExpandable(int pos) {
        T item = getItem(pos);
        return item instanceof IExpandable ? (IExpandable) item : null;
    }

    /** The sub items in row order, with the rows of expanded sub items below them. */
    @SuppressWarnings("unchecked")
    private List<T> visibleSubItems(IExpandable expandable) {
        List<T> rows = new ArrayList<>();
        List<T> subItems = expandable.getSubItems();
        if (subItems != null) {
            for (T sub : subItems) {
                rows.add(sub);
                if (sub instanceof IExpandable && ((IExpandable) sub).isExpanded()) {
                    rows.addAll(visibleSubItems((IExpandable) sub));
                }
            }
        }
        return rows;
    }

    // ---- callbacks ----

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        /** Columns taken by the item at a data position. */
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
