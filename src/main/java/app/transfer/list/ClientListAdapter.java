/*
 * Lists UPI clients and shows every entry that is not a UpiClient as a header row; each client row
 * shows the client's name and the drawable it carries.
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
import com.renvero.yapsdk.yap.model.UpiClient;

import java.util.List;

public class ClientListAdapter extends BaseListAdapter {

    public ClientListAdapter(List list) {
        super(list);
    }

    @Override
    public void bindItem(BaseListAdapter.BaseViewHolder holder, HeaderListData item) {
        // These casts hold only because the base adapter calls bindItem for non-header items,
        // which isHeaderItem limits to UpiClient, and those holders are created below.
        ClientViewHolder clientHolder = (ClientViewHolder) holder;
        UpiClient client = (UpiClient) item;
        clientHolder.title.setText(client.getName());
        // The icon is a drawable held by the client itself, so nothing is loaded here, unlike the
        // adapters that pass an icon to ImageLoader.
        clientHolder.icon.setImageDrawable(client.getIcon());
    }

    @Override
    public BaseListAdapter.BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tran_native_list_value_item, parent, false);
        return new ClientViewHolder(view);
    }

    @Override
    public boolean isHeaderItem(HeaderListData item) {
        return !(item instanceof UpiClient);
    }

    public static class ClientViewHolder extends BaseListAdapter.BaseViewHolder {
        public TextView title;
        public ImageView icon;

        public ClientViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_value);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }

}
