/*
 * Card view for one outfit entry. initialize inflates the layout, finds the child views and wires
 * the click handlers once; setAttr then fills the fields from a JSON object and can be called
 * again to show another entry in the same view. Votes, collecting and sharing go through network
 * callbacks that update counts and icons in place. A per-entry record on the hosting activity,
 * keyed "dap_" plus the id, remembers a vote so a second one is refused. Handlers read fields such
 * as dapId at click time, so after setAttr they act on the new entry. The context must be a
 * BaseActivity, because several paths cast it.
 */
package monsters.zmq.wzg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.DiscussActivity;
import monsters.zmq.wzg.activity.ShowDpaActivity;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.ImageDownloader;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;

import org.json.JSONObject;

public class DapView extends LinearLayout {

    Context context;
    private LayoutInflater mInflater;
    private TextView titleTextView;
    private ImageView user_avatar;
    private TextView user_nick;
    private TextView reasonTextView;
    private Button discussButton;
    private TextView praise_num;
    private TextView shits_num;
    /**
     * Share controller obtained under a fixed descriptor string; the share handler replaces its
     * content before every open.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("dap.list.share");
    private String reason;
    private long feedid;

    /**
     * Drives the collect icon through testCollact. The collect handler sends the negation of this
     * value and then stores whatever value the server returns.
     */
    private Boolean isCollection = false;
    private String imgurl = null;
    private String title = null;
    private int dapId = 0;//搭配ID
    /**
     * Width from the data; setAttr subtracts 50 dp from it to size the square cover image.
     */
    private int width = 0;
    private int enjoy = 0;
    private int shits = 0;
    private int sharer_id = 0;
    private String sharer_nick = "";
    private String sharer_img = "";
    private LinearLayout paLinP = null;
    private int discuss;
    public ImageView imgView = null;
    private Button shareButton, praiseButton;
    private Button shitsButton;
    private Button enshrineButton;
    private Button detailsButton;
    public GestureDetector gestureDetector = null;
    /**
     * toastpl is shown when the entry already has a vote record; toastwl is shown when a vote
     * response carries a zero count.
     */
    private Toast toastpl, toastwl;
    /**
     * Opens the detail screen; it is attached only to the cover image.
     */
    View.OnClickListener lin;

    public DapView(Context context) {
        super(context);
        initialize(context);
    }


    public DapView(Context context, JSONObject attr) {
        super(context);

        initialize(context);
        setAttr(attr);

    }

