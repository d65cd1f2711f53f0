/*
 * Launch screen that initialises the Alibaba SDK asynchronously and, once that succeeds, starts
 * IndexActivity for a result; it finishes itself when that activity returns. If an open-account
 * login is already present, it also starts the IM login without waiting for it and reports the
 * outcome in a toast. If SDK init fails it only shows a toast and stays on this screen.
 */
package monsters.zmq.wzg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.taobao.tae.sdk.callback.InitResultCallback;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.application.MyApplication;
import monsters.zmq.wzg.method.UserUtil;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                if (UserUtil.isLoginOpenAccount() ) {
                    IYWLoginService loginService = ((MyApplication)getApplication()).mIMKit.getLoginService();
                    // The IM login runs in the background; the navigation below starts straight
                    // away whether the login later succeeds or fails.
                    loginService.login(null, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            Toast.makeText(MainActivity.this, "IM登录成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int errCode, String description) {
                            Toast.makeText(MainActivity.this, "IM登录失败"+errCode+description, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), IndexActivity.class);
                // Started for a result only so that onActivityResult can tell when IndexActivity
                // closes; request code 1 is never checked.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(MainActivity.this, "初始化异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result, including a cancelled one, closes this launcher so the user does not land
        // back on it.
        finish();
    }
}
