/*
 * Lists Walts entries and shows every other entry as a header row; each entry row shows the name
 * and an icon that ImageLoader loads, with the walts drawable as placeholder.
 */
package app.transfer.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tran.sdk.api.R;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.Walts;

import java.util.List;

import app.core.net.ImageLoader;

public class WaltsListAdapter extends BaseListAdapter {
    public WaltsListAdapter(List list) {
        super(list);
    }

    @Override
    public void bindItem(BaseListAdapter.BaseViewHolder holder, HeaderListData item) {
        WaltsViewHolder waltsHolder = (WaltsViewHolder) holder;
        Walts walts = (Walts) item;
        // The code goes into the icon's tag before the load starts, so a recycled icon view
        // carries the code of the entry now bound to it.
        waltsHolder.icon.setTag(R.id.tag_list_icon, walts.getCode());
        ImageLoader.load(waltsHolder.icon, walts.getIcon(), R.drawable.tran_ic_native_walts);
        waltsHolder.title.setText(walts.getName());
    }

    @Override
    public BaseListAdapter.BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tran_native_list_value_item, parent, false);
        return new WaltsViewHolder(view);
    }

    @Override
    public boolean isHeaderItem(HeaderListData item) {
        // A null entry is not a Walts, so it is treated as a header row.
        return !(item instanceof Walts);
    }

    public static class WaltsViewHolder extends BaseListAdapter.BaseViewHolder {
        public TextView title;
        public ImageView icon;

        public WaltsViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_value);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
