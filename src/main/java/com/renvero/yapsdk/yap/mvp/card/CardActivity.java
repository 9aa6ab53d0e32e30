/*
 * Shows a card form (number, holder name, expiry, CVV) and hands every input change, save and
 * delete to a CardPresenterContract. The presenter is created in onCreate unless one was set
 * earlier through setPresenter. It then receives the launch Intent and is closed in onDestroy.
 * Each edit sends all current field values to the presenter, while validation runs per field only
 * when a field loses focus. The static starters open this screen for a result with the order id
 * and an action code: 2 to add a card, or 1 to edit a given card.
 */
package com.renvero.yapsdk.yap.mvp.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.widget.CardExpiryEditView;
import com.renvero.yapsdk.yap.widget.CardNumberEditView;

import tran.sdk.api.R;

import app.ui.OnCloseListener;
import app.core.net.ImageLoader;
import app.pay.core.util.ClickGuard;
import app.tran.TranService;
import k.a.e.k.g.base.BaseTranActivity;
import k.a.e.k.g.contract.CardPresenter;
import k.a.e.k.g.contract.CardPresenterContract;
import k.a.e.k.g.contract.ViewRef;

public class CardActivity extends BaseTranActivity implements View.OnClickListener,
        ViewRef<CardPresenterContract> {

    public CardPresenterContract presenter;
    public CardNumberEditView cardNumberView;
    public EditText nameEdit;
    public CardExpiryEditView expiryView;
    public EditText cvvEdit;
    public Button saveButton;
    public Button deleteButton;
    public View nameTip;
    public View historyTip;

    public TextView cardNumberTitle;
    public TextView expiryTitle;
    public TextView cvvTitle;

    /**
     * One watcher is shared by the four inputs. Any change rebuilds the full set of values, so the
     * presenter always gets every field and not only the edited one. Expiry is joined as month +
     * "/" + year, so month "07" and year "28" give "07/28".
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String cardNumber = cardNumberView.getTextTrim();
            String name = nameEdit.getText().toString().trim();
            String year = expiryView.getYear();
            String month = expiryView.getMonth();
            String cvv = cvvEdit.getText().toString().trim();
            // The presenter can be null only until onCreate assigns it, so input events before
            // then are dropped.
            if (presenter != null) {
                presenter.onCardInputChanged(name, cardNumber, month + "/" + year, cvv, getPhone());
            }

            // Only the field that holds focus, which is the one being typed into, has its title
            // passed to restoreTitle with its normal title string. It is matched by view id, and
            // the name field has no title handling.
            View focusView = getCurrentFocus();
            if (focusView != null) {
                int id = focusView.getId();
                if (id == R.id.et_card_number) {
                    ImageLoader.restoreTitle(cardNumberView, cardNumberTitle, R.string.card_number_title);
                } else if (id == R.id.et_card_expiry) {
                    ImageLoader.restoreTitle(expiryView, expiryTitle, R.string.card_valid_thru_title);
                } else if (id == R.id.et_card_cvv) {
                    ImageLoader.restoreTitle(cvvEdit, cvvTitle, R.string.card_cvv_title);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public View.OnFocusChangeListener focusChangeListener =
            new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Work is done only on focus loss; gaining focus returns at once. The name
                    // field never gets this listener, so it is never validated here.
                    if (hasFocus) {
                        return;
                    }
                    int id = v.getId();
                    if (id == R.id.et_card_number) {
                        String cardNumber = cardNumberView.getTextTrim();
                        // showValidation receives the field, its text, its title view, the normal
                        // and error title ids, and a validity flag computed from the same trimmed
                        // text.
                        ImageLoader.showValidation(cardNumberView, cardNumber, cardNumberTitle,
                                R.string.card_number_title,
                                R.string.card_number_title_error,
                                ImageLoader.isCardNumberValid(cardNumber));
                    } else if (id == R.id.et_card_expiry) {
                        String month = expiryView.getMonth();
                        String year = expiryView.getYear();
                        // The text shown for expiry comes from getTextInterval, but validity is
                        // judged from the separate month and year parts.
                        ImageLoader.showValidation(expiryView, expiryView.getTextInterval(),
                                expiryTitle, R.string.card_valid_thru_title,
                                R.string.card_invalid_thru_title,
                                ImageLoader.isExpiryValid(month, year));
                    } else if (id == R.id.et_card_cvv) {
                        String cvv = cvvEdit.getText().toString().trim();
                        ImageLoader.showValidation(cvvEdit, cvv, cvvTitle,
                                R.string.card_cvv_title,
                                R.string.card_invalid_cvv_title,
                                ImageLoader.isCvvValid(cvv));
                    }
                }
            };

    @Override
    public int getLayoutId() {
        return R.layout.tran_act_card;
    }

    /**
     * The argument is cast, so a listener that is not a CardPresenterContract throws
     * ClassCastException. Setting one before onCreate stops onCreate from creating a
     * CardPresenter.
     */
    public void setPresenter(OnCloseListener p) {
        this.presenter = (CardPresenterContract) p;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // startTran is sent only after the default back handling has run.
        if (presenter != null) {
            presenter.startTran();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_card_save) {
            // A tap that ClickGuard reports as a fast click is ignored, so a quick double tap does
            // not submit twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            String name = nameEdit.getText().toString().trim();
            String cardNumber = cardNumberView.getTextTrim();
            String year = expiryView.getYear();
            String month = expiryView.getMonth();
            String cvv = cvvEdit.getText().toString().trim();
            if (presenter != null) {
                // Values and expiry format match the watcher, so what is submitted equals what was
                // last reported as input.
                presenter.submitCard(name, cardNumber, month + "/" + year, cvv, getPhone());
            }
        } else if (id == R.id.btn_card_delete) {
            // Delete uses the same fast-click guard as save.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (presenter != null) {
                presenter.deleteCard();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views must be bound before the listeners are attached, because the watcher and focus
        // listener read these fields on their first event.
        cardNumberView = findViewById(R.id.et_card_number);
        nameEdit = findViewById(R.id.et_card_name);
        expiryView = findViewById(R.id.et_card_expiry);
        cvvEdit = findViewById(R.id.et_card_cvv);
        saveButton = findViewById(R.id.btn_card_save);
        deleteButton = findViewById(R.id.btn_card_delete);
        cardNumberTitle = findViewById(R.id.tv_card_number_title);
        expiryTitle = findViewById(R.id.tv_card_expiry_title);
        cvvTitle = findViewById(R.id.tv_card_cvv_title);
        nameTip = findViewById(R.id.tv_card_name_tip);
        historyTip = findViewById(R.id.tv_card_history_tip);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cardNumberView.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        expiryView.addTextChangedListener(textWatcher);
        cvvEdit.addTextChangedListener(textWatcher);

        cardNumberView.setOnFocusChangeListener(focusChangeListener);
        expiryView.setOnFocusChangeListener(focusChangeListener);
        cvvEdit.setOnFocusChangeListener(focusChangeListener);

        // The presenter is built here after the views exist. It then gets the launch Intent, which
        // carries the extras set by startAddCard or startEditCard, and cancelTran is sent
        // afterwards.
        if (presenter == null) {
            presenter = new CardPresenter(this, this);
        }
        presenter.handleIntent(getIntent());
        if (presenter != null) {
            presenter.cancelTran();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // close is sent on destroy.
            presenter.close();
        }
    }

    // The phone number of the order being paid.
    public String getPhone() {
        // The order is looked up in TranService by the "odrId" extra on every call. This runs on
        // each keystroke through the watcher.
        return ImageLoader.getPhone(TranService.getInstance().getTranOdr(getIntent().getStringExtra("odrId")));
    }

    public static void startAddCard(Activity activity, String odrId, int requestCode) {
        // Nothing is launched when odrId is null or empty, so the caller gets no result for that
        // request code.
        if (!TextUtils.isEmpty(odrId)) {
            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("odrId", odrId);
            intent.putExtra("action", 2);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startEditCard(Activity activity, String odrId, Card card, int requestCode) {
        if (!TextUtils.isEmpty(odrId)) {
            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("odrId", odrId);
            // Action 1 marks an edit, and the card being edited travels in the "card" extra. Add
            // uses action 2 and sends no card.
            intent.putExtra("action", 1);
            intent.putExtra("card", card);
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
