// Stand-in for Alibaba IM's chat and conversation screens: shows the contact, or the (empty) conversation list.
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class YWChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String contact = getIntent().getStringExtra("contact");
        text.setText(contact != null ? "与 " + contact + " 的会话" : "最近消息：暂无会话");
        setContentView(text);
    }
}
