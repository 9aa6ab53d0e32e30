/*
 * Calls the card option screen makes on its presenter; close is inherited from OnCloseListener.
 */
package app.cardoption;

import android.content.Intent;

import app.ui.OnCloseListener;

public interface CardOptionView extends OnCloseListener {

    void handleIntent(Intent intent);

    void startCardSelect();

    String getOdrId();

    void loadCards();

    void startCardAdd();

}
