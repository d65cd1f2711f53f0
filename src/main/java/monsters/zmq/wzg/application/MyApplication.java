/*
 * Initializes the IM SDK once per process start with the app key read through Deploy, with SDK log
 * output turned off and notifications on, and keeps the kit and its core in public fields for
 * other code. It also opens the "supportRecord" preference store and runs FileConstant setup with
 * this application.
 */
package monsters.zmq.wzg.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.method.Deploy;
import monsters.zmq.wzg.method.FileConstant;

public class MyApplication extends Application {
    public YWIMKit mIMKit;
    public YWIMCore imCore;
    public SharedPreferences supportRecord;
    @Override
    public void onCreate() {
        super.onCreate();
        YWAPI.enableSDKLogOutput(false);
        YWAPI.init(this, Deploy.get("appkey"));
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
        mIMKit.setEnableNotification(true);
        mIMKit.setAppName("哇掌柜");
        mIMKit.setResId(R.mipmap.ic_launcher);
        imCore=mIMKit.getIMCore();

        supportRecord =getSharedPreferences("supportRecord", Context.MODE_APPEND);

        FileConstant.constant(this);
    }

}
