/*
 * Small replacement for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library, 2.x),
 * written for this app from its callers; not the library's code.
 *
 * A RecyclerView adapter over a list the caller keeps (getData() is that same list, so callers
 * change it and call notify...). Each row is inflated from the layout given to the constructor and
 * bound through convert(helper, item). Header views (addHeaderView) come first; the empty view
 * (setEmptyView, after bindToRecyclerView) stands in for the rows while the list is empty.
 * Item clicks and item-child clicks (views named by BaseViewHolder.addOnClickListener) are reported
 * with the data position (headers not counted); getViewByPosition takes a data position too and
 * answers null for a row that is not laid out. The view holder type K is always BaseViewHolder here.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int ITEM_VIEW = 0;
    private static final int EMPTY_VIEW = 999;
    private static final int HEADER_VIEW = 1000;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private final List<View> headerViews = new ArrayList<>();
    private View emptyView;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    public void setEmptyView(int layoutResId) {
        emptyView = LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position + headerViews.size());
        if (!(holder instanceof BaseViewHolder)) {
            return null;
        }
        return ((BaseViewHolder) holder).getView(viewId);
    }

    private boolean showsEmptyView() {
        return emptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + (showsEmptyView() ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return HEADER_VIEW + position;
        }
        return showsEmptyView() ? EMPTY_VIEW : ITEM_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType >= HEADER_VIEW) {
            view = headerViews.get(viewType - HEADER_VIEW);
        } else if (viewType == EMPTY_VIEW) {
            view = emptyView;
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        final BaseViewHolder holder = new BaseViewHolder(view);
        if (viewType == ITEM_VIEW) {
            holder.adapter = this;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition() - headerViews.size();
                    if (onItemClickListener != null && position >= 0) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == ITEM_VIEW) {
            convert(holder, mData.get(position - headerViews.size()));
        }
    }

    void childClicked(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition() - headerViews.size();
        if (onItemChildClickListener != null && position >= 0) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }
}
