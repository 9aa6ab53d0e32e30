package app.payment.core;

import com.renvero.yapsdk.yap.model.Card;

import java.util.ArrayList;
import java.util.List;

/** Saved cards of the last card list reply; the list is also its own lock. */
public class CardCache {
    /**
     * Callers must synchronize on the list itself when reading or changing it.
     */
    public static final List<Card> cards = new ArrayList<>();
}
