// Stand-in for the list-adapter library's BaseViewHolder (com.chad.library.adapter.base, 2.x API):
// a RecyclerView holder with cached view lookups, chainable setters and child click registration.
package com.chad.library.adapter.base;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder setBackgroundColor(@IdRes int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setAlpha(@IdRes int viewId, float value) {
        getView(viewId).setAlpha(value);
        return this;
    }

    /** visible shows the view, otherwise it is GONE. */
    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** visible shows the view, otherwise it is INVISIBLE and keeps its space. */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** Taps on the view go to the adapter's OnItemChildClickListener with the row's data position. */
    @SuppressWarnings("unchecked")
    public BaseViewHolder addOnClickListener(@IdRes int viewId) {
        // A view id that is not found makes this line throw, because the lookup returns null; the
        // library skips such a view and also records the id among the holder's child click view
        // ids, which this stub does not.
        getView(viewId).setOnClickListener(v -> {
            BaseQuickAdapter.OnItemChildClickListener listener = adapter.getOnItemChildClickListener();
            if (listener != null) {
                listener.onItemChildClick(adapter, v, dataPosition());
            }
        });
        return this;
    }

    /** Long presses on the view go to the adapter's OnItemChildLongClickListener. */
    @SuppressWarnings("unchecked")
    public BaseViewHolder addOnLongClickListener(@IdRes int viewId) {
        // As with click registration, a view id that is not found throws here, where the library
        // skips the view and records the id among its long-click child ids.
        getView(viewId).setOnLongClickListener(v -> {
            BaseQuickAdapter.OnItemChildLongClickListener listener = adapter.getOnItemChildLongClickListener();
            return listener != null && listener.onItemChildLongClick(adapter, v, dataPosition());
        });
        return this;
    }

    private int dataPosition() {
        return getLayoutPosition() - adapter.getHeaderLayoutCount();
    }
}
