/*
 * Reads one pay way's fields from a server JSON object at construction and keeps them unchanged.
 * Missing string fields become empty strings through optString, so getPayWayId never returns null.
 * PayCore selects the strategy by that id and refuses an unknown or empty one.
 */
package com.welvaren.base.plugin.base.pay.third.core.model;

import org.json.JSONObject;

/**
 * One pay way as the server lists it.
 */
public class PayWayInfo {
    private final String payWayId;
    private final String channelId;
    private final String channelName;
    private final String payId;
    private final JSONObject extra;

    public PayWayInfo(JSONObject json) {
        payWayId = json.optString("pay_way_id");
        channelId = json.optString("channel_id");
        channelName = json.optString("channel_name");
        payId = json.optString("pay_id");
        extra = json.optJSONObject("extra");
    }

    public String getPayWayId() {
        return payWayId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPayId() {
        return payId;
    }

    /**
     * The optional extra, null when absent.
     */
    public JSONObject getExtra() {
        return extra;
    }
}
