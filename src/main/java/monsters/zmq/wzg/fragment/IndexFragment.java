/*
 * Builds the home screen: a poster carousel, four fixed entry posters, a flow of hot search keys
 * and a promotion list, all filled from server responses. listPoster fetches one list of entries
 * and routes each by its "type" field to the carousel, one of the fixed posters or the hot-key
 * flow; getpromotion fills the promotion list separately. Heights are derived from the activity's
 * width. Swipe-to-refresh reruns only listPoster, so the promotion list is loaded once per view
 * creation.
 */
package monsters.zmq.wzg.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.SearchActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.MethodUtil;
import monsters.zmq.wzg.view.FlowLayout;
import monsters.zmq.wzg.view.ItemView;
import monsters.zmq.wzg.view.PostersFlipView;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexFragment extends Fragment {
    private View v;
    private IndexActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the network callback in listPoster can inflate hot-key buttons later.
        this.inflater=inflater;
        v = inflater.inflate(R.layout.fragment_index, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (IndexActivity) getActivity();
        index_turn = (PostersFlipView) v.findViewById(R.id.index_turn);

        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {});
        flowsImageView = (ImageView) v.findViewById(R.id.flow);
        ViewGroup.LayoutParams lp = flowsImageView.getLayoutParams();
        // The flow image is one fifth of the activity width tall; for example, 1080 px wide gives
        // 216 px.
        lp.height = activity.width / 5;
        flowsImageView.setLayoutParams(lp);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);

        hotKey = (FlowLayout) v.findViewById(R.id.hotKey);

        dap_poster = (ImageView) v.findViewById(R.id.dap_poster);
        trial_poster = (ImageView) v.findViewById(R.id.trial_poster);
        ju_poster = (ImageView) v.findViewById(R.id.ju_poster);
        user_poster = (ImageView) v.findViewById(R.id.user_poster);
        dap_poster.setOnTouchListener(onTouchListener);
        trial_poster.setOnTouchListener(onTouchListener);
        ju_poster.setOnTouchListener(onTouchListener);
        user_poster.setOnTouchListener(onTouchListener);
        // The width minus 45dp is split into three cells: the dap poster spans two cells plus one
        // pixel, and each other poster spans one. For example, with 1080 px and 45dp at 135 px, a
        // cell is 945 / 3 = 315 and the dap poster is 631. The integer division happens before the
        // doubling.
        dap_poster.getLayoutParams().height = (activity.width - DensityUtil.dip2px(activity, 45f)) / 3 * 2 + 1;
        trial_poster.getLayoutParams().height = (activity.width - DensityUtil.dip2px(activity, 45f)) / 3;
        ju_poster.getLayoutParams().height = (activity.width - DensityUtil.dip2px(activity, 45f)) / 3;
        user_poster.getLayoutParams().height = (activity.width - DensityUtil.dip2px(activity, 45f)) / 3;

        swipe_container = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listPoster();
            }
        });

        // The first load runs without the swipe spinner. Its success and failure paths still call
        // setRefreshing(false), which is harmless.
        listPoster();

        promotionListView = (LinearLayout) v.findViewById(R.id.promotionListView);
        getpromotion();
    }

    LinearLayout promotionListView;
    /**
     * Clears and rebuilds the promotion container from the response's "item" array, one ItemView
     * per element, each given the full activity width. A failure leaves the current content
     * untouched.
     */
    public void getpromotion(){
        LoadNetContent.getPromotion(7,null, new LoadNetContent.LoadCallback() {
            @Override
            public void successful(JSONObject result) {
                try {
                    promotionListView.removeAllViews();
                    JSONArray jsonArray=result.getJSONArray("item");
                    for(int i =0; i<jsonArray.length(); i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        jsonObject.put("width",activity.width);
                        promotionListView.addView(new ItemView(activity,jsonObject));
                    }
                }catch (Exception e){
                    Log.e("zmq","",e);
                }
            }

            @Override
            public void failure(String result) {
            }
        });
    }

    GestureDetector gestureDetector;
    PostersFlipView index_turn;
    ImageView flowsImageView;
    ScrollView scrollView;
    View.OnTouchListener onTouchListener;
    FlowLayout hotKey;
    ImageView dap_poster;
    ImageView trial_poster;
    ImageView ju_poster;
    ImageView user_poster;
    SwipeRefreshLayout swipe_container;
    LayoutInflater inflater;

    /**
     * Each entry is routed by type. Carousel images are gathered and set at the end, while the
     * four inlet types only overwrite the image and click action of an existing poster. "hosKey"
     * entries add buttons to the hot-key flow, and unknown types are skipped.
     */
    public void listPoster() {
        activity.testLogin(null, false);
        LoadNetContent.listPoster(new LoadNetContent.LoadCallback() {
            @Override
            public void successful(JSONObject json) {
                swipe_container.setRefreshing(false);
                // The hot-key flow is cleared first so repeated refreshes do not stack duplicate
                // keys. The carousel is replaced as a whole by setViews below.
                hotKey.removeAllViews();
                JSONArray pos = json.optJSONArray("list");
                List<View> advPics = new ArrayList<View>();
                for (int i = 0; i < pos.length(); i++) {
                    // Each entry has its own try, so one malformed entry is logged and skipped
                    // without losing the others.
                    try {
                        JSONObject job = pos.getJSONObject(i);
                        if (job.getString("type").equals("index_turn")) {
                            ImageView imageView = new ImageView(activity);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            ImagerUtil.loadImage(job.getString("imgurl"), imageView, null);
                            imageView.setOnClickListener(MethodUtil.getOnClickListener(job.getString("event"), activity));

                            advPics.add(imageView);
                        } else if (job.getString("type").equals("index_dap_inlet")) {
                            ImagerUtil.loadImage(job.getString("imgurl"), dap_poster, null);
                            dap_poster.setOnClickListener(MethodUtil.getOnClickListener(job.getString("event"),activity));

                        } else if (job.getString("type").equals("index_trial_inlet")) {
                            ImagerUtil.loadImage(job.getString("imgurl"), trial_poster, null);
                            trial_poster.setOnClickListener(MethodUtil.getOnClickListener(job.getString("event"),activity));

                        } else if (job.getString("type").equals("index_ju_inlet")) {
                            ImagerUtil.loadImage(job.getString("imgurl"), ju_poster, null);
                            ju_poster.setOnClickListener(MethodUtil.getOnClickListener(job.getString("event"),activity));

                        } else if (job.getString("type").equals("index_user_inlet")) {
                            ImagerUtil.loadImage(job.getString("imgurl"), user_poster, null);
                            user_poster.setOnClickListener(MethodUtil.getOnClickListener(job.getString("event"),activity));

                        } else if (job.getString("type").equals("hosKey")) {
                            // One listener is shared by all hot-key buttons. It reads the clicked
                            // button's text and opens SearchActivity with it in the "chaxuntext"
                            // extra.
                            View.OnClickListener onClickListener=new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.putExtra("chaxuntext", ((Button)view).getText());
                                    intent.setClass(activity, SearchActivity.class);
                                    startActivity(intent);
                                }
                            };

                            // For this type the "event" field is itself a JSON string whose "keys"
                            // array lists the key texts.
                            JSONArray keys=new JSONObject(job.getString("event")).getJSONArray("keys");

                            for(int z=0;z<keys.length();z++){
                                // Inflating with attachToRoot true returns the parent, not the new
                                // view, so the new button is fetched as the flow's last child.
                                inflater.inflate(R.layout.hos_key, hotKey, true);
                                Button tv = (Button) hotKey.getChildAt(hotKey.getChildCount() - 1);
                                tv.setText(keys.getString(z));
                                tv.setOnClickListener(onClickListener);
                                tv.setOnTouchListener(onTouchListener);
                            }

                        }
                    } catch (Exception e) {
                        Log.e("zmq", "", e);
                    }
                }
                // Set after the loop in response order; if no entry has type "index_turn", the
                // carousel gets an empty list.
                index_turn.setViews(advPics);
            }

            @Override
            public void failure(String result) {
                // On failure only the spinner stops and a toast appears; whatever the screen
                // showed before stays.
                swipe_container.setRefreshing(false);
                Toast.makeText(activity, "加载内容失败，请确认网络", Toast.LENGTH_LONG).show();
            }
        });
    }

}
