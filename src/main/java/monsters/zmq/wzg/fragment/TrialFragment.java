/*
 * Shows a paged list of trial items loaded from the network, with pull-to-refresh and automatic
 * loading of the next page when scrolling reaches the end. loading requests one page through
 * LoadNetContent. On success, page 1 replaces the adapter's JSONArray and later pages are appended
 * to it. pageNow, count and hasresult hold the paging state that the scroll callback, the refresh
 * handler and the response callbacks share. A progress dialog is created only when the swipe
 * spinner is not active. Each row is a TrialView filled from one JSON object plus a computed
 * width.
 */
package monsters.zmq.wzg.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.Linstener.AutoLoadListener;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.view.TrialView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrialFragment extends Fragment {
    public IndexActivity activity;
    private View rootView;
    private ListView listView;
    /**
     * Starts at 1, is incremented by the scroll callback and is overwritten by the "pageNow" value
     * of every non-empty response.
     */
    private Integer pageNow = 1;
    /**
     * Total taken from the "count" field of each non-empty response.
     */
    private Integer count = null;
    private int pageSize = 40;
    ItemAdapter itemAdapter;
    SwipeRefreshLayout swipe_container;
    /**
     * Cleared when a page comes back empty, which stops the scroll callback from asking for more;
     * only pull-to-refresh sets it back to true.
     */
    boolean hasresult=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_trial,container,false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        activity=(IndexActivity)getActivity();
        listView = (ListView)rootView.findViewById(R.id.dap_list);
        itemAdapter=new ItemAdapter();
        listView.setAdapter(itemAdapter);
        // The callback increments pageNow before loading, so it requests the following page; if
        // that request fails, failure rolls pageNow back.
        AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                if (hasresult){
                    pageNow++;
                    loading(pageNow, pageSize);
                }
            }
        });
        listView.setOnScrollListener(autoLoadListener);
        swipe_container = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and turns paging back on, after calling
                // testLogin with null and false.
                activity.testLogin(null,false);
                hasresult=true;
                loading(1,pageSize);
            }
        });
        // First load uses pageNow, which is 1 for a newly created fragment.
        loading(pageNow, pageSize);
    }
    public void loading(final int now,final int size) {
        ProgressDialog progressDialog=null;
        // While the swipe spinner is showing, progressDialog stays null and is passed to
        // loadListTrial as null.
        if (!swipe_container.isRefreshing()) {
            progressDialog = ToastUtil.getProgressDialog("加载中", activity);
        }
        LoadNetContent.loadListTrial(now, size,progressDialog,
                new LoadNetContent.LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        try {
                            // Stops the swipe spinner on every success, including loads started by
                            // scrolling.
                            swipe_container.setRefreshing(false);
                            JSONArray jsonl = json.getJSONArray("list");
                            // An empty page 1 clears the rows and shows the empty notice, while an
                            // empty later page shows only the last-page notice; both stop further
                            // paging.
                            if (jsonl.length() == 0) {//数据为空
                                if (now == 1) {
                                    itemAdapter.setdate(jsonl);
                                    itemAdapter.notifyDataSetChanged();
                                    Toast.makeText(activity,"暂无内容", Toast.LENGTH_LONG).show();
                                    hasresult=false;
                                } else {
                                    Toast.makeText(activity, "当前已经是最后一页。", Toast.LENGTH_LONG).show();
                                    hasresult=false;
                                }
                            } else {
                                count = json.getInt("count");
                                // The server's page number becomes the base for the next scroll,
                                // which will request that value plus one.
                                pageNow = json.getInt("pageNow");
                                // Page 1 replaces all rows and scrolls to the top, so a refresh
                                // after reading three pages leaves only the first page's rows.
                                if (now == 1) {
                                    itemAdapter.setdate(json.getJSONArray("list"));
                                    itemAdapter.notifyDataSetChanged();
                                    listView.setSelection(0);
                                } else {
                                    itemAdapter.addate(json.getJSONArray("list"));
                                    itemAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("zmq", "", e);
                        }
                    }
                    @Override
                    public void failure(String message) {
                        swipe_container.setRefreshing(false);
                        // Undoes the scroll callback's increment so the next scroll retries the
                        // same page: a failed page 3 sets pageNow to 2, and the next scroll asks
                        // for 3 again. A failed page 1 leaves pageNow unchanged.
                        if (now > 1)
                            pageNow = now - 1;
                        Toast.makeText(activity, "加载搭配失败", Toast.LENGTH_LONG).show();
                    }
                });
    }
    public class ItemAdapter extends BaseAdapter {
        JSONArray items = new JSONArray();

        /**
         * Appends each object of ja to items in order; if an exception stops the loop partway, the
         * objects already appended stay in items.
         */
        public JSONArray addate(JSONArray ja) {
            try {
                for (int i = 0; i < ja.length(); i++) {
                    items.put(ja.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return items;
        }
        /**
         * Assigns the given array itself, so later changes to items also reach the caller's
         * JSONArray.
         */
        public JSONArray setdate(JSONArray ja) {
            try {
                items=ja;
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return items;
        }
        @Override
        public int getCount() {
            return items.length();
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
                ViewHolder vh;
                // A new TrialView is created only when the list has no recycled row; a recycled
                // row gets its holder back from the tag.
                if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = new TrialView(activity);
                    vh.trialView = (TrialView) convertView;
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                JSONObject data = items.getJSONObject(position);
                // Puts a "width" key into the stored item on every draw: the fragment's measured
                // width minus DensityUtil.dip2px(activity, 20.0F). For example, a width of 1080
                // with a call result of 60 gives 1020.
                data.put("width",rootView.getMeasuredWidth() - DensityUtil.dip2px(activity, 20.0F));
                vh.trialView.setAttr(data);
                return convertView;
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return convertView;
        }
    }

    /**
     * Stored as the row's tag so a recycled row can reach its TrialView without searching the view
     * again.
     */
    public final class ViewHolder {
        public TrialView trialView;
    }
}
