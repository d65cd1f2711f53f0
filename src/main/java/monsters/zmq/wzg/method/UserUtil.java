/*
 * Wraps the AlibabaSDK login, OpenAccount and IM services to read the current user, log in by
 * token, load the user's profile and build trade parameters. loginOpenAccount chains OpenAccount
 * token login and then IM login through the IM kit held by MyApplication. The IM login therefore
 * runs only after the first step succeeds. getUser feeds overloadingUser, which passes the profile
 * fields on to LoadNetContent or fails through the callback.
 */
package monsters.zmq.wzg.method;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import monsters.zmq.wzg.application.MyApplication;

public class UserUtil {
    /**
     * Returns the session's user id. It returns null when the login service is missing, there is
     * no session, or the session is not logged in.
     */
    public static String getUid(){
        LoginService loginService= AlibabaSDK.getService(LoginService.class);
        if(loginService!=null){
            Session session=loginService.getSession();
            if(session!=null&&session.isLogin()){
                return session.getUserId();
            }
        }
        return null;
    }
    /**
     * Follows the same null rules as getUid, but returns the session's User object.
     */
    public static User getUser(){
        LoginService loginService= AlibabaSDK.getService(LoginService.class);
        if(loginService!=null){
            Session session=loginService.getSession();
            if(session!=null&&session.isLogin()){
                return session.getUser();
            }
        }
        return null;
    }

    /**
     * 检查是否登入openAccount服务
     * @return true表示登入
     */
    public static boolean isLoginOpenAccount(){
        OpenAccountService openAccountService=AlibabaSDK.getService(OpenAccountService.class);
        // Unlike getUid, this does no null checks, so the service and its session must exist.
        return  openAccountService.getSession().isLogin();
    }

    /**
     * 通过token登入 openAccount服务，成功后登录IM
     */
    public static void loginOpenAccount(String token, final Activity activity){
        OpenAccountService openAccountService=AlibabaSDK.getService(OpenAccountService.class);
        openAccountService.tokenLogin(activity, token, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                // The activity's Application must be MyApplication with mIMKit already set.
                IYWLoginService loginService = ((MyApplication)activity.getApplication()).mIMKit.getLoginService();
                loginService.login(null, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... results) {
                        // The outcome is shown as a short toast; the failure toast appends the
                        // error code and description.
                        Toast.makeText(activity.getApplicationContext(),"IM登录成功",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        Toast.makeText(activity.getApplicationContext(),"IM登录失败"+errCode+description,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // An OpenAccount failure is only logged, and IM login is not attempted.
                Log.e("zmq", "登入OpenAccount失败 code＝" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * 获取用户的数据，
     * @param dialog 如果没登入将会关闭
     * @param callback 用于回调函数
     */
    public static void overloadingUser(final Dialog dialog,final Activity activity, final LoadNetContent.LoadCallback callback){
        // When a user is logged in, their id, avatar URL, nick, the dialog and the callback all go
        // to LoadNetContent.getUserMsg. Otherwise the dialog is closed here and callback.failure
        // is called at once.
        User user=UserUtil.getUser();
        if (user != null) {
            LoadNetContent.getUserMsg(user.id, user.avatarUrl, user.nick, dialog, activity, callback);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            callback.failure("用户未登入");
        }


    }
    public static TaokeParams getTakePa(){
        TaokeParams taokeParams =new TaokeParams();
        // The pid is read from Deploy under the key "TAOKEpid"; all other TaokeParams fields keep
        // their defaults.
        taokeParams.pid= Deploy.get("TAOKEpid");
        return taokeParams;
    }
}
