/*
 * Operations a card entry presenter offers its screen: reading the launch intent, checking input
 * as it changes, submitting, deleting, cancelling and starting; close comes from OnCloseListener.
 */
package k.a.e.k.g.contract;

import android.content.Intent;

import app.ui.OnCloseListener;

public interface CardPresenterContract extends OnCloseListener {

    void handleIntent(Intent intent);

    void onCardInputChanged(String name, String cardNum, String expiry, String cvv, String phoneNo);

    void submitCard(String name, String cardNum, String expiry, String cvv, String phoneNo);

    void cancelTran();

    void deleteCard();

    void startTran();

}
