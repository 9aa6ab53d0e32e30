/*
 * Presents the card choices for one order. handleIntent reads the order id and looks up its
 * TranOdr in TranService. loadCards then fills cards, from CardCache when it is not empty and
 * otherwise from a network request that reports back through CardListCallback. showCards rebuilds
 * the list adapter from cards. handleIntent has to run first, because loadCards returns at once
 * while tranOdr is null.
 */
package app.cardoption;

import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;

import k.a.e.k.g.base.BaseTranActivity;
import k.a.e.k.g.base.BaseSelectionActivity;
import app.core.util.Logger;
import app.core.net.Callback;
import app.core.net.ImageLoader;
import app.payment.config.CardListRequest;
import app.payment.core.CardCache;
import app.payment.core.TranErrorInfo;
import app.tran.R;
import app.tran.TranService;
import app.transfer.list.BaseListAdapter;
import app.transfer.list.CardListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the card option screen; view must be a CardOptionActivity, which is also a
 * BaseSelectionActivity and BaseTranActivity, or the casts throw.
 */
public class CardOptionPresenter implements CardOptionView {

    public final Logger.LogTag logTag = new Logger.LogTag("CardOptionPresenter");
    /**
     * Emptied and refilled by loadCards from the cache or by CardListCallback; showCards only
     * reads it.
     */
    public final List<Card> cards = new ArrayList<>();
    public ComponentActivity activity;
    public final CardOptionViewRef<CardOptionView> view;
    public String odrId;
    public TranOdr tranOdr;

    /**
     * The view object is cast to CardOptionActivity so the presenter can register itself with it.
     */
    public CardOptionPresenter(ComponentActivity activity, CardOptionViewRef<CardOptionView> view) {
        this.activity = activity;
        this.view = view;
        ((CardOptionActivity) view).setPresenter(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            odrId = intent.getStringExtra("odrId");
            tranOdr = TranService.getInstance().getTranOdr(odrId);
        }
        // A missing extra or an order id unknown to TranService finishes the screen.
        if ((odrId == null) || (tranOdr == null)) {
            Logger.error(logTag, "mOdrId can not null");
            if (view != null) {
                ((CardOptionActivity) view).finish();
            }
        } else {
            if (view != null) {
                ((BaseSelectionActivity) view).setAmountText(tranOdr.getTranAmt());
            }
        }
    }

    @Override
    public void close() {
        // After this, startCardAdd, startCardSelect and loadCards do nothing, and showCards leaves
        // out the header and add-card rows.
        activity = null;
    }

    @Override
    public void startCardAdd() {
        if (activity != null) {
            TranErrorInfo.startAdd(activity, odrId, TranErrorInfo.Page.CARD_OPTION);
        }
    }

    @Override
    public void startCardSelect() {
        if (activity != null) {
            TranErrorInfo.startSelect(activity, odrId, TranErrorInfo.Page.CARD_OPTION);
        }
    }

    // 显示真实的卡列表
    public void showCards() {

        if (view != null) {
            ((BaseTranActivity) view).hideLoading();
        }

        // A raw list, so HeaderListData and Card items can sit together. For example, with two
        // cards and activity set, it holds 4 items: header, card, card, add-card entry.
        ArrayList listdata = new ArrayList<>();

        if (null != activity) {
            HeaderListData headerListData = new HeaderListData(activity.getString(R.string.native_card_header));
            listdata.add(headerListData);
        }

        if (cards.size() > 0) {
            listdata.addAll(cards);
        }

        if (activity != null) {
            Card card = new Card();
            // This flagged Card is the add-card entry and always goes last in the list.
            card.setAddCard(true);
            card.setName(activity.getString(R.string.native_add_card));
            listdata.add(card);
        }

        if (view != null) {
            CardOptionActivity optionActivity = (CardOptionActivity) view;
            BaseListAdapter adapter = new CardListAdapter(listdata);
            adapter.listener = optionActivity;
            optionActivity.recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public String getOdrId() {
        return odrId;
    }

    @Override
    public void loadCards() {

        // view is final and always non-null here, so the later view checks in this method repeat
        // this one.
        if ((view == null) || (activity == null) || (tranOdr == null)) {
            return;
        }

        final String merchantId = tranOdr.getMid();

        // Without a real phone number no cards are loaded, and the list shows only what cards
        // already holds.
        if (! tranOdr.isRealPhone()) {
            showCards();
            return;
        }

        final String phoneNum = ImageLoader.getPhone(tranOdr);
        if (TextUtils.isEmpty(phoneNum)) {
            showCards();
            return;
        }

        // 直接尝试从 CardCache 读取缓存卡列表
        List<Card> cache_cards = new ArrayList<>();
        // The copy is taken under the lock CardListCallback also holds while refilling the cache,
        // so a refill in progress is never read half-done.
        synchronized (CardCache.cards) {
            for (Card card: CardCache.cards) {
                cache_cards.add(new Card(card));
            }
        }

        // A non-empty cache skips the network entirely. Only an empty cache leads to the request
        // below.
        if (cache_cards.size() > 0) {
            Logger.info(logTag, "use local card cache");
            cards.clear();
            cards.addAll(cache_cards);
            showCards();
            return;
        }

        // 请求网络数据
        if (view != null) {
            ((BaseTranActivity) view).showLoading();
        }
        // The callback keeps this presenter and later writes into cards and calls showCards.
        final Callback callback = new CardListCallback(this);
        CardListRequest.create(activity, phoneNum, TranOdr.TRAN_TYPE.FC, merchantId,
                TranService.getInstance().isDebug(), callback).execute();

    }

}
