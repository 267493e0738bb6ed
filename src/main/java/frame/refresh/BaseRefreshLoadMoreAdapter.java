package frame.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with a footer row after the data that loads the next page: when the list is
 * scrolled to its end while the last load is done, the load-more listener starts the next load and
 * answers the state it leaves (a failed load is retried by a tap on the footer).
 */
public abstract class BaseRefreshLoadMoreAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Fewer items than a page: nothing to load, the footer stays blank. */
    public static final int LOAD_NONE = 1;
    public static final int LOADING = 2;
    public static final int LOAD_FAIL = 3;
    /** The last load is done; the next one may start. */
    public static final int LOAD_DONE = 4;
    public static final int LOAD_NO_MORE = 5;
    private static final int TYPE_FOOTER = -1;

    public interface OnRefreshLoadMoreListener {
        /** Starts loading the next page when there is one; returns the state that leaves. */
        int onLoadMore();
    }

    private final Context context;
    private int loadState = LOAD_DONE;
    private OnRefreshLoadMoreListener onRefreshLoadMoreListener;

    public BaseRefreshLoadMoreAdapter(Context context) {
        this.context = context;
    }

    public abstract int getDataItemCount();

    protected abstract VH onCreateNormalViewHolder(ViewGroup parent);

    protected abstract void onBindNormalViewHolder(VH holder, int position);

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        onRefreshLoadMoreListener = listener;
    }

    public void setLoad(int state) {
        loadState = state;
        notifyItemChanged(getDataItemCount());
    }

    /** Loads more when the list is scrolled to its end. */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && loadState == LOAD_DONE) {
                    // Items may not change inside a scroll callback: the load starts right after.
                    loadState = LOADING;
                    rv.post(BaseRefreshLoadMoreAdapter.this::loadMore);
                }
            }
        });
    }

    private void loadMore() {
        if (onRefreshLoadMoreListener != null) {
            setLoad(onRefreshLoadMoreListener.onLoadMore());
        }
    }

    @Override
    public int getItemCount() {
        return getDataItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getDataItemCount() ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateNormalViewHolder(parent);
        }
        TextView footer = new TextView(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setOnClickListener(v -> {
            if (loadState == LOAD_FAIL) {
                loadMore();
            }
        });
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindNormalViewHolder((VH) holder, position);
            return;
        }
        String text = "";
        if (loadState == LOADING) {
            text = "加载中…";
        } else if (loadState == LOAD_FAIL) {
            text = "加载失败，点击重试";
        } else if (loadState == LOAD_NO_MORE) {
            text = "没有更多了";
        }
        ((TextView) holder.itemView).setText(text);
    }
}