    /**
     * 单独设置属性，可多次调用以替换数据源
     */
    public void setAttr(JSONObject attr) {
        // Each JSON getter throws on a missing or mistyped key, and the catch skips every key
        // after it, so on a reused view those fields keep the previous entry's values. For
        // example, without "reason", both discussCount and feedid also stay as they were.
        try {
             imgurl = attr.getString("coverCompound");
            // An explicit JSON null title is shown as empty text.
            if (attr.isNull("title"))
                title = "";
            else
                title = attr.getString("title");

            dapId = attr.getInt("id");
            width = attr.getInt("width");
            enjoy = attr.getInt("enjoy");
            shits = attr.getInt("shits");
            sharer_id = attr.getInt("sharer_id");
            sharer_nick = attr.getString("sharer_nick");
            sharer_img = attr.getString("sharer_img");
            isCollection = attr.getBoolean("isCollection");
            reason = attr.getString("reason");
            discuss = attr.getInt("discussCount");
            // feedid falls back to 0 and is used only in the share link.
            feedid = attr.isNull("feedid") ? 0 : attr.getLong("feedid");
        } catch (Exception e) {
            Log.e("zmq", "搭配赋值", e);
        }
        testCollact();

        // The cast requires a BaseActivity context, otherwise a ClassCastException is thrown. A
        // stored value of "enjoy" or "shits" marks which vote this user already gave.
        String support = ((BaseActivity) context).supportRecordGet("dap_" + dapId);

        // Both vote icons are reset to unselected first, because enjoy() and shits() only ever
        // switch to the selected icon. Without this reset, a reused view would keep the previous
        // entry's highlight.
        Drawable drawable = getResources().getDrawable(R.mipmap.praise);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseButton.setCompoundDrawables(drawable, null, null, null);
        drawable = getResources().getDrawable(R.mipmap.shits);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        shitsButton.setCompoundDrawables(drawable, null, null, null);
        if ("enjoy".equals(support))
            enjoy();
        else if ("shits".equals(support))
            shits();

        // The cover is made square with side h. For example, if width is 400 px and 50 dp converts
        // to 100 px, the image is 300 by 300.
        int h = width - DensityUtil.dip2px(context, 50);
        ViewGroup.LayoutParams imgpae = imgView.getLayoutParams();
        imgpae.width = h;
        imgpae.height = h;

        if (imgurl != null) {
            // URLs with this prefix get a quality suffix; all other URLs get a size suffix chosen
            // from h measured in dp.
            if ((imgurl.startsWith("http://image.app.shop.example"))) {
                imgurl = imgurl + "@40Q.webp";
            } else {
                // Trace of the size choice: 120 dp gets "_b.jpg_.webp", 200 dp gets the 400x400
                // suffix, and 350 dp gets the 600x600 suffix. At 450 dp or more no suffix is added
                // and the URL stays as received.
                if (DensityUtil.px2dip(context, h) < 150)
                    imgurl = imgurl + "_b.jpg_.webp";
                else if (DensityUtil.px2dip(context, h) < 300) {
                    imgurl = imgurl + "_400x400.jpg_.webp";
                } else if (DensityUtil.px2dip(context, h) < 450) {
                    imgurl = imgurl + "_600x600.jpg_.webp";
                }
            }
        } else
            Log.e("zmq", "搭配封面为null");

        titleTextView.setText(title);
        user_nick.setText(sharer_nick);


        ImagerUtil.loadImage(imgurl, imgView, null);

        if (!sharer_img.equals("") && sharer_img != null)
            ImagerUtil.getLoader().loadDrawable(sharer_img, null, new ImageDownloader.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap imageBitmap) {
                    float w = DensityUtil.dip2px(context, 30);
                    user_avatar.setImageBitmap(ImagerUtil.comp(imageBitmap, w, w, 50));
                }
            });
        reasonTextView.setText(reason);
        // Counts are converted to strings because setText(int) would treat the number as a
        // resource id.
        praise_num.setText(enjoy + "");
        shits_num.setText(shits + "");
        discussButton.setText(discuss + "");


    }

    public void initialize(final Context context) {

        this.context = context;
        mInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this view, so paLinP and this resolve the
        // same children.
        paLinP = (LinearLayout) mInflater.inflate(
                R.layout.view_dap_layout, this, true);

        imgView = (ImageView) paLinP.findViewById(R.id.imgView);

        titleTextView = (TextView) findViewById(R.id.title);
        user_nick = (TextView) paLinP.findViewById(R.id.user_nick);
        user_avatar = (ImageView) paLinP.findViewById(R.id.user_avatar);
        reasonTextView = (TextView) findViewById(R.id.reason);
        praiseButton = (Button) paLinP.findViewById(R.id.praise);
        shitsButton = (Button) paLinP.findViewById(R.id.shits);
        praise_num = (TextView) paLinP.findViewById(R.id.praise_num);
        shits_num = (TextView)paLinP.findViewById(R.id.shits_num);
        enshrineButton = (Button) paLinP.findViewById(R.id.enshrine);
        shareButton = (Button) paLinP.findViewById(R.id.share);
        discussButton = (Button) paLinP.findViewById(R.id.discuss);
        // Both toasts are created once per view and reused on every click.
        toastpl = ToastUtil.getHaveComments(context);
        toastwl = ToastUtil.getNetworkoast(context);
        praiseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A stored record for this entry means the user already voted either way, so a
                // second vote of any kind is refused.
                if (((BaseActivity) context).supportRecordGet("dap_" + dapId) != null)
                    toastpl.show();
                else {
                    // The button stays disabled until the callback arrives, so repeated taps
                    // cannot send duplicate requests. Both success and failure enable it again.
                    praiseButton.setEnabled(false);
                    LoadNetContent.enjoy("dap_" + dapId, ToastUtil.getProgressDialog("加载中", context), new LoadNetContent.LoadCallback() {

                        @Override
                        public void successful(JSONObject json) {
                            praiseButton.setEnabled(true);
                            try {
                                int enjoy = json.getInt("enjoy");
                                int shits=json.getInt("shits");
                                // Only a nonzero enjoy count counts as success. Only then are both
                                // counts updated, the icon highlighted and the record written, so
                                // a failed vote can be retried.
                                if (enjoy != 0) {
                                    praise_num.setText(enjoy + "");
                                    shits_num.setText(shits+"");
                                    enjoy();
                                    ((BaseActivity) context).supportRecordPut("dap_" + dapId, "enjoy");

                                } else
                                    toastwl.show();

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

        shitsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((BaseActivity) context).supportRecordGet("dap_" + dapId) != null)
                    toastpl.show();
                else {
                    shitsButton.setEnabled(false);
                    LoadNetContent.shits("dap_" + dapId, ToastUtil.getProgressDialog("加载中", context), new LoadNetContent.LoadCallback() {

                        @Override
                        public void successful(JSONObject json) {
                            shitsButton.setEnabled(true);
                            try {
                                int enjoy = json.getInt("enjoy");
                                int shits=json.getInt("shits");
                                // Same as the praise path, except that success is judged by a
                                // nonzero shits count.
                                if (shits != 0) {
                                    praise_num.setText(enjoy + "");
                                    shits_num.setText(shits + "");
                                    shits();
                                    ((BaseActivity) context).supportRecordPut("dap_" + dapId, "shits");

                                } else
                                    toastwl.show();

                            } catch (Exception e) {
                                Log.e("zmq", "", e);
                            }

                        }

                        @Override
                        public void failure(String message) {
                            shitsButton.setEnabled(true);
                        }
                    });
                }


            }
        });
        enshrineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enshrineButton.setEnabled(false);
                // Requests the opposite of the current state, so each tap toggles collection on
                // the server.
                LoadNetContent.collectDap(dapId, !isCollection, ToastUtil.getProgressDialog("加载中", context), new LoadNetContent.LoadCallback() {

                    @Override
                    public void successful(JSONObject json) {
                        enshrineButton.setEnabled(true);
                        try {
                            // The server's answer becomes the local state, so the icon follows the
                            // server even if it did not toggle. If the request fails, the state is
                            // unchanged.
                            isCollection = json.getBoolean("isCollect");
                            testCollact();
                        } catch (Exception e) {
                            Log.e("zmq", "", e);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        enshrineButton.setEnabled(true);

                    }
                });


            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMImage umimg = null;
                // Shares whatever bitmap the cover currently shows. If no drawable is loaded yet,
                // umimg stays null and the content is shared without an image.
                BitmapDrawable bd = (BitmapDrawable) imgView.getDrawable();

                if (bd != null)
                    umimg = new UMImage(context, bd.getBitmap());
                // The link embeds this entry's feedid, which is 0 when the data had none.
                String targetUrl = "http://shop.example/weixin.jsp?url=http://h5.m.taobao.com/we/detail2.htm?feedid=" + feedid;
                String shareContent = reason;
                // The entry title is wrapped in brackets and followed by a fixed slogan.
                String title = "[" + DapView.this.title + "],这样穿，你也可以很美";
                // The same text goes to every target, and each per-target object below adds the
                // link, the title and the image before the share panel opens.
                mController.setShareContent(shareContent);// 各平台统一分享内容
                mController.setAppWebSite(SHARE_MEDIA.SMS,
                        targetUrl);
                /**
                 * 根据不同的平台设置不同的分享内容 </br> 设置微信好友分享内容</br>
                 */
                WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
                weiXinShareContent.setShareContent(shareContent);
                weiXinShareContent.setTargetUrl(targetUrl);
                weiXinShareContent.setTitle(title);
                weiXinShareContent.setShareImage(umimg);
                mController.setShareMedia(weiXinShareContent);
                /**
                 * 设置微信朋友圈内容</br>
                 */
                CircleShareContent circleShareContent = new CircleShareContent();
                circleShareContent.setShareContent(shareContent);
                circleShareContent.setTargetUrl(targetUrl);
                circleShareContent.setTitle(title);
                circleShareContent.setShareImage(umimg);
                mController.setShareMedia(circleShareContent);
                /**
                 * 设置QQ好友的分享内容</br>
                 */
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(shareContent);
                qqShareContent.setTitle(title);
                qqShareContent.setShareImage(umimg);
                qqShareContent.setTargetUrl(targetUrl);
                mController.setShareMedia(qqShareContent);
                /**
                 * 设置Qzone分享内容</br>
                 */
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(shareContent);
                qzone.setTargetUrl(targetUrl);
                qzone.setTitle(title);
                qzone.setShareImage(umimg);
                mController.setShareMedia(qzone);
                // The share panel needs an Activity, so the context is cast again here.
                mController.openShare((Activity) context, false);

            }
        });

        lin = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // dapId is read when the click happens, so the detail screen opens the entry last
                // given to setAttr.
                intent.putExtra("dapId", dapId);
                intent.setClass(getContext(), ShowDpaActivity.class);
                getContext().startActivity(
                        intent);

            }
        };
        imgView.setOnClickListener(lin);

        discussButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The discussion key uses the same "dap_" plus id format as the vote record.
                intent.putExtra("discusKey", "dap_" + dapId);
                intent.setClass(getContext().getApplicationContext(),
                        DiscussActivity.class);
                getContext().startActivity(
                        intent);

            }
        });

        // The listener reports every fling as handled and does nothing else.
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        return true;
                    }

                });


    }

    /**
     * Only switches to the selected icon; setAttr is what puts the unselected icon back.
     */
    public void enjoy() {
        Drawable drawable = getResources().getDrawable(R.mipmap.praise_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseButton.setCompoundDrawables(drawable, null, null, null);
    }

    public void shits() {
        Drawable drawable = getResources().getDrawable(R.mipmap.shits_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        shitsButton.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Chooses the collected or uncollected icon from isCollection; it is called after setAttr and
     * after each collect response.
     */
    public void testCollact() {
        if (isCollection) {

            Drawable drawable = getResources().getDrawable(R.mipmap.collect_has);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            enshrineButton.setCompoundDrawables(drawable, null, null, null);


        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.collect_not);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            enshrineButton.setCompoundDrawables(drawable, null, null, null);

        }


    }


}
