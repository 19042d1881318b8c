/*
 * Wraps the "cards" array of a Gson-parsed response as a list of Card entries, each with a code,
 * name, card type and card length.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllowedCardTypeList {
  @SerializedName("cards")
  private ArrayList<Card> mCards;

  public AllowedCardTypeList() {
  }

  /**
   * Returns the stored list itself, or null when the JSON had no "cards" key.
   */
  public ArrayList<Card> getAllowedCardTypeList() {
    return mCards;
  }

  public class Card {
    @SerializedName("code")
    private String mCode;
    @SerializedName("name")
    private String mName;
    @SerializedName("cardType")
    private String mCardType;
    /**
     * Stays 0 when "cardLength" is absent.
     */
    @SerializedName("cardLength")
    private int mcardLength;

    public Card() {
    }

    public int getCardLength() {
      return mcardLength;
    }

    public String getCardType() {
      return mCardType;
    }

    public String getCode() {
      return mCode;
    }

    public String getName() {
      return mName;
    }
  }
}
