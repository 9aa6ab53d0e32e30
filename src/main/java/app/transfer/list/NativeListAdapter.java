/*
 * Shows a list of NativeListData rows, each of which carries its own view type: types 0 and 1 are
 * header rows, and any other value is a content row with a title and an icon. Unlike the other
 * list adapters, it copies no list at construction; callers fill the public items list. A click on
 * any row, header or content, goes to the presenter of the listener, which is cast to
 * NativeListFragment. The click is passed on only when a listener is set and the click guard
 * allows it.
 */
package app.transfer.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tran.sdk.api.R;

import com.renvero.yapsdk.yap.model.NativeListData;

import java.util.ArrayList;
import java.util.List;

import app.nativeresult.NativeListCallback;
import app.nativeresult.NativeListFragment;

import app.core.net.ImageLoader;
import app.pay.core.util.ClickGuard;

import org.jetbrains.annotations.NotNull;

public class NativeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener listener;
    public final List<NativeListData> items = new ArrayList<>();
    public final Resources resources;

    public NativeListAdapter(Context context) {
        resources = context.getResources();
    }

    /**
     * The listener has to be a NativeListFragment for this cast to succeed. Its presenter may be
     * null, and in that case the click is dropped.
     */
    private void onItemClick(NativeListData data, int position, View view) {
        if (listener != null && !ClickGuard.isFastClick()) {
            NativeListCallback callback = ((NativeListFragment) listener).presenter;
            if (callback != null)
                callback.onDataReceived(data);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NativeListData info = items.get(position);
        // Unlike BaseListAdapter, this sets the click handler on header rows too.
        holder.itemView.setOnClickListener(v -> onItemClick(info, position, v));
        // View types 0 and 1 are header rows
        if (info.viewType == 1 || info.viewType == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.title.setText(info.data);
        } else {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.title.setText(info.data);
            // A local drawable takes precedence over the URI. In that case the tag is cleared, and
            // otherwise it is set to the URI, so a recycled icon view carries the tag of the row
            // it now shows.
            Drawable drawable = info.iconDrawable;
            if (drawable != null) {
                contentViewHolder.icon.setTag(R.id.tag_list_icon, null);
                contentViewHolder.icon.setImageDrawable(drawable);
            } else {
                String iconUri = info.iconUri;
                contentViewHolder.icon.setTag(R.id.tag_list_icon, iconUri);
                ImageLoader.load(contentViewHolder.icon, iconUri, R.drawable.tran_ic_native_walts);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // This test must match the one in onBindViewHolder, since the holder types cast there are
        // chosen here.
        if (viewType == 1 || viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tran_native_list_header_item, parent, false);
            return new HeaderViewHolder(headerView);
        } else {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tran_native_list_value_item, parent, false);
            return new ContentViewHolder(contentView);
        }
    }

    public interface ItemClickListener {
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView icon;

        public ContentViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_value);
            icon = itemView.findViewById(R.id.iv_icon);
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
