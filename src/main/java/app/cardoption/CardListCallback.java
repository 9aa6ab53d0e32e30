/*
 * Handles the reply to the card list request that CardOptionPresenter.loadCards sends. On a
 * successful response with a list, it reverses that list, puts it in place of the presenter's
 * cards, and refills the shared CardCache with copies while holding a lock on that list. Every
 * outcome ends in presenter.showCards: success, an error response, a null response or a failure.
 */
package app.cardoption;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.network.response.CardListResponse;

import java.util.Collections;
import java.util.List;

import app.core.util.Logger;
import app.core.net.Callback;
import app.payment.core.CardCache;

public class CardListCallback implements Callback {

    public final CardOptionPresenter presenter;

    public CardListCallback(CardOptionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object data, Object tag, boolean fromCache) {

        final CardListResponse response = (CardListResponse) data;
        if (response != null) {
            if (response.isSuc() && (response.getCardList() != null)) {
                Logger.info(presenter.logTag, "card success :" + response.getCardList().size());
                // Reversing changes the response's own list in place, so presenter.cards and the
                // cache both get the reversed order.
                Collections.reverse(response.getCardList());
                presenter.cards.clear();
                presenter.cards.addAll(response.getCardList());
                // This is the same lock loadCards holds while copying from the cache. Each entry
                // is a new Card, so the cache never shares objects with presenter.cards.
                synchronized (CardCache.cards) {
                    CardCache.cards.clear();
                    for (Card card: presenter.cards)
                        CardCache.cards.add(new Card(card));
                }

            } else {
                Logger.error(presenter.logTag, "card Error :" + response.getMsg());
            }
        }

        // A null response or an error still reaches here, so the loading indicator is hidden and
        // the list shows whatever cards already held.
        presenter.showCards();

    }

    @Override
    public void onFailure(Exception exception, Object tag) {
        if (exception != null) {
            Logger.error(presenter.logTag, "card onResponseFailure :" + exception.getMessage());
        } else {
            Logger.error(presenter.logTag, "card onResponseFailure");
        }

        presenter.showCards();
    }
}
