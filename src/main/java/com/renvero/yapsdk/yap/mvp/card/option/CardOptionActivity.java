/*
 * Lists the cards that can be used for one order and opens CardActivity to add a new card or edit
 * a chosen one. Both requests use code 10001. On return, result 20001 reloads the list and 20002
 * closes this screen too. The presenter is created in onCreate unless setPresenter ran first. It
 * gets the launch Intent, loads cards, starts selection, and is closed in onDestroy.
 */
package com.renvero.yapsdk.yap.mvp.card.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.mvp.card.CardActivity;

import tran.sdk.api.R;

import app.ui.OnCloseListener;
import app.transfer.list.BaseListAdapter;
import k.a.e.k.g.base.BaseSelectionActivity;
import app.cardoption.CardOptionPresenter;
import app.cardoption.CardOptionView;
import app.cardoption.CardOptionViewRef;
import app.payment.core.TranErrorInfo;

public class CardOptionActivity extends BaseSelectionActivity implements CardOptionViewRef<CardOptionView>,
        BaseListAdapter.OnItemClickListener {
    public CardOptionView presenter;

    public void setPresenter(OnCloseListener p) {
        // The cast throws ClassCastException for a listener that is not a CardOptionView.
        this.presenter = (CardOptionView) p;
    }

    @Override
    public void onItemClicked(View view, HeaderListData data, int position) {
        // Every list item is cast to Card, so the list must hold only Card items.
        onCardSelected((Card) data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 10001 matches the code used in onCardSelected. Any other result code, such as a plain
        // cancel, leaves the list as it is.
        if (requestCode == 10001) {
            if (resultCode == 20001) {
                if (presenter != null) {
                    presenter.loadCards();
                }
            } else if (resultCode == 20002) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (presenter != null) {
            // startCardAdd is sent after the default back handling.
            presenter.startCardAdd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new CardOptionPresenter(this, this);
        }
        // The order of calls matters: the Intent is handled first, so the presenter has the order
        // id before it loads cards and starts selection.
        presenter.handleIntent(getIntent());
        if (presenter != null) {
            presenter.loadCards();
        }
        if (presenter != null) {
            presenter.startCardSelect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.close();
        }
    }

    @Override
    public int getEmptyMessageId() {
        return R.string.card_not_found_tip;
    }

    public void onCardSelected(Card card) {
        // The order id comes from the presenter. Without a presenter, an order id or a card, the
        // tap does nothing.
        String odrId = null;
        if (presenter != null) {
            odrId = presenter.getOdrId();
        }
        if (card == null || TextUtils.isEmpty(odrId)) {
            return;
        }
        // isAddCard tells the add entry apart from a saved card: the add entry starts an empty
        // form, while a saved card is passed in for editing.
        if (card.isAddCard()) {
            CardActivity.startAddCard(this, odrId, 10001);
            // 埋点
            TranErrorInfo.logAction(this, odrId, TranErrorInfo.LogAction.ADD_CARD);
        } else {
            CardActivity.startEditCard(this, odrId, card, 10001);
            // 埋点
            TranErrorInfo.logAction(this, odrId, TranErrorInfo.LogAction.EDIT_CARD);
        }
    }

    public static void startCardOption(Activity from, String odrId, int requestCode) {
        // Nothing starts unless both the order id and the source activity are present.
        if (!TextUtils.isEmpty(odrId) && from != null) {
            Intent intent = new Intent(from, CardOptionActivity.class);
            intent.putExtra("odrId", odrId);
            from.startActivityForResult(intent, requestCode);
        }
    }
}
