/*
 * Turns JSON response strings into result objects: one method fills an H5 confirm-page response,
 * the other collects the ids of paid and failed orders. Malformed JSON reaches callers as a
 * RuntimeException wrapping the JSONException, so no partly filled object is returned.
 */
package com.alibaba.sdk.android.trade.parser;

import com.alibaba.sdk.android.trade.model.H5ConfirmPageUrlResp;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeResultParser {
    private final static String tag = TradeResultParser.class.getSimpleName();

    public static H5ConfirmPageUrlResp parseH5ConfirmPageUrl(String result) {
        H5ConfirmPageUrlResp resp = new H5ConfirmPageUrlResp();
        try {
            JSONObject jsonObject = new JSONObject(result);
            resp.confirmPageURL = JSONUtils.optString(jsonObject, "confirmPageURL");
            resp.errorCode = JSONUtils.optString(jsonObject,"errorCode");
            resp.errorMsg = JSONUtils.optString(jsonObject, "errorMsg");
            // An absent "success" key gives false, so a response without it is treated as
            // unsuccessful.
            resp.success = jsonObject.optBoolean("success", false);
            return resp;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static TradeResult parseTradeResult(String result) {
        TradeResult tradeResult = new TradeResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("paySuccessOrders");
            // When the key is absent or not an array, the field is left untouched rather than set
            // to an empty list.
            if (jsonArray != null) {
                List<Long> paySuccessOrders = new ArrayList<Long>(jsonArray.length());
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // optLong gives 0 for an element that cannot be read as a number, so [12, "x"]
                    // becomes [12, 0].
                    paySuccessOrders.add(jsonArray.optLong(i));
                }
                tradeResult.paySuccessOrders = paySuccessOrders;
            }

            // The failed-order list is built the same way and is independent of the success list.
            jsonArray = jsonObject.optJSONArray("payFailedOrders");
            if (jsonArray != null) {
                List<Long> payFailedOrders = new ArrayList<Long>(jsonArray.length());
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    payFailedOrders.add(jsonArray.optLong(i));
                }
                tradeResult.payFailedOrders = payFailedOrders;
            }

            return tradeResult;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
