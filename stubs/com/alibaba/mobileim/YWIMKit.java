// Stand-in for Alibaba IM's UI kit: its login, and the intents of the stand-in chat and conversation screens.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.conversation.EServiceContact;

public class YWIMKit {
    private final Context context;
    public final String appKey;
    public String appName;
    public int resId;
    public boolean enableNotification;
    private final YWIMCore core = new YWIMCore();
    private final IYWLoginService loginService = new IYWLoginService();

    YWIMKit(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public void setEnableNotification(boolean enable) {
        enableNotification = enable;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return new Intent(context, YWChatActivity.class).putExtra("contact", contact.name).putExtra("contactId", contact.id);
    }

    public Intent getConversationActivityIntent() {
        return new Intent(context, YWChatActivity.class);
    }
}
