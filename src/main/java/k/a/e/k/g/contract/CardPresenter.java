/*
 * Presenter for the card entry screen, with two modes chosen by action: 1 pays with a saved card
 * passed in the intent, and any other value enters a new card. handleIntent must run first because
 * it reads the order id, mode and saved card and sets up the CardActivity for that mode. Input
 * changes turn the save button on or off, submitCard sends TranCardParams and finishes with 20002,
 * and deleteCard calls CardApi, clears CardCache and finishes with 20001. Cancel and start pass
 * the mode's page to TranErrorInfo.
 */
package k.a.e.k.g.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.mvp.card.CardActivity;
import com.renvero.yapsdk.yap.network.response.DeleteCardResponse;

import pay.sdk.R;
import app.tran.TranService;
import app.core.net.Callback;
import app.core.net.ImageLoader;
import pay.sdk.core.common.TranUtils;
import pay.sdk.core.transfer.api.card.CardApi;
import k.a.e.k.g.base.BaseTranActivity;
import app.transfer.order.TranStep;
import app.pay.core.transfer.order.impl.TranContext;
import app.payment.core.CardCache;
import app.payment.core.TranErrorInfo;
import app.core.util.Logger;

public class CardPresenter implements CardPresenterContract {

    public final Logger.LogTag logger = new Logger.LogTag("CardPresenter");
    public final ViewRef<CardPresenterContract> viewRef;
    public ComponentActivity activity;
    public String odrId;
    public Card card;
    /**
     * Defaults to 2, the new-card mode; the intent's "action" extra can switch it to 1.
     */
    public int action;

