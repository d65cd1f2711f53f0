/*
 * Common base for the app's screens. onCreate stores the application and screen size and makes a
 * cache folder for the instance; onDestroy empties and removes that folder. set builds the screen
 * as a title bar above the given layout and wires its search button and user menu. testLogin,
 * login and logout go through UserUtil and the Alibaba SDK services, and supportRecordGet/Put use
 * the application's supportRecord preferences. onCreate must run before application, width, hight
 * or the folder are used, and set must run before title_ba is read.
 */
package monsters.zmq.wzg.activity.method;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.SearchActivity;
import monsters.zmq.wzg.application.MyApplication;
import monsters.zmq.wzg.method.Deploy;
import monsters.zmq.wzg.method.FileConstant;
import monsters.zmq.wzg.method.ImageDownloader;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.MethodUtil;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.method.popupWindow.UserMenuPopupWindow;

import org.json.JSONObject;

/**
 * 所有页面的父类：标题栏、屏幕尺寸、图片缓存、点赞记录、登入登出
 */
public class BaseActivity extends Activity {
    /** 屏幕宽高（像素） */
    public int width;
    /**
     * Screen height in pixels, filled next to width in onCreate; both are 0 before that.
     */
    public int hight;
    /** 标题栏 */
    public View title_ba;
    /** 当前页面的图片缓存文件夹，页面销毁时清空 */
    public File activityCacheFile;
    /**
     * Set by casting getApplication in onCreate, so the app must run as MyApplication or onCreate
     * throws ClassCastException.
     */
    public MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the metrics of the default display seen by this window.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        hight = dm.heightPixels;
        // The class name plus hashCode gives each live instance its own folder under
        // FileConstant.CacheDir, so two open copies of one page keep their images apart. The
        // result of mkdirs is ignored.
        activityCacheFile = new File(FileConstant.CacheDir, "activity_" + getClass().getSimpleName() + "_" + hashCode());
        activityCacheFile.mkdirs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The folder is emptied first because File.delete removes a directory only when it is
        // empty.
        MethodUtil.clearFile(activityCacheFile);
        activityCacheFile.delete();
    }

    /**
     * 显示带标题栏的页面
     * @param listening 点击查询时的处理，为null时打开查询页面
     */
    public void set(int layout, final SetTitleBarListening listening) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot true adds the title bar as the first child of root.
        inflater.inflate(R.layout.titlebar, root, true);
        // Inflated without attaching so that the layout params can be set when it is added below.
        View content = inflater.inflate(layout, root, false);
        // Height 0 with weight 1 gives the content all the height the title bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // title_ba stays null until set runs. The lookups below need R.layout.titlebar to hold
        // these ids.
        title_ba = findViewById(R.id.title_ba);
        final EditText chaxun_edittext = (EditText) title_ba.findViewById(R.id.chaxun_edittext);
        ((Button) title_ba.findViewById(R.id.chaxun)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the default search entirely, and the box is not cleared.
                if (listening != null) {
                    listening.onClickChaxun();
                } else if (!chaxun_edittext.getText().toString().equals("")) {
                    Intent intent = new Intent();
                    // The text is copied into the intent before the box is cleared, so
                    // SearchActivity still gets it as chaxuntext.
                    intent.putExtra("chaxuntext", chaxun_edittext.getText().toString());
                    chaxun_edittext.setText("");
                    intent.setClass(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), "请输入关键字，再搜索。", Toast.LENGTH_SHORT).show();
                }
            }
        });
        final UserMenuPopupWindow menu = new UserMenuPopupWindow(this);
        // R.id.more shows only when menu.isHint() is true. The menu itself opens from user_more,
        // anchored to the title bar.
        title_ba.findViewById(R.id.more).setVisibility(menu.isHint() ? View.VISIBLE : View.GONE);
        title_ba.findViewById(R.id.user_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.initPopupWindow(title_ba);
            }
        });
    }

    public String supportRecordGet(String key) {
        // Returns null when nothing was stored under key.
        return application.supportRecord.getString(key, null);
    }

    public void supportRecordPut(String key, String value) {
        // commit writes before returning, so a read right after sees the value.
        application.supportRecord.edit().putString(key, value).commit();
    }

    /**
     * 已登入时加载用户信息并显示头像
     * @param callback 可为null
     * @param showDialog 是否显示“加载中”
     */
    public void testLogin(final LoadNetContent.LoadCallback callback, boolean showDialog) {
        // The dialog is made only when asked for and a user is already known; otherwise null is
        // passed to overloadingUser.
        Dialog dialog = null;
        if (showDialog && UserUtil.getUser() != null)
            dialog = ToastUtil.getProgressDialog("加载中", this);
        UserUtil.overloadingUser(dialog, this, new LoadNetContent.LoadCallback() {
            @Override
            public void successful(JSONObject json) {
                try {
                    // The avatar view is looked up in the current layout and may be missing, so
                    // pages without it skip the image.
                    final ImageView portrait = (ImageView) findViewById(R.id.user_portrait_min);
                    if (portrait != null)
                        ImagerUtil.getLoader().loadDrawable(json.getString("avatar"), null, new ImageDownloader.ImageCallback() {
                            @Override
                            public void imageLoaded(Bitmap bitmap) {
                                if (bitmap != null)
                                    portrait.setImageBitmap(bitmap);
                            }
                        });
                } catch (Exception e) {
                    // A missing avatar key or a loader error is only logged; callback.successful
                    // still runs after it.
                    Log.e("zmq", "", e);
                }
                // callback may be null, so both paths check it.
                if (callback != null)
                    callback.successful(json);
            }

            @Override
            public void failure(String message) {
                if (callback != null)
                    callback.failure(message);
            }
        });
    }

    /** 淘宝授权登入 */
    public void login(LoginCallback callback) {
        AlibabaSDK.getService(LoginService.class).showLogin(this, callback);
    }

    /** 退出淘宝和openAccount */
    public void logout(final LogoutCallback callback) {
        // The OpenAccount logout runs only after the Taobao logout succeeds. callback.onSuccess
        // fires only when both succeed, and a failure in either is passed on with its code and
        // message. callback must not be null.
        AlibabaSDK.getService(LoginService.class).logout(this, new LogoutCallback() {
            @Override
            public void onSuccess() {
                AlibabaSDK.getService(OpenAccountService.class).logout(BaseActivity.this,
                        new com.alibaba.sdk.android.openaccount.callback.LogoutCallback() {
                            @Override
                            public void onSuccess() {
                                callback.onSuccess();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                callback.onFailure(code, msg);
                            }
                        });
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** 添加分享平台 */
    public void addSocialSDK() {
        // Registers the WeChat and QQ share handlers with the ids and keys read from Deploy.
        new UMWXHandler(this, Deploy.get("weixinAppId"), Deploy.get("weixinAppSecret")).addToSocialSDK();
        new UMQQSsoHandler(this, Deploy.get("qqAppId"), Deploy.get("qqAppKey")).addToSocialSDK();
    }

    /**
     * Implemented by a page that wants its own action when the search button is tapped, and passed
     * to set.
     */
    public interface SetTitleBarListening {
        void onClickChaxun();
    }
}
