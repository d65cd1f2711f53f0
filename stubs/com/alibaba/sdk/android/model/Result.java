// Stand-in for the Baichuan SDK's RPC result.
package com.alibaba.sdk.android.model;

public class Result<T> {
    public boolean success;
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return success;
    }
}
