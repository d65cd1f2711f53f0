// Stand-in for the Baichuan SDK's result codes.
package com.alibaba.sdk.android;

public class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode(100, "成功");
    public static final ResultCode SYSTEM_EXCEPTION = new ResultCode(10010, "系统异常");

    public final int code;
    public final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ResultCode create(int code, Object... args) {
        StringBuilder sb = new StringBuilder(code == 14 ? "参数错误:" : "错误:");
        for (Object arg : args)
            sb.append(" ").append(arg);
        return new ResultCode(code, sb.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResultCode && ((ResultCode) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }
}
