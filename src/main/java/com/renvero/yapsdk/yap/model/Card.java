package com.renvero.yapsdk.yap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A saved card as the card list returns it; the "add card" row is a Card with addCard set.
 */
public class Card extends HeaderListData implements Parcelable {
    @SerializedName("card_id")
    private String cardId;
    @SerializedName("masked_card")
    private String maskedCard;
    /**
     * transient keeps addCard out of Gson parsing, so only setAddCard, the copy constructor or a
     * parcel sets it.
     */
    private transient boolean addCard;

    public Card() {
    }

    /**
     * All four fields are copied, addCard included, so a copied add-card row stays one.
     */
    public Card(Card other) {
        super(other.name);
        this.cardId = other.cardId;
        this.maskedCard = other.maskedCard;
        this.addCard = other.addCard;
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them: name, cardId,
     * maskedCard, then addCard as one byte.
     */
    protected Card(Parcel in) {
        name = in.readString();
        cardId = in.readString();
        maskedCard = in.readString();
        addCard = in.readByte() != 0;
    }

    public String getCardId() {
        return cardId;
    }

    public String getMaskedCard() {
        return maskedCard;
    }

    public boolean isAddCard() {
        return addCard;
    }

    public void setAddCard(boolean addCard) {
        this.addCard = addCard;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cardId);
        dest.writeString(maskedCard);
        dest.writeByte((byte) (addCard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
