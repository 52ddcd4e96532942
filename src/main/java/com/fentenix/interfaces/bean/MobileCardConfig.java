package com.fentenix.interfaces.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The prepaid phone/game cards the cashier takes (client configuration "CardCfg"): per card type
 * its face values (fen) and the allowed card number and password lengths.
 */
public class MobileCardConfig implements Serializable {

    public static class SszConfig implements Serializable {
        public String id;
        public String name;
        public List<Integer> denoList;
        List<Integer> noLengths;
        List<Integer> pswLengths;
    }

    private final List<SszConfig> cards = new ArrayList<SszConfig>();

    /** Reads [{"id","name","deno":[fen..],"noLen":[..],"pswLen":[..]}]; an unreadable text gives no cards. */
    public static MobileCardConfig from(String json) {
        MobileCardConfig config = new MobileCardConfig();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SszConfig card = new SszConfig();
                card.id = item.getString("id");
                card.name = item.getString("name");
                card.denoList = ints(item.optJSONArray("deno"));
                card.noLengths = ints(item.optJSONArray("noLen"));
                card.pswLengths = ints(item.optJSONArray("pswLen"));
                config.cards.add(card);
            }
        } catch (JSONException e) {
            config.cards.clear();
        } catch (NullPointerException e) {
            config.cards.clear();
        }
        return config;
    }

    private static List<Integer> ints(JSONArray array) throws JSONException {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getInt(i));
        }
        return list;
    }

    private SszConfig card(String cardId) {
        for (SszConfig card : cards) {
            if (card.id.equals(cardId)) {
                return card;
            }
        }
        return new SszConfig();
    }

    public List getAllCardList() {
        return cards;
    }

    public List getCardList(String cardId) {
        return card(cardId).denoList;
    }

    public List getCardNoLengthList(String cardId) {
        return card(cardId).noLengths;
    }

    public List getCardPswLengthList(String cardId) {
        return card(cardId).pswLengths;
    }
}
