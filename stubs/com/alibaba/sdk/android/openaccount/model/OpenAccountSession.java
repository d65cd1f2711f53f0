// Stand-in for the open account's session.
package com.alibaba.sdk.android.openaccount.model;

import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

public class OpenAccountSession implements Session {
    private final boolean login;
    private final String userId;
    private final User user;

    public OpenAccountSession(boolean login, String userId, String nick, String avatarUrl) {
        this.login = login;
        this.userId = userId;
        this.user = login ? new User(userId, nick, avatarUrl) : null;
    }

    @Override
    public boolean isLogin() {
        return login;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public User getUser() {
        return user;
    }
}
