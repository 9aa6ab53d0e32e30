/*
 * Lists NBModel entries and shows every other entry as a header row; each entry row shows the name
 * and an icon loaded through ImageLoader, with a placeholder drawable.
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
import com.renvero.yapsdk.yap.model.NBModel;

import java.util.List;

import app.core.net.ImageLoader;

public class NbListAdapter extends BaseListAdapter {
    public NbListAdapter(List list) {
        super(list);
    }

    @Override
    public void bindItem(BaseListAdapter.BaseViewHolder holder, HeaderListData item) {
        NbViewHolder nbHolder = (NbViewHolder) holder;
        NBModel nb = (NBModel) item;
        // The icon view is tagged with the entry's code before loading, so the tag matches the row
        // now bound to a recycled view.
        nbHolder.icon.setTag(R.id.tag_list_icon, nb.getCode());
        ImageLoader.load(nbHolder.icon, nb.getIcon(), R.drawable.tran_ic_native_nb);
        nbHolder.title.setText(nb.getName());
    }

    @Override
    public BaseListAdapter.BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tran_native_list_value_item, parent, false);
        return new NbViewHolder(view);
    }

    @Override
    public boolean isHeaderItem(HeaderListData item) {
        // Anything that is not an NBModel, including a null entry, counts as a header.
        return !(item instanceof NBModel);
    }

    public static class NbViewHolder extends BaseListAdapter.BaseViewHolder {
        public TextView title;
        public ImageView icon;

        public NbViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_value);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
