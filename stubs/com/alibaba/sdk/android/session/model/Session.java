// Stand-in for the Baichuan SDK's session of a signed-in user.
package com.alibaba.sdk.android.session.model;

public interface Session {
    boolean isLogin();

    String getUserId();

    User getUser();
}
