/*
 * Shows a RecyclerView list that mixes header rows and item rows drawn from one backing list. The
 * subclass's isHeaderItem test decides each position's row type. Header rows are inflated and
 * bound here with the item's name, while item rows are created and bound by the subclass through
 * createItemViewHolder and bindItem. A click on an item row reaches the listener only when a
 * listener is set and the click guard allows it.
 */
package app.transfer.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tran.sdk.api.R;

import com.renvero.yapsdk.yap.model.HeaderListData;

import java.util.ArrayList;
import java.util.List;

import app.pay.core.util.ClickGuard;

public abstract class BaseListAdapter<VH extends BaseListAdapter.BaseViewHolder, E extends HeaderListData> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;

    private static final int TYPE_ITEM = 2;

    public OnItemClickListener listener;

    public final List<E> items = new ArrayList<>();

    /**
     * Copies the given list, so later changes to that list are not seen here; a null list throws
     * from addAll.
     */
    public BaseListAdapter(List<E> list) {
        items.addAll(list);
    }

    /**
     * Whether the item is shown as a header row
     */
    public abstract boolean isHeaderItem(HeaderListData item);

    public abstract VH createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Binds a non-header item to its ViewHolder
     */
    public abstract void bindItem(VH holder, E item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the item by the position captured when the row was bound; header rows never install
     * this handler, so only item rows report clicks.
     */
    private void onItemClick(int position, View view) {
        if (listener != null && !ClickGuard.isFastClick()) {
            listener.onItemClicked(view, items.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // HeaderItem type
        if (isHeaderItem(items.get(position))) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * isHeaderItem is evaluated again here and must give the same answer as in getItemViewType,
     * because the casts below rely on the holder type chosen from that view type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeaderListData item = items.get(position);

        if (isHeaderItem(item)) {
            // HeaderViewHolder
            ((HeaderViewHolder) holder).title.setText(item.getName());
        } else {
            // ItemVH
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
            VH itemVh = (VH) holder;
            bindItem(itemVh, (E) item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create different ViewHolders based on viewType
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tran_native_list_header_item, parent, false);
            return new HeaderViewHolder(headerView);
        }
        // Every non-header view type goes to the subclass, so subclasses only ever build item rows
        // here.
        return createItemViewHolder(parent, viewType);
    }

    // Click listener for non-header items
    public interface OnItemClickListener<E extends HeaderListData> {

        void onItemClicked(View view, E data, int position);
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_value);
        }
    }
}
