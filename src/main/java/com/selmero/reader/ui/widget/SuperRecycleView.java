/*
 * setAdapter wraps the caller's adapter in WrapAdapter, which lists the header views, then the
 * inner items, then one footer row while a load-more listener is set. The wrapper observes the
 * inner adapter and forwards its change events shifted by the header count, so RecyclerView sees
 * consistent positions. After each scroll, checkLoadMore tests whether the list can scroll further
 * down; if it cannot, it marks loading and calls the listener, and the owner clears the flag
 * through setLoadingMore or notifyMoreFinish. A single footer TextView serves every footer holder,
 * and updateFooter keeps its text in step with the flags.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above the adapter's items and paging: when the last item comes
 * into view, the load-more listener is asked for the next page once, until the owner reports the
 * page loaded (setLoadingMore(false)) or that there is no more data. While a listener is set, a
 * footer row shows "loading" or "no more".
 * Positions given to the notify methods are the wrapped adapter's own; getAdapter() returns the
 * wrapper, whose positions count the headers first.
 */
public class SuperRecycleView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * A header's view type is TYPE_HEADER plus its index, so each header gets its own holder and
     * up to 10000 headers fit below TYPE_FOOTER; the inner adapter's types must stay outside this
     * range.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 10000;

    private final List<View> mHeaders = new ArrayList<>();
    private LoadMoreListener mLoadMoreListener;
    /**
     * Set when a page request goes out; while it is true no further request is made.
     */
    private boolean mLoadingMore;
    /**
     * Once true, paging stops until cleared by setIsNoMoreData(false) or notifyMoreFinish(false).
     */
    private boolean mNoMoreData;
    private WrapAdapter mWrapAdapter;
    private TextView mFooter;

    public SuperRecycleView(@NonNull Context context) {
        super(context);
        init();
    }

    public SuperRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        // No request is made without a listener, during a load, after the last page, or while the
        // inner adapter has no items.
        if (mLoadMoreListener == null || mLoadingMore || mNoMoreData || mWrapAdapter == null
                || mWrapAdapter.mInner.getItemCount() == 0) {
            return;
        }
        // canScrollVertically(1) being false means the bottom edge of the content is reached, so
        // the last row is in view.
        if (!canScrollVertically(1)) {
            mLoadingMore = true;
            updateFooter();
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Detaches the old wrapper's observer from its inner adapter, so that adapter stops
        // forwarding changes to a wrapper that is no longer shown.
        if (mWrapAdapter != null) {
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void addHeaderView(View header) {
        mHeaders.add(header);
        if (mWrapAdapter != null) {
            // The new header is last among the headers, so its wrapper position is the old header
            // count.
            mWrapAdapter.notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        boolean had = hasFooter();
        mLoadMoreListener = listener;
        // Only a switch between no listener and a listener adds or removes the footer row and so
        // changes the item count; only then is everything redrawn.
        if (mWrapAdapter != null && had != hasFooter()) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        updateFooter();
    }

    public void setIsNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        updateFooter();
    }

    /**
     * A page has arrived: loading stops; with {@code noMoreData} paging also ends.
     */
    public void notifyMoreFinish(boolean noMoreData) {
        mLoadingMore = false;
        setIsNoMoreData(noMoreData);
    }

    /**
     * The whole list was replaced: redraws everything, then as notifyMoreFinish.
     */
    public void notifyMoreFinishAll(boolean noMoreData) {
        // Redraws the whole list before the flags change; updateFooter then sets the footer text
        // directly.
        notifyDataSetChanged();
        notifyMoreFinish(noMoreData);
    }

    public void notifyDataSetChanged() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int position) {
        if (mWrapAdapter != null) {
            // Positions here are the inner adapter's: with 2 headers, inner item 3 is wrapper
            // position 5.
            mWrapAdapter.notifyItemChanged(position + mHeaders.size());
        }
    }

    public void notifyItemChanged(int position, Object payload) {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyItemChanged(position + mHeaders.size(), payload);
        }
    }

    private boolean hasFooter() {
        return mLoadMoreListener != null;
    }

    private void updateFooter() {
        // The footer view exists only after a footer holder has been created; until then the state
        // lives in the flags alone and is applied when the view is made.
        if (mFooter == null) {
            return;
        }
        // No-more takes precedence over loading; with neither flag set the footer collapses to
        // GONE.
        String text = mNoMoreData ? "没有更多了" : mLoadingMore ? "正在加载..." : "";
        mFooter.setText(text);
        mFooter.setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        /**
         * The caller's adapter, cast to the raw ViewHolder type so its methods accept the
         * wrapper's holders; holders it creates come back to it for binding.
         */
        final Adapter<ViewHolder> mInner;
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            // Moves are not shifted by the header count; the whole list is redrawn instead.
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> inner) {
            mInner = (Adapter<ViewHolder>) inner;
            mInner.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 headers, 5 items and a listener: positions 0 and 1 are headers of
            // types TYPE_HEADER and TYPE_HEADER + 1, positions 2 to 6 are inner items 0 to 4, and
            // 7 is the footer.
            if (position < mHeaders.size()) {
                return TYPE_HEADER + position;
            }
            int inner = position - mHeaders.size();
            if (inner < mInner.getItemCount()) {
                return mInner.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size()) {
                View header = mHeaders.get(viewType - TYPE_HEADER);
                // A view can have only one parent, so a header still attached elsewhere is taken
                // out of its parent before a new holder wraps it.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(header) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                if (mFooter == null) {
                    mFooter = new TextView(parent.getContext());
                    mFooter.setGravity(Gravity.CENTER);
                    int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                    mFooter.setPadding(0, pad, 0, pad);
                }
                // The single footer TextView moves out of any earlier holder's frame into the new
                // one, so only the newest footer holder shows it.
                if (mFooter.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mFooter.getParent()).removeView(mFooter);
                }
                mFooter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Applies the current flags to the footer that was just created or moved.
                updateFooter();
                FrameLayout holder = new FrameLayout(parent.getContext());
                holder.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.addView(mFooter);
                return new ViewHolder(holder) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer holders are never bound here; their views get their content
            // outside the adapter.
            int inner = position - mHeaders.size();
            if (inner >= 0 && inner < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, inner);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int inner = position - mHeaders.size();
            if (inner >= 0 && inner < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, inner, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + mInner.getItemCount() + (hasFooter() ? 1 : 0);
        }
    }
}
