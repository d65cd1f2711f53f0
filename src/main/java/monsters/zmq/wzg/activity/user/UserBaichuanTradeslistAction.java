/*
 * Shows the current user's trade records as a paged list that can be refreshed by pulling down and
 * extended by scrolling. refresh() first initializes the top user view and requests page 1 only if
 * that succeeds. The scroll listener requests later pages while hasresult is true. Each reply
 * either replaces the adapter's array (page 1) or appends to it, and pageNow, pageSize and count
 * are then taken from the server. A failed later page rolls pageNow back, so the next scroll asks
 * for the same page again.
 */
package monsters.zmq.wzg.activity.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.Linstener.AutoLoadListener;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.TradeitemView;
import monsters.zmq.wzg.view.UserTopView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBaichuanTradeslistAction extends BaseActivity {
    private ListView ll;

    ItemAdapter itemAdapter;
    /**
     * Last page requested or confirmed: the scroll callback increments it before each request, and
     * the load callbacks overwrite it or roll it back.
     */
    private int pageNow = 1;
    private int count = 0;
    private int pageSize = 40;

    UserTopView userTopView;
    SwipeRefreshLayout swipe_container;

    /**
     * Cleared when a request returns an empty list, so further scrolling sends no requests; set
     * again by pull-to-refresh.
     */
    boolean hasresult = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set(R.layout.activty_moneyandintegral, null);
        ll = (ListView) findViewById(R.id.usergroup_list);
        itemAdapter = new ItemAdapter();
        ll.setAdapter(itemAdapter);
        userTopView = (UserTopView) findViewById(R.id.user_top_view);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-enables paging before reloading, since an earlier empty page may have
                // switched it off.
                hasresult = true;
                refresh();
            }
        });

        refresh();
        //请求数据
        AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                // Example: with pageNow at 1, reaching the end of the list requests page 2; on
                // failure the field returns to 1, on success it takes the server's pageNow.
                if (hasresult) {
                    pageNow += 1;
                    loadingTrades(pageNow, pageSize);
                }
            }
        });
        ll.setOnScrollListener(autoLoadListener);
    }

    public void refresh(){
        // The trade list is requested only after the top view's own load succeeds; on failure the
        // shown items stay and only the spinner is stopped.
        userTopView.initializ(new LoadNetContent.LoadCallback() {
            @Override
            public void successful(JSONObject json) {
                loadingTrades(1, pageSize);
            }

            @Override
            public void failure(String message) {
                swipe_container.setRefreshing(false);
                Toast.makeText(UserBaichuanTradeslistAction.this, "加载返利订单失败", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Inside the callbacks, pageNow and pageSize are these parameters, the page actually
     * requested, while the qualified UserBaichuanTradeslistAction.this.pageNow refers to the
     * field.
     */
    public void loadingTrades(int pageNow, int pageSize) {
        ProgressDialog progressDialog = null;
        // During a pull-to-refresh the swipe spinner already shows progress, so no dialog is
        // created and null is passed on.
        if(!swipe_container.isRefreshing()){
            progressDialog = ToastUtil.getProgressDialog("加载中", this);
        }
        LoadNetContent.loadbaichuantrades(pageNow, pageSize, UserUtil.getUid()
                , progressDialog
                , new LoadNetContent.LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        swipe_container.setRefreshing(false);
                        try {
                            JSONArray jsonl = json.getJSONArray("baichuanTrades");
                            // An empty first page clears the list by installing the empty array;
                            // an empty later page leaves the shown items and only stops paging.
                            if (jsonl.length()==0) {
                                if(pageNow==1){
                                    itemAdapter.setdate(json);
                                    itemAdapter.notifyDataSetChanged();
                                    Toast.makeText(UserBaichuanTradeslistAction.this, "没有相关返利订单", Toast.LENGTH_LONG).show();
                                    hasresult = false;
                                } else {
                                    Toast.makeText(UserBaichuanTradeslistAction.this, "当前已经是最后一页。", Toast.LENGTH_LONG).show();
                                    hasresult = false;
                                }
                            } else {
                                // The reply decides the page number and size, so the next scroll
                                // continues from what the server returned.
                                count = json.getInt("count");
                                UserBaichuanTradeslistAction.this.pageNow = json.getInt("pageNow");
                                UserBaichuanTradeslistAction.this.pageSize = json.getInt("pageSize");
                                // Page 1 replaces the whole array, which is how a refresh drops
                                // old items; later pages are appended.
                                if (UserBaichuanTradeslistAction.this.pageNow == 1) {
                                    itemAdapter.setdate(json);
                                } else {
                                    itemAdapter.addate(json);
                                }
                                itemAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e("zmq", "", e);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        swipe_container.setRefreshing(false);
                        // Undoes the increment made by the scroll callback; a failed page 1 leaves
                        // the field unchanged.
                        if (pageNow > 1)
                            UserBaichuanTradeslistAction.this.pageNow = pageNow - 1;
                        Toast.makeText(UserBaichuanTradeslistAction.this, "加载返利订单失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    public class ItemAdapter extends BaseAdapter {

        /**
         * Raw trade objects backing the list: setdate swaps in the reply's array, while addate
         * copies each object into the current one.
         */
        JSONArray baichuantradesitems = new JSONArray();

        public JSONArray addate(JSONObject jsonItem) {
            try {
                JSONArray baichuanTrades =
                        jsonItem.getJSONArray("baichuanTrades");
                for (int i = 0; i < baichuanTrades.length(); i++) {
                    baichuantradesitems.put(baichuanTrades.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return baichuantradesitems;
        }

        public JSONArray setdate(JSONObject jsonItem) {
            try {
                baichuantradesitems = jsonItem.getJSONArray("baichuanTrades");
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return baichuantradesitems;
        }


        @Override
        public int getCount() {
            return baichuantradesitems.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder viewHolder;
                // A new TradeitemView is built only when no recycled view is passed in, and its
                // holder is stored as the view's tag for reuse.
                if (null == convertView) {
                    viewHolder = new ViewHolder();
                    convertView = new TradeitemView(UserBaichuanTradeslistAction.this);
                    viewHolder.tradeitemView = (TradeitemView) convertView;
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                JSONObject json = baichuantradesitems.getJSONObject(position);
                // The width is written into the shared item object, and setAttr receives that same
                // object fetched again, so it sees the row's measured width less 20dp.
                json.put("width", convertView.getMeasuredWidth() - DensityUtil.dip2px(getApplicationContext(), 20));
                viewHolder.tradeitemView.setAttr(baichuantradesitems.getJSONObject(position));
                return convertView;
            } catch (Exception e) {
                // Any failure is logged, and the view as it stands is still returned.
                Log.e("zmq", "", e);
            }
            return convertView;
        }
    }


    public final class ViewHolder {
        public TradeitemView tradeitemView;
    }
}