    /**
     * viewRef must be a CardActivity. The constructor registers this presenter on it, and any
     * other view type fails the cast.
     */
    public CardPresenter(ComponentActivity activity, ViewRef<CardPresenterContract> viewRef) {
        this.action = 2;
        this.activity = activity;
        this.viewRef = viewRef;
        ((CardActivity) viewRef).setPresenter(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null intent skips reading, so the defaults stay and the screen is set up for a new
        // card.
        if (intent != null) {
            odrId = intent.getStringExtra("odrId");
            // An empty order id closes the screen and returns before any view setup.
            if (TextUtils.isEmpty(odrId)) {
                Logger.error(logger, "odrId can not null!");
                if (viewRef != null) {
                    ((CardActivity) viewRef).finish();
                }
                return;
            } else {
                action = intent.getIntExtra("action", 2);
                // The card is read only in saved-card mode. If it is absent, the screen falls back
                // to the new-card layout while action stays 1.
                if (isHistoryCard()) {
                    card = (Card) intent.getParcelableExtra("card");
                }
            }
        }
        if (viewRef != null) {
            // Name and expiry are hidden, the masked number is shown locked, and focus goes to the
            // CVV.
            if (isHistoryCard() && card != null) {
                String maskedCard = card.getMaskedCard();
                CardActivity cardActivity = (CardActivity) viewRef;
                cardActivity.findViewById(R.id.tv_card_name_title).setVisibility(View.GONE);
                cardActivity.nameEdit.setVisibility(View.GONE);
                cardActivity.nameTip.setVisibility(View.GONE);
                cardActivity.expiryView.setVisibility(View.GONE);
                cardActivity.historyTip.setVisibility(View.VISIBLE);
                cardActivity.saveButton.setText(R.string.card_proceed);
                cardActivity.cardNumberView.setText(maskedCard);
                cardActivity.cardNumberView.setEnabled(false);
                cardActivity.cvvEdit.requestFocus();
                cardActivity.setTopTitle(R.string.history_card_title);
            } else {
                CardActivity cardActivity = (CardActivity) viewRef;
                cardActivity.cardNumberView.setEnabled(true);
                cardActivity.setTopTitle(R.string.new_card_title);
            }
        }
    }

    @Override
    public void onCardInputChanged(String name, String cardNum, String expiry, String cvv, String phoneNo) {
        if (viewRef == null) {
            return;
        }
        if (isHistoryCard() && card != null) {
            String cardId = card.getCardId();
            // For a saved card, the CVV typed for it must pass the CVV check, and the card must
            // have an id.
            boolean valid = ImageLoader.isCvvValid(cvv) && !TextUtils.isEmpty(cardId) && TranUtils.isValidPhone(phoneNo);
            // The phone number must also pass its check; the typed card number, name and expiry
            // are not checked in this mode.
            if (valid) {
                ((CardActivity) viewRef).saveButton.setEnabled(true);
            } else {
                ((CardActivity) viewRef).saveButton.setEnabled(false);
            }
        } else {
            // In new-card mode, all five fields are checked together by one call.
            boolean valid = TranUtils.isValidCard(cardNum, name, cvv, expiry, phoneNo);
            if (!valid) {
                ((CardActivity) viewRef).saveButton.setEnabled(false);
            } else {
                ((CardActivity) viewRef).saveButton.setEnabled(true);
            }
        }
    }

    @Override
    public void submitCard(String name, String cardNum, String expiry, String cvv, String phoneNo) {
        if (activity == null) {
            Logger.error(logger, "submitCard fail, Activity null");
            return;
        }
        final TranOdr tranOdr = TranService.getInstance().getTranOdr(odrId);
        if (tranOdr != null) {
            tranOdr.isRealPhone();
        }
        TranContext.TranCardParams params = null;
        // For a saved card, only the number, the CVV, the phone and the stored card id are sent.
        // Expiry and name are null.
        if (isHistoryCard() && card != null) {
            String cardId = card.getCardId();
            boolean valid = ImageLoader.isCvvValid(cvv) && !TextUtils.isEmpty(cardId) && TranUtils.isValidPhone(phoneNo);
            // Invalid saved-card input leaves params null, so nothing is submitted and nothing is
            // logged.
            if (valid) {
                params = new TranContext.TranCardParams(cardNum, cvv, null, null, phoneNo);
                params.cardId = cardId;
            }
        } else {
            boolean valid = TranUtils.isValidCard(cardNum, name, cvv, expiry, phoneNo);
            if (valid) {
                params = new TranContext.TranCardParams(cardNum, cvv, expiry, name, phoneNo);
                params.cardId = null;
            } else {
                Logger.error(logger, "Card info error");
            }
        }
        if (params != null) {
            // The step's onStart shows the loading overlay and onFinish sets 20002 and finishes
            // the screen; execute does nothing.
            params.submit(odrId, new TranStep() {
                @Override
                public void execute() {
                }

                @Override
                public void onFinish() {
                    if (viewRef != null) {
                        ((CardActivity) viewRef).setResult(20002);
                        ((CardActivity) viewRef).finish();
                    }
                }

                @Override
                public void onStart() {
                    if (viewRef != null) {
                        ((BaseTranActivity) viewRef).showLoading();
                    }
                }
            }, activity);
        }
    }

    @Override
    public void cancelTran() {
        // The page passed on depends on the mode, so the caller knows which card screen was left.
        if (isHistoryCard()) {
            TranErrorInfo.startSelect(activity, odrId, TranErrorInfo.Page.HISTORY_CARD);
        } else {
            TranErrorInfo.startSelect(activity, odrId, TranErrorInfo.Page.NEW_CARD);
        }
    }

    @Override
    public void startTran() {
        if (isHistoryCard()) {
            TranErrorInfo.startAdd(activity, odrId, TranErrorInfo.Page.HISTORY_CARD);
        } else {
            TranErrorInfo.startAdd(activity, odrId, TranErrorInfo.Page.NEW_CARD);
        }
    }

    @Override
    public void close() {
        // Clearing the activity makes later submitCard and deleteCard calls return without doing
        // anything.
        activity = null;
    }

    // Action 1 means paying with a saved card
    public final boolean isHistoryCard() {
        return action == 1;
    }

    @Override
    public void deleteCard() {
        TranOdr odr = TranService.getInstance().getTranOdr(odrId);
        String callUrl = TranUtils.getCallUrl(odr);
        // Without an order, a card, an activity or a call URL, nothing happens and no loading is
        // shown.
        if (odr != null && card != null && activity != null && !TextUtils.isEmpty(callUrl)) {
            if (viewRef != null) {
                ((BaseTranActivity) viewRef).showLoading();
            }
            CardApi.deleteCard(activity, callUrl, card.getCardId(), TranOdr.TRAN_TYPE.FC,
                    odr.getMid(), TranService.getInstance().isDebug(), new Callback() {
                        @Override
                        public void onSuccess(Object result, Object tag, boolean isCache) {
                            DeleteCardResponse response = (DeleteCardResponse) result;
                            // A null response skips the logging but still clears the cache and
                            // finishes.
                            if (response != null) {
                                if (response.isSuc()) {
                                    Logger.info(logger, "delete card success");
                                } else {
                                    Logger.error(logger, "delete card Error :" + response.getMsg());
                                }
                            }
                            // Success and failure both clear the shared card cache under its lock
                            // and finish with 20001, so the cached list is dropped whatever the
                            // server answered.
                            synchronized (CardCache.cards) {
                                CardCache.cards.clear();
                            }

                            if (viewRef != null) {
                                ((CardActivity) viewRef).setResult(20001);
                                ((CardActivity) viewRef).hideLoading();
                                ((CardActivity) viewRef).finish();
                            }
                        }

                        @Override
                        public void onFailure(Exception e, Object tag) {
                            if (e != null) {
                                Logger.error(logger, "delete card onResponseFailure :" + e.getMessage());
                            } else {
                                Logger.error(logger, "delete card onResponseFailure");
                            }

                            synchronized (CardCache.cards) {
                                CardCache.cards.clear();
                            }
                            if (viewRef != null) {
                                ((CardActivity) viewRef).setResult(20001);
                                ((CardActivity) viewRef).hideLoading();
                                ((CardActivity) viewRef).finish();
                            }
                        }
                    }).execute();
        }
    }

}
