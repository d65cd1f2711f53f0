/*
 * Shows one free-trial offer: onCreate binds views and listeners, and load fetches the trial from
 * the server and fills the title, image, price, counts, the user's own application and the first
 * page of other applications. A background thread posts a message every second, and the
 * main-thread handler redraws the countdown and enables the apply button only while the trial has
 * begun and not ended. The praise, apply and share buttons all use the trial id read from the
 * launch intent, and praise state is also kept in a local record under the key "trial_" plus that
 * id. Reloads happen on swipe and after returning from the apply screen.
 */
package monsters.zmq.wzg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Date;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.MethodUtil;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.ItemView;
import monsters.zmq.wzg.view.TrialApplyView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowTrialActivity extends BaseActivity {
    private TextView titleTextView, priceTextView;
    public ImageView imgView;
    Button gotobutButton;
    Button praiseButton;
    TextView praise_numTextView;
    Button discussButton;
    ItemView item;
    Button shareButton;
    TextView numText, integralNumText, applysTextView;
    String title, imgUrl;
    float price;
    /**
     * Filled from the trial JSON in load and read by the click handlers, for example integralNum
     * as the points cost when applying.
     */
    int applys, num, integralNum, praise_num, discuss_num, id;
    /**
     * Holds the user's own application id from the last load; zero means none, which keeps the
     * vote panel hidden and the apply button active.
     */
    int trialApplyId;
    JSONObject itemJson;
    JSONObject trialApply;
    Long beginTime, endTime;
    TextView mypollTextView;
    LinearLayout mypollPa;
    TextView endTimeText;
    LinearLayout listTrialApply;
    LinearLayout myTrialApply;
    int mypoll;//自己票数
    TextView moreTextView;
    SwipeRefreshLayout swipe_container;

    /**
     * Single share controller used by both the trial share button and the vote share panel, so
     * each tap overwrites the share media set before it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("trial.list.share");
    /**
     * Request code for the apply screen; onActivityResult uses it to tell that return apart and
     * reload.
     */
    final int applysCode = 74633;
    /**
     * These unit constants split a millisecond gap into days, hours, minutes and seconds for the
     * countdown text.
     */
    long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
    long nh = 1000 * 60 * 60;//一小时的毫秒数
    long nm = 1000 * 60;//一分钟的毫秒数
    long ns = 1000;//一秒钟的毫秒数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set(R.layout.activity_show_trial, null);
        titleTextView = (TextView) findViewById(R.id.title);
        imgView = (ImageView) findViewById(R.id.imgView);
        priceTextView = (TextView) findViewById(R.id.price);
        gotobutButton = (Button) findViewById(R.id.gotobut);
        praiseButton = (Button) findViewById(R.id.praise);
        praise_numTextView = (TextView) findViewById(R.id.praise_num);
        discussButton = (Button) findViewById(R.id.discuss);
        item = (ItemView) findViewById(R.id.item);
        shareButton = (Button) findViewById(R.id.share);
        numText = (TextView) findViewById(R.id.num);
        integralNumText = (TextView) findViewById(R.id.integralNum);
        applysTextView = (TextView) findViewById(R.id.applys);
        endTimeText = (TextView) findViewById(R.id.endTime);
        myTrialApply = (LinearLayout) findViewById(R.id.myTrialApply);
        listTrialApply = (LinearLayout) findViewById(R.id.listTrialApply);
        moreTextView = (TextView) findViewById(R.id.moreText);
        mypollTextView = (TextView) findViewById(R.id.mypoll);
        mypollPa = (LinearLayout) findViewById(R.id.mypollPa);
        // Falls back to 0 when the intent carries no id, and that value is then used for every
        // request and record key.
        id = getIntent().getIntExtra("id", 0);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Swipe refresh calls the same load used at startup, and load checks isRefreshing to skip
        // its own progress dialog.
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // Restores the praised icon from the local record before any network call, so a trial
        // praised earlier shows as praised at once.
        String support = supportRecordGet("trial_" + id);
        if (support != null && support.equals("enjoy")) {
            enjoy();
        }
        load();
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any stored value counts as already praised, not only "enjoy", so the request is
                // not sent again.
                if (supportRecordGet("trial_" + id) != null) {
                    ToastUtil.getHaveComments(ShowTrialActivity.this).show();
                    enjoy();
                } else {
                    // The button stays disabled until the request either succeeds or fails, which
                    // blocks a second request from repeated taps.
                    praiseButton.setEnabled(false);
                    LoadNetContent.enjoy("trial_" + id, ToastUtil.getProgressDialog("加载中", ShowTrialActivity.this), new LoadNetContent.LoadCallback() {
                        @Override
                        public void successful(JSONObject json) {
                            praiseButton.setEnabled(true);
                            try {
                                int enjoy = json.getInt("enjoy");
                                // A returned count of zero is taken as a failed praise: nothing is
                                // stored and a network error toast is shown.
                                if (enjoy != 0) {
                                    praise_numTextView.setText(enjoy + "人想要");
                                    supportRecordPut("trial_" + id, "enjoy");
                                    enjoy();
                                } else {
                                    ToastUtil.getNetworkoast(ShowTrialActivity.this).show();
                                }
                            } catch (Exception e) {
                                Log.e("zmq", "", e);
                            }
                        }

                        @Override
                        public void failure(String message) {
                            praiseButton.setEnabled(true);
                        }
                    });
                }
            }
        });
        discussButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("discusKey", "trial_" + id);
                intent.setClass(getApplicationContext(), DiscussActivity.class);
                startActivity(intent);
            }
        });
        gotobutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // testLogin hands back the user's JSON, and the point balance in it is compared
                // with the trial's cost before the apply screen opens.
                testLogin(new LoadNetContent.LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        try {
                            int userIntegralNum = json.getInt("integralNum");
                            // Applying needs a balance at least equal to the cost: a cost of 50
                            // with a balance of 30 shows the toast, and a balance of 50 opens the
                            // apply screen.
                            if (integralNum > userIntegralNum) {
                                Toast.makeText(ShowTrialActivity.this, "您当前积分余额不够申请", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("trialId", id);
                                intent.setClass(ShowTrialActivity.this, TrialApplyActivity.class);
                                // Started for a result so onActivityResult can reload and show the
                                // new application.
                                startActivityForResult(intent, applysCode);
                            }
                        } catch (Exception e) {
                            Log.e("zmq", "", e);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        Toast.makeText(ShowTrialActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, true);
            }
        });
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("trialId", id);
                intent.setClass(ShowTrialActivity.this, ListTrialApplyActivity.class);
                startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the current id in a local for building the share link.
                final int trialItemId = id;
                UMImage umimg = null;
                // Uses the bitmap already shown in imgView; if no drawable has been set yet, umimg
                // stays null and the content is shared without an image.
                final BitmapDrawable bd = (BitmapDrawable) imgView.getDrawable();
                if (bd != null) {
                    umimg = new UMImage(ShowTrialActivity.this, bd.getBitmap());
                }
                String targetUrl = "http://share.example/weixin/votePage.htm?trialItemId=" + trialItemId;
                String shareContent = "下载app即可申请免费试用";
                String title = "[免费试用]" + ShowTrialActivity.this.title;
                addSocialSDK();
                mController.setShareContent(shareContent);
                // The same text, title, link and image are set on each platform's content object,
                // and each is registered with the controller before the share panel opens.
                mController.setAppWebSite(SHARE_MEDIA.SMS, targetUrl);
                WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
                weiXinShareContent.setShareContent(shareContent);
                weiXinShareContent.setTargetUrl(targetUrl);
                weiXinShareContent.setTitle(title);
                weiXinShareContent.setShareImage(umimg);
                mController.setShareMedia(weiXinShareContent);
                CircleShareContent circleShareContent = new CircleShareContent();
                circleShareContent.setShareContent(shareContent);
                circleShareContent.setTargetUrl(targetUrl);
                circleShareContent.setTitle(title);
                circleShareContent.setShareImage(umimg);
                mController.setShareMedia(circleShareContent);
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(shareContent);
                qqShareContent.setTitle(title);
                qqShareContent.setShareImage(umimg);
                qqShareContent.setTargetUrl(targetUrl);
                mController.setShareMedia(qqShareContent);
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(shareContent);
                qzone.setTargetUrl(targetUrl);
                qzone.setTitle(title);
                qzone.setShareImage(umimg);
                mController.setShareMedia(qzone);
                mController.openShare(ShowTrialActivity.this, false);
            }
        });
        mypollPa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares a vote link for the user's own application rather than for the trial, and
                // only sets the two WeChat-style media on the shared controller.
                final BitmapDrawable bd = (BitmapDrawable) imgView.getDrawable();
                UMImage umimg = null;
                if (bd != null) {
                    umimg = new UMImage(ShowTrialActivity.this, bd.getBitmap());
                }
                // Uses trialApplyId from the last load; this panel is only attached to the layout
                // when that id is non-zero.
                String targetUrl = "http://share.example/weixin/votePage.htm?trialApplyId=" + trialApplyId;
                String shareContent = "亲们,为为投一票吧。。";
                String title = "[请帮我投一票吧]";
                WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
                weiXinShareContent.setShareContent(shareContent);
                weiXinShareContent.setTargetUrl(targetUrl);
                weiXinShareContent.setTitle(title);
                weiXinShareContent.setShareImage(umimg);
                mController.setShareMedia(weiXinShareContent);
                CircleShareContent circleShareContent = new CircleShareContent();
                circleShareContent.setShareContent(shareContent);
                circleShareContent.setTargetUrl(targetUrl);
                circleShareContent.setTitle(title);
                circleShareContent.setShareImage(umimg);
                mController.setShareMedia(circleShareContent);
                mController.openShare(ShowTrialActivity.this, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for the apply request code whatever the result code, so the screen refreshes
        // even if the user backed out without applying.
        switch (requestCode) {
            case applysCode:
                load();
        }
    }

    /**
     * 加载试用详细信息
     */
    public void load() {
        ProgressDialog progressDialog = null;
        // During a swipe refresh the layout already shows a spinner, so the dialog stays null and
        // no second indicator appears.
        if (!swipe_container.isRefreshing()) {
            progressDialog = ToastUtil.getProgressDialog("加载中", this);
        }
        LoadNetContent.getTrial(id, UserUtil.getUid(), progressDialog, new LoadNetContent.LoadCallback() {
            @Override
            public void successful(JSONObject json) {
                // Stops the swipe spinner first, so it stops even if parsing below throws.
                swipe_container.setRefreshing(false);
                // A parse exception stops the remaining assignments, and the views below are still
                // updated with whatever fields were set, some of them possibly from an earlier
                // load.
                try {
                    title = json.getString("title");
                    imgUrl = json.getString("imgUrl");
                    price = (float) json.getJSONObject("item").getDouble("price");
                    discuss_num = json.getInt("discuss");
                    // A null praise count is read as zero instead of throwing from getInt.
                    if (json.isNull("praisess")) {
                        praise_num = 0;
                    } else {
                        praise_num = json.getInt("praisess");
                    }
                    integralNum = json.getInt("integralNum");
                    num = json.getInt("num");
                    beginTime = json.getLong("beginTime");
                    endTime = json.getLong("endTime");
                    applys = json.getInt("applys");
                    trialApplyId = json.getInt("trialApplyId");
                    itemJson = json.getJSONObject("item");
                    // Adds a width entry of 0.8 times width to the item JSON before item.setAttr
                    // receives it.
                    itemJson.put("width", width * 0.8);
                    if (!json.isNull("trialApply")) {
                        trialApply = json.getJSONObject("trialApply");
                        // mypoll only changes when the response has a trialApply object; otherwise
                        // it keeps its earlier value.
                        mypoll = trialApply.getInt("poll");
                    }
                } catch (Exception e) {
                    Log.e("zmq", "", e);
                }
                titleTextView.setText(title);
                // Keeps the image at a 35:20 aspect using integer math, so a width of 700 gives a
                // height of 400.
                imgView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 20 / 35));
                ImagerUtil.loadImage(imgUrl + "@80Q.webp", imgView, null);
                numText.setText("" + num);
                integralNumText.setText("" + integralNum);
                applysTextView.setText("" + applys);
                // Starts the countdown thread only on the first successful load, so reloads do not
                // add more tickers.
                if (timeThread == null) {
                    timeThread = new Thread(new MyThread());
                    timeThread.start();
                }
                praise_numTextView.setText(praise_num + "人想要");
                discussButton.setText("" + discuss_num);
                item.setAttr(itemJson);
                // The vote panel is removed on every load and added back only when the user has
                // applied; removing first keeps repeated reloads from adding a view that already
                // has a parent, which Android rejects.
                myTrialApply.removeView(mypollPa);
                if (trialApplyId != 0) {
                    myTrialApply.addView(mypollPa);
                    gotobutButton.setText("您已经申请");
                    mypollTextView.setText("您当前票数：" + mypoll);
                    // After applying, the apply button gets no click listener, so the timer
                    // re-enabling it does not reopen the apply screen.
                    gotobutButton.setOnClickListener(null);
                }
                // Clears old rows before adding the first page of up to 10 applications, so
                // reloads do not append duplicates.
                listTrialApply.removeAllViews();
                // This list request starts only after the trial has loaded and shows its own
                // progress dialog even during a swipe refresh.
                LoadNetContent.listTrialApply(id, 1, 10, ToastUtil.getProgressDialog("加载中", ShowTrialActivity.this), new LoadNetContent.LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        try {
                            JSONArray jsonArray = json.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TrialApplyView trialApplyView = new TrialApplyView(ShowTrialActivity.this, jsonArray.getJSONObject(i));
                                listTrialApply.addView(trialApplyView);
                            }
                        } catch (Exception e) {
                            Log.e("zmq", "", e);
                        }
                    }

                    @Override
                    public void failure(String message) {

                    }
                });
            }

            @Override
            public void failure(String message) {
                swipe_container.setRefreshing(false);
            }
        });

    }

    /**
     * 标记赞过按钮
     */
    public void enjoy() {
        // Swaps in the selected praise icon as the button's top drawable; setBounds is needed
        // because setCompoundDrawables, unlike the intrinsic-bounds variant, uses the drawable's
        // current bounds.
        Drawable drawable = getResources().getDrawable(R.mipmap.praise_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseButton.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * can update the views posted to by MyThread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The countdown targets beginTime while the start is still ahead and endTime
                    // otherwise; once endTime has passed, applying is disabled.
                    long cha = endTime - new Date().getTime();
                    if (cha > 0) {
                        if (beginTime - new Date().getTime() > 0) {
                            cha = beginTime - new Date().getTime();
                            // Splits the gap with the unit constants: 90061000 ms gives 1 day,
                            // remainder 3661000 gives 1 hour, 61000 gives 1 minute and 1000 gives
                            // 1 second.
                            SpannableStringBuilder aa = new SpannableStringBuilder("即将开始:" + cha / nd + "天" + (cha % nd) / nh + "小时"
                                    + ((cha % nd % nh / nm)) + "分钟" + ((cha % nd % nh % nm / ns)) + "秒");
                            endTimeText.setText(MethodUtil.changeTextColor(aa, "即将开始:",
                                    Color.GRAY));
                            // Applying is disabled until the start time, and re-enabled on the
                            // first tick after it.
                            gotobutButton.setEnabled(false);
                        } else {
                            SpannableStringBuilder aa = new SpannableStringBuilder("剩余时间:" + cha / nd + "天" + (cha % nd) / nh + "小时"
                                    + ((cha % nd % nh / nm)) + "分钟" + ((cha % nd % nh % nm / ns)) + "秒");
                            endTimeText.setText(MethodUtil.changeTextColor(aa, "剩余时间:",
                                    Color.GRAY));
                            gotobutButton.setEnabled(true);
                        }
                    } else {
                        endTimeText.setText("剩余时间:已经结束");
                        gotobutButton.setEnabled(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set once by load and never cleared; its loop runs until the activity is finishing.
     */
    Thread timeThread;

    public class MyThread implements Runnable {
        @Override
        public void run() {
            // Ticks about once per second with message code 1, the only code the handler acts on,
            // and checks isFinishing after each sleep so the loop ends soon after the activity
            // closes.
            while (!isFinishing()) {
                try {
                    Thread.sleep(1000); // 线程暂停1秒，单位毫秒
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message); // 发送消息
                } catch (Exception e) {
                }
            }
        }
    }
}
