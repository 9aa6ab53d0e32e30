package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.renvero.yapsdk.yap.model.Card;

import java.util.List;

/**
 * Reply listing the saved cards; success is read from the inherited status.
 */
public class CardListResponse extends OdrResponse {
    @SerializedName("msg")
    private String msg;
    @SerializedName("card_list")
    private List<Card> cardList;

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the reply lacks "card_list"; Gson does not put in an empty list.
     */
    public List<Card> getCardList() {
        return cardList;
    }
}
