// Stand-in for the open-account login screen: checks the token it is given with the first commit's DoubleCheckLoginTask.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.ui.task.DoubleCheckLoginTask;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DoubleCheckLoginTask(this, getIntent().getStringExtra("token")).execute();
    }

    public void onLoginSuccess() {
        finish();
    }
}
