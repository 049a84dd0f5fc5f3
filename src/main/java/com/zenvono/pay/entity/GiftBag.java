/*
 * Parses one gift bag reply into public nested objects: the bag counters, the game's icon and
 * name, and its list of GiftItem.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the gift bag:
 * {"gift_id","today_add","total","game_info":{"icon_url","name"},"gifts":[{"id","name","content","received"}]}.
 */
public class GiftBag {
    /**
     * parse always sets this; it is null only on an instance built directly.
     */
    public Data data;

    public static class Data {
        public int giftId;
        public int todayAddCount;
        public int totalCount;
        public GameInfo gameInfo;
        public List<GiftItem> gifts;
    }

    public static class GameInfo {
        public String iconUrl;
        public String name;
    }

    /** Null unless statusCode is 1 (the json is then the decoded gift data). */
    public static GiftBag parse(int statusCode, String json) throws JSONException {
        // Any status other than 1 returns null without reading json, so the text may be an error
        // message in that case.
        if (statusCode != 1) {
            return null;
        }
        JSONObject o = new JSONObject(json);
        Data data = new Data();
        // gift_id, game_info, gifts and each gift's id are required and throw JSONException when
        // absent. The counters default to 0, the strings to "", and received to false.
        data.giftId = o.getInt("gift_id");
        data.todayAddCount = o.optInt("today_add");
        data.totalCount = o.optInt("total");
        JSONObject game = o.getJSONObject("game_info");
        data.gameInfo = new GameInfo();
        data.gameInfo.iconUrl = game.optString("icon_url");
        data.gameInfo.name = game.optString("name");
        data.gifts = new ArrayList<>();
        JSONArray gifts = o.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = gifts.getJSONObject(i);
            GiftItem item = new GiftItem();
            item.id = g.getInt("id");
            item.name = g.optString("name");
            item.content = g.optString("content");
            item.received = g.optBoolean("received");
            // code is not read from the reply, so it stays null in every parsed item.
            data.gifts.add(item);
        }
        GiftBag bag = new GiftBag();
        bag.data = data;
        return bag;
    }
}
