// Stand-in for TCMS's result: code and data, as JSON text.
package com.alibaba.tcms;

import org.json.JSONException;
import org.json.JSONObject;

public class TCMResult<T> {
    private int code;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("code", code).put("data", data).toString();
        } catch (JSONException e) {
            return "{\"code\":" + code + "}";
        }
    }
}
