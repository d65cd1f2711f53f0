/*
 * Shows a pull-to-refresh list of trial applications that keeps loading pages as the user scrolls,
 * for the trial id passed in the launching intent. onCreate wires three triggers into loadItems:
 * the first page at start, page 1 again on pull-to-refresh, and the next page when
 * AutoLoadListener calls back while hasresult is still true. loadItems hands the request to
 * LoadNetContent. Its callback updates the shared paging fields from the response and either
 * replaces or appends the adapter's JSONArray, which getView binds into recycled TrialApplyView
 * rows. An empty page clears hasresult, which stops further automatic loads until a refresh sets
 * it again.
 */
package monsters.zmq.wzg.activity;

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
import monsters.zmq.wzg.method.Linstener.AutoLoadListener;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.view.TrialApplyView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListTrialApplyActivity extends BaseActivity{

    ListView trialApplyList;
    ItemAdapter itemAdapter;
    SwipeRefreshLayout swipe_container;

    /**
     * Total reported by the server in "count"; it is only stored here.
     */
    int count;
    /**
     * Current 1-based page. A scroll-triggered load bumps it before the request, a failure rolls
     * it back, and a success overwrites it with the server's pageNow.
     */
    int pageNow = 1;
    int pageSize = 20;

    /**
     * Trial id read from the intent; it is 0 when the "trialId" extra is absent.
     */
    Integer id;
    /**
     * Cleared when a page comes back empty so that scrolling stops requesting more; a
     * pull-to-refresh sets it back to true.
     */
    boolean hasresult = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        set(R.layout.activity_list_trial_apply, null);

        id = getIntent().getIntExtra("trialId", 0);

        itemAdapter = new ItemAdapter();

        trialApplyList = (ListView) findViewById(R.id.trialApplyList);
        trialApplyList.setAdapter(itemAdapter);

        AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                if (hasresult) {
                    // pageNow is advanced before the request so that it asks for the next page,
                    // e.g. 1 becomes 2; the failure callback undoes this.
                    pageNow++;
                    loadItems(id, pageNow, pageSize);
                }
            }
        });

        trialApplyList.setOnScrollListener(autoLoadListener);

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasresult = true;
                // Refresh always asks for page 1 with the current page size.
                loadItems(id, 1, pageSize);
            }
        });

        loadItems(id, 1, pageSize);
    }

    public void loadItems(int trialItemId, int pageNow, int pageSize) {
        ProgressDialog progressDialog = null;
        // During a pull-to-refresh the swipe spinner already shows progress, so the dialog is only
        // created otherwise and null is passed instead.
        if (!swipe_container.isRefreshing()) {
            progressDialog = ToastUtil.getProgressDialog("加载中", this);
        }

        LoadNetContent.listTrialApply(trialItemId, pageNow, pageSize, progressDialog, new LoadNetContent.LoadCallback() {
            @Override
            public void failure(String message) {
                swipe_container.setRefreshing(false);
                // Uses the requested page, not the field. A failed load of page 3 sets the field
                // back to 2, so the next scroll retries page 3; a failed page 1 leaves the field
                // alone.
                if (pageNow > 1)
                    ListTrialApplyActivity.this.pageNow = pageNow - 1;
            }

            @Override
            public void successful(JSONObject jsono) {
                swipe_container.setRefreshing(false);
                try {
                    JSONArray jsonl = jsono.getJSONArray("list");

                    if (jsonl.length() == 0) {
                        // Decides by the field pageNow, which holds the last page the server
                        // confirmed. Both branches stop auto-loading and leave the rows already
                        // shown untouched.
                        if (ListTrialApplyActivity.this.pageNow == 1) {
                            Toast.makeText(ListTrialApplyActivity.this,
                                    "当前没有内容", Toast.LENGTH_SHORT).show();
                            hasresult = false;
                        } else {
                            Toast.makeText(ListTrialApplyActivity.this,
                                    "当前已经是最后一页。", Toast.LENGTH_SHORT).show();
                            hasresult = false;
                        }

                    } else {
                        count = jsono.getInt("count");

                        // The server's own paging values replace the local ones, so the
                        // append-or-replace choice below follows the page the server says it
                        // returned.
                        ListTrialApplyActivity.this.pageNow = jsono.getInt("pageNow");
                        ListTrialApplyActivity.this.pageSize = jsono.getInt("pageSize");

                        if (ListTrialApplyActivity.this.pageNow != 1) {
                            itemAdapter.addate(jsonl);
                            itemAdapter.notifyDataSetChanged();
                        } else {
                            itemAdapter.setdate(jsonl);
                            itemAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // A missing key such as "count" or "pageNow" lands here and is only logged; an
                    // exception thrown before the adapter call leaves the list unchanged.
                    Log.e("zmq", "", e);
                }
            }
        });
    }

    /**
     * Adapter backed by a single JSONArray of application objects; getItem and getItemId return
     * null and 0.
     */
    public class ItemAdapter extends BaseAdapter {
        JSONArray dapsItems = new JSONArray();

        /**
         * Appends each object of the page in order. If an element is not an object, the loop stops
         * there and keeps the ones already added; the backing array is returned.
         */
        public JSONArray addate(JSONArray items) {
            try {
                for (int i = 0; i < items.length(); i++) {
                    dapsItems.put(items.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return dapsItems;
        }

        public JSONArray setdate(JSONArray items) {
            try {
                // Takes the caller's array itself as the backing store rather than copying its
                // elements.
                dapsItems = items;
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return dapsItems;
        }

        @Override
        public int getCount() {
            return dapsItems.length();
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
                ViewHolder holder;

                // A new row gets a TrialApplyView stored in a holder tag; a recycled row reuses
                // that view and is only rebound to the item at this position.
                if (convertView == null) {
                    holder = new ViewHolder();

                    convertView = new TrialApplyView(ListTrialApplyActivity.this);
                    holder.trialApplyView = (TrialApplyView) convertView;
                    // 绑定到convertView
                    convertView.setTag(holder);
                } else {
                    // 取得holder
                    holder = (ViewHolder) convertView.getTag();
                }
                JSONObject json = dapsItems.getJSONObject(position);
                holder.trialApplyView.setAttr(json);
                return convertView;
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            // Reached only after an exception; it returns whatever view exists, which may still
            // show an earlier item.
            return convertView;
        }
    }

    public final class ViewHolder {
        public TrialApplyView trialApplyView;
    }
}
