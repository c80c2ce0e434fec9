/*
 * Stand-in for the support library's RecyclerView (not served anywhere reachable), a small working
 * one on a LinearLayout: it makes a view holder for every item, binds it, follows the adapter's
 * notify calls, spaces items by the item decorations and lets the item animator animate additions.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private ItemAnimator itemAnimator;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // The orientation is copied once; later changes to the manager are not seen, unlike the
        // real RecyclerView, which keeps its layout manager.
        setOrientation(layoutManager.orientation);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        dataSetChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private ViewHolder create(int position) {
        ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        Rect offsets = new Rect();
        for (ItemDecoration decoration : decorations) {
            // One Rect is shared, so each decoration overwrites the offsets of earlier ones; the
            // real RecyclerView resets it for each decoration and sums the results.
            decoration.getItemOffsets(offsets, holder.itemView, this);
        }
        LayoutParams params = new LayoutParams(holder.itemView.getLayoutParams() == null
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : holder.itemView.getLayoutParams());
        params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    void dataSetChanged() {
        removeAllViews();
        holders.clear();
        // Every item gets a holder at once; the real RecyclerView creates holders only for what is
        // on screen and recycles them.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = create(i);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    void itemInserted(int position) {
        ViewHolder holder = create(position);
        holders.add(position, holder);
        addView(holder.itemView, position);
        // No animator is set by default here, while the real RecyclerView starts with a
        // DefaultItemAnimator.
        if (itemAnimator != null) {
            itemAnimator.animateAdd(holder);
        }
    }

    void itemRemoved(int position) {
        holders.remove(position);
        removeViewAt(position);
    }

    @SuppressWarnings("unchecked")
    void itemChanged(int position) {
        adapter.onBindViewHolder(holders.get(position), position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataSetChanged();
            }
        }

        public final void notifyItemInserted(int position) {
            if (recyclerView != null) {
                recyclerView.itemInserted(position);
            }
        }

        public final void notifyItemRemoved(int position) {
            if (recyclerView != null) {
                recyclerView.itemRemoved(position);
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.itemChanged(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }
    }

    public abstract static class ItemAnimator {
        public void animateAdd(ViewHolder holder) {
        }
    }
}
