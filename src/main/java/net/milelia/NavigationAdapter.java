/*
 * Lays a flat list of navigation items out three per RecyclerView row. Each row view gets a slice
 * of the list and this adapter as its click target, so every tap passes through onClick here.
 * setItems swaps the list and redraws all rows.
 */
package net.milelia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.sty.Iface.IAdapterListerner;
import com.valbelix.sty.entity.UIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer menu: rows of three items (NavThreeView). A tap goes to the click listener given at
 * construction, then to the Listener if one is set.
 */
public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IAdapterListerner<UIBean.NavigateItem> {
    private Context context;
    private IAdapterListerner<UIBean.NavigateItem> clickListener;
    private Listener listener;
    private List<UIBean.NavigateItem> items = new ArrayList<>();

    public NavigationAdapter(Context context, IAdapterListerner<UIBean.NavigateItem> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setItems(List<UIBean.NavigateItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public UIBean.NavigateItem getItem(int position) {
        return items.get(position);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(UIBean.NavigateItem data, View view) {
        // The construction-time listener is called without a null check, so it must be given.
        clickListener.onClick(data, view);
        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up: 7 items need (7 + 2) / 3 = 3 rows, the last holding one item, and 0 items
        // give 0 rows.
        return (items.size() + 2) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NavThreeView row = new NavThreeView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NavThreeView) holder.itemView).setItems(
                items.subList(position * 3, Math.min(items.size(), position * 3 + 3)), this);
    }

    public interface Listener {
        void onItemClick(UIBean.NavigateItem item);
    }
}
