package com.renvero.yapsdk.yap.mvp.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.payment.core.CardCache;
import app.pay.core.transfer.order.impl.TranContext.TranCardParams;
import app.testing.Screens;
import app.testing.StandIns;
import app.tran.R;
import app.tran.TranService;
import app.transfer.list.BaseListAdapter;

@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    @Test
    public void cardListComesFromTheServerForARealPhoneThenFromTheCache() throws Exception {
        String phone = phone();
        addCard(phone, "1001");
        // A card is also registered for "12345", yet the list for that number shows no saved card.
        addCard("12345", "1009");
        assertEquals("Saved cards|Add a new card|", rows(options("12345")));
        CardOptionActivity options = options(phone);
        assertEquals("Saved cards|4111********1001|Add a new card|", rows(options));
        // The first load from the server fills CardCache, so later reloads read the cache instead.
        assertEquals("1001", CardCache.cards.get(0).getCardId());
        // This card is added after the cache was filled, so it appears only after the cache is
        // cleared.
        addCard(phone, "1002");
        // Row 0 is the header and row 1 is card 1001, so row 2 is "Add a new card", which opens
        // with action 2.
        Intent add = tapRow(options, 2);
        assertEquals(2, add.getIntExtra("action", 0));
        // 20001 reloads: the cache still wins, a cleared cache asks the server again (newest first)
        assertEquals("Saved cards|4111********1001|Add a new card|", reload(options, add));
        CardCache.cards.clear();
        assertEquals("Saved cards|4111********1002|4111********1001|Add a new card|", reload(options, add));
        // After the cleared-cache reload the newest card, 1002, is row 1, so row 2 is now card
        // 1001, which opens for editing with action 1.
        Intent edit = tapRow(options, 2);
        assertEquals("1 1001", edit.getIntExtra("action", 0) + " " + ((Card) edit.getParcelableExtra("card")).getCardId());
        // Result 20002 finishes the option screen instead of reloading it.
        shadowOf(options).receiveResult(edit, 20002, null);
        assertTrue(options.isFinishing());
    }

    @Test
    public void newCardFieldsShowTheCodesMessagesAndSubmitSendsEachValue() throws Exception {
        String phone = phone();
        CardOptionActivity options = options(phone);
        CardActivity card = Screens.open(CardActivity.class, tapRow(options, 1));
        assertEquals(card.getString(R.string.new_card_title), card.titleView.getText().toString());
        // field, text, title after leaving the field
        Object[][] checks = {{card.cardNumberView, "4111 1111 1111 1112", R.string.card_number_title_error},
                {card.cardNumberView, "4111 1111", R.string.card_number_title_error},
                {card.cardNumberView, "", R.string.card_number_title},
                {card.cardNumberView, "4111 1111 1111 1111", R.string.card_number_title},
                {card.expiryView, "13/40", R.string.card_invalid_thru_title},
                {card.expiryView, "01/20", R.string.card_invalid_thru_title},
                {card.expiryView, "12/40", R.string.card_valid_thru_title},
                {card.cvvEdit, "12", R.string.card_invalid_cvv_title},
                {card.cvvEdit, "123", R.string.card_cvv_title}};
        TextView[] titles = {card.cardNumberTitle, card.expiryTitle, card.cvvTitle};
        // Each field is checked against the title shown after focus leaves it, and the text is the
        // assert message, so a failure names the input.
        for (Object[] c : checks) {
            EditText field = (EditText) c[0];
            field.setText((String) c[1]);
            // Calling the focus listener with false stands in for the user leaving the field.
            field.getOnFocusChangeListener().onFocusChange(field, false);
            TextView title = titles[field == card.cardNumberView ? 0 : field == card.expiryView ? 1 : 2];
            assertEquals(c[1].toString(), card.getString((int) c[2]), title.getText().toString());
        }
        // All three fields end valid, but save stays disabled while the name is empty.
        assertFalse(card.saveButton.isEnabled());
        card.nameEdit.setText("Asha Rao");
        assertTrue(card.saveButton.isEnabled());
        Screens.tap(card.saveButton);
        TranCardParams sent = (TranCardParams) TranService.getCallback(card.getIntent().getStringExtra("odrId")).getPayParams();
        // A new card is sent with the spaces removed from its number and with a null card id.
        assertEquals("4111111111111111 123 12/40 Asha Rao " + phone + " null",
                sent.cardNum + " " + sent.cvv + " " + sent.expiry + " " + sent.name + " " + sent.phone + " " + sent.cardId);
    }

    @Test
    public void savedCardPaysWithItsIdAndDeleteClearsTheCache() throws Exception {
        String phone = phone();
        addCard(phone, "2001");
        CardOptionActivity options = options(phone);
        CardActivity card = Screens.open(CardActivity.class, tapRow(options, 1));
        // A saved card hides the name and expiry fields, locks the number and keeps save disabled
        // until a CVV is typed.
        assertEquals("GONE GONE VISIBLE false false", visibility(card.nameEdit) + " " + visibility(card.expiryView) + " "
                + visibility(card.historyTip) + " " + card.cardNumberView.isEnabled() + " " + card.saveButton.isEnabled());
        assertEquals("4111********2001", card.cardNumberView.getText().toString());
        card.cvvEdit.setText("123");
        assertTrue(card.saveButton.isEnabled());
        Screens.tap(card.saveButton);
        TranCardParams sent = (TranCardParams) TranService.getCallback(card.getIntent().getStringExtra("odrId")).getPayParams();
        // A saved card pays with its masked number and its card id rather than a full number.
        assertEquals("4111********2001 123 2001 " + phone, sent.cardNum + " " + sent.cvv + " " + sent.cardId + " " + sent.phone);
        CardActivity delete = Screens.open(CardActivity.class, tapRow(options, 1));
        Screens.tap(delete.deleteButton);
        // Deletion ends asynchronously, so the test waits for the screen to finish.
        Screens.await(() -> delete.isFinishing() ? true : null);
        assertEquals(20001, shadowOf(delete).getResultCode());
        assertTrue(CardCache.cards.isEmpty());
        // The delete screen's own intent is reused as the request that returned 20001.
        assertEquals("Saved cards|Add a new card|", reload(options, delete.getIntent()));
    }

    private static String phone() {
        // This is "9" followed by nine zero-padded digits of nanoTime, always ten digits; for
        // example, 1234567 nanoseconds gives "9001234567".
        return String.format("9%09d", System.nanoTime() % 1_000_000_000L);
    }

    private static void addCard(String phone, String id) throws Exception {
        // The masked number is "4111********" plus the id, so each list row shows which card it
        // is.
        StandIns.pay();
        StandIns.get(StandIns.PAY, "/test/card?phone_number=" + phone + "&card_id=" + id + "&masked_card=4111********" + id);
    }

    /** The card option screen opened from the native list's card row of a new order on that phone. */
    private static CardOptionActivity options(String phone) throws Exception {
        // Clearing the cache makes the first load go to the server, not to what an earlier test
        // left behind.
        CardCache.cards.clear();
        NativeActivity screen = Screens.nativeScreen(phone);
        Screens.tap(screen.findViewById(R.id.recyclerView), 0);
        CardOptionActivity options = Screens.open(CardOptionActivity.class, Screens.started(screen, CardOptionActivity.class));
        // The adapter is set only once the list has loaded.
        Screens.await(() -> options.recyclerView.getAdapter());
        return options;
    }

    private static Intent tapRow(CardOptionActivity options, int position) {
        Screens.tap(options.recyclerView, position);
        return Screens.started(options, CardActivity.class);
    }

    private static String reload(CardOptionActivity options, Intent card) {
        // Dropping the adapter first makes rows() wait for the reloaded list instead of reading
        // the old one.
        options.recyclerView.setAdapter(null);
        shadowOf(options).receiveResult(card, 20001, null);
        return rows(options);
    }

    private static String rows(CardOptionActivity options) {
        Screens.await(() -> options.recyclerView.getAdapter());
        StringBuilder s = new StringBuilder();
        for (Object o : ((BaseListAdapter<?, ?>) options.recyclerView.getAdapter()).items) {
            // Header rows are not Cards, and the add-card row is a Card flagged isAddCard; both
            // print their HeaderListData name.
            Card c = o instanceof Card ? (Card) o : null;
            s.append(c == null || c.isAddCard() ? ((HeaderListData) o).getName() : c.getMaskedCard()).append('|');
        }
        return s.toString();
    }

    private static String visibility(View v) {
        return v.getVisibility() == View.VISIBLE ? "VISIBLE" : v.getVisibility() == View.GONE ? "GONE" : "INVISIBLE";
    }
}
