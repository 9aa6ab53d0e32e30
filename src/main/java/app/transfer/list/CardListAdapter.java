/*
 * Lists cards and treats every entry that is not a Card as a header row. A card row shows either
 * the add-card entry, with its name and the add icon, or a saved card, with its masked number and
 * the card icon.
 */
package app.transfer.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tran.sdk.api.R;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;

import java.util.List;

public class CardListAdapter extends BaseListAdapter {
    public CardListAdapter(List list) {
        super(list);
    }

    @Override
    public void bindItem(BaseListAdapter.BaseViewHolder holder, HeaderListData item) {
        // Both casts hold because the base adapter calls this only for items that isHeaderItem
        // rejected, whose holders came from createItemViewHolder.
        CardViewHolder cardHolder = (CardViewHolder) holder;
        Card card = (Card) item;
        // The add-card entry is labeled with its name, while other cards show only the masked
        // number.
        if (card.isAddCard()) {
            cardHolder.title.setText(card.getName());
            cardHolder.icon.setImageResource(R.drawable.tran_ic_native_add_card);
        } else {
            cardHolder.title.setText(card.getMaskedCard());
            cardHolder.icon.setImageResource(R.drawable.tran_ic_native_card);
        }
    }

    @Override
    public BaseListAdapter.BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tran_native_list_value_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public boolean isHeaderItem(HeaderListData item) {
        return !(item instanceof Card);
    }

    public static class CardViewHolder extends BaseListAdapter.BaseViewHolder {
        public TextView title;
        public ImageView icon;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_value);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
