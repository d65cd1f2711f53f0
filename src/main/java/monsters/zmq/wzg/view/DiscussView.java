/*
 * Shows one comment with its avatar, nickname, timestamp and text, plus an optional image and
 * linked item, and nests its replies as further DiscussView instances built recursively from the
 * "discusss" array. setAttr clears and refills the media and reply containers, so it can be called
 * again for another comment. A tap on the view reports the nickname and comment id to an
 * OnClickLin listener. Replies receive the listener held at the time setAttr runs, so it must be
 * set before setAttr for nested replies to report taps.
 */
package monsters.zmq.wzg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.Date;
import java.sql.Time;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.Deploy;
import monsters.zmq.wzg.method.ImageDownloader;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.popupWindow.ShowImgPopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussView extends LinearLayout {
    Context context;
    private LayoutInflater mInflater;
    public TextView userNickTextView;
    public RoundAngleImageView user_portrait_min;
    public TextView timeTextView;
    public TextView detailsTextView;
    public LinearLayout mediaLinearLayout;
    public LinearLayout discussLinearLayout;
    LinearLayout paLinP;
    Long time;
    int id;
    JSONArray discusss;
    String discusKey;
    String details;
    String img;
    String item;
    String userAvatar;
    String userNick;
    int userId;
    /**
     * May be null; the click handler checks it before calling it.
     */
    public OnClickLin onClickLin;

    public DiscussView(Context context) {
        super(context);
        initialize(context);
    }


    public DiscussView(Context context, JSONObject attr) {
        super(context);

        initialize(context);
        setAttr(attr);

    }

    public void initialize(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this view itself.
        paLinP = (LinearLayout) mInflater.inflate(
                R.layout.view_discuss_item, this, true);
        user_portrait_min = (RoundAngleImageView)paLinP.findViewById(R.id.user_portrait_min);
        userNickTextView = (TextView) paLinP.findViewById(R.id.user_nick);
        timeTextView = (TextView) paLinP.findViewById(R.id.time);
        detailsTextView = (TextView) paLinP.findViewById(R.id.details);
        mediaLinearLayout = (LinearLayout)paLinP.findViewById(R.id.media);
        discussLinearLayout = (LinearLayout) paLinP.findViewById(R.id.discuss);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this comment's id as parentId, so the listener knows which comment the
                // tap targets.
                if(onClickLin!=null)onClickLin.onClick(userNick,id);
            }
        });
    }

    /**
     * 单独设置属性，可多次调用以替换数据源
     */
    public void setAttr(JSONObject attr) {
        try {
            this.id = attr.getInt("id");

            // If "discusKey" is absent or null, the value from an earlier setAttr is kept.
            if(!attr.isNull("discusKey"))
                discusKey= attr.getString("discusKey");

            details= attr.getString("details");

            img = attr.isNull("img") ? null : attr.getString("img");

            item = attr.isNull("item") ? null : attr.getString("item");

            time= attr.getLong("time");

            userAvatar= attr.getString("userAvatar");
            userNick = attr.getString("userNick");
            userId = attr.getInt("userId");

            discusss = attr.isNull("discusss") ? null : attr.getJSONArray("discusss");


            ImagerUtil.getLoader().loadDrawable(userAvatar, null, new ImageDownloader.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap imageBitmap) {
                    user_portrait_min.setImageBitmap(imageBitmap);
                }
            });

            userNickTextView.setText(userNick);
            // time is in milliseconds. The java.sql Date and Time toString calls give the date and
            // the time of day in the default time zone, joined by two spaces.
            timeTextView.setText(new Date(time).toString() + "  " + new Time(time).toString());
            detailsTextView.setText(details);


            // Clearing first keeps a reused view from stacking an old image or item under the new
            // ones.
            mediaLinearLayout.removeAllViews();
            if(img!=null) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 100)));
                mediaLinearLayout.addView(imageView);
                // The thumbnail URL carries a quality suffix; a tap opens the same path without it
                // in a popup.
                ImagerUtil.loadImage(Deploy.get("imgPath") + img + "@50Q.jpg", imageView, ((BaseActivity) context).activityCacheFile);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShowImgPopupWindow((BaseActivity) context).initPopupWindow(Deploy.get("imgPath") + img);
                    }
                });
            }
            if(item!=null){
                String openIid=item;
                Long numIid=null;
                Integer id=null;
                try{
                    // Strings longer than 5 characters are parsed as a long numIid, shorter ones
                    // as an int id, and openIid is cleared only when parsing succeeds. For
                    // example, "12345678" gives numIid, "42" gives id, and "abc123x" fails to
                    // parse and stays as openIid.
                    if(item.length()>5)
                    numIid=Long.parseLong(item);
                    else
                    id=Integer.parseInt(item);
                    openIid=null;
                }catch(Exception e){}
                // The item arrives asynchronously and is appended after any image; nothing is
                // added on failure.
                LoadNetContent.loadItem(openIid, numIid, id, ToastUtil.getProgressDialog("加载中", context), new LoadNetContent.LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        ItemView itemView=new ItemView(context,json);
                        mediaLinearLayout.addView(itemView);
                    }

                    @Override
                    public void failure(String message) {

                    }
                });
            }
            discussLinearLayout.removeAllViews();
            if (discusss != null) {
                for(int i=0;i<discusss.length();i++){
                    DiscussView discussView = new DiscussView(context,discusss.getJSONObject(i));
                    // Each reply gets the listener held now, so replies built while it is null
                    // never report taps.
                    discussView.setOnClickLin(onClickLin);
                    discussLinearLayout.addView(discussView);
                }
            }else{
                discussLinearLayout.removeAllViews();
            }
        } catch (Exception e) {
            // Any exception stops the rest of the rendering, so the later parts keep their earlier
            // content.
            Log.e("zmq",null,e);
        }

    }

    public void setOnClickLin(OnClickLin onClickLin){
        this.onClickLin = onClickLin;
    }

    public interface OnClickLin{
        /**
         * parentId is the id of the tapped comment, whether it is a top-level comment or a reply.
         */
        public void onClick(String userNick,int parentId);
    }
}
