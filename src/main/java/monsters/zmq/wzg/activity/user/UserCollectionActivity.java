/*
 * Shows the user's collected entries from the "daps" list in pages, filtered by a style id.
 * onCreate reads the screen width, requests the style list to build the filter buttons, and loads
 * page 1 with style 0. Pull-to-refresh reloads page 1 of the current style, scrolling to the end
 * requests the next page, and clicking a style button restarts paging at page 1 with that style. A
 * page-1 reply replaces the adapter's array and scrolls to the top, later pages are appended, and
 * a failed later page rolls pageNow back.
 */
package monsters.zmq.wzg.activity.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.Linstener.AutoLoadListener;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.DapProBUtton;
import monsters.zmq.wzg.view.DapView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCollectionActivity extends BaseActivity {
    private ListView ll;

    ItemAdapter itemAdapter;
    private int pageNow = 1;
    private int count = 0;
    private int pageSize = 40;

    SwipeRefreshLayout swipe_container;

    private LinearLayout nowKey;
    private Button allbut;
    public SparseArray<DapProBUtton> nowKeyMap;
    public Set<Button> buttons;
    /**
     * Style id sent with every list request; 0 is the id of the first button and the initial
     * filter.
     */
    public int nowStyle = 0;
    /**
     * Cleared when a request returns no entries, stopping scroll loads; set again by a
     * pull-to-refresh or a style click.
     */
    boolean hasresult = true;
    /**
     * Screen width in pixels, used by getView to size every row.
     */
    int w;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set(R.layout.collectiondap, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        w = dm.widthPixels;
        ll = (ListView) findViewById(R.id.usergroup_list);
        itemAdapter = new ItemAdapter();
        ll.setAdapter(itemAdapter);
        buttons = new HashSet<Button>();
        nowKeyMap = new SparseArray<DapProBUtton>();
        nowKey = (LinearLayout) findViewById(R.id.nowKey);
        // Filter buttons are added only when this request succeeds; if it fails, the row stays
        // empty and the list still loads with style 0.
        LoadNetContent.loadDapProperty(ToastUtil.getProgressDialog("加载中", this),
                new LoadNetContent.LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        putdapProperty(json);
                    }

                    @Override
                    public void failure(String message) {

                    }
                });


        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasresult = true;
                // Reloads the style currently chosen rather than going back to 0.
                loadingDap(1, pageSize, nowStyle);
            }
        });
        loadingDap(1, pageSize, 0);
        //请求数据
        AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                // Example: with pageNow at 2, reaching the end requests page 3 of nowStyle; on
                // failure the field falls back to 2.
                if (hasresult) {
                    pageNow += 1;
                    loadingDap(pageNow, pageSize, nowStyle);
                }
            }
        });
        ll.setOnScrollListener(autoLoadListener);
    }

    public void putdapProperty(JSONObject property) {
        try {
            // The first button starts selected with id 0, matching the initial loadingDap call
            // with style 0.
            allbut = new Button(this);
            allbut.setSelected(true);
            setDapProBut(allbut, "推荐", 0);
            buttons.add(allbut);
            nowKey.addView(allbut);
            // Each dapStyle entry needs a "name" string and an int "id"; a missing field throws,
            // which stops adding buttons but keeps those already added.
            JSONArray dapsty = property.getJSONArray("dapStyle");
            for (int i = 0; i < dapsty.length(); i++) {
                JSONObject sty = dapsty.getJSONObject(i);
                Button but = new Button(this);
                setDapProBut(but, sty.getString("name"), sty.getInt("id"));
                but.setSelected(false);
                nowKey.addView(but);
                buttons.add(but);
            }
        } catch (Exception e) {
            Log.e("zmq", "添加关键词", e);
        }
    }

    /**
     * Styles a filter button with 5dp side margins and wires its click; id is captured so the
     * click knows which style to request.
     */
    public void setDapProBut(final Button but, String name, final int id) {
        but.setText(name);
        but.setBackgroundResource(R.drawable.dap_por_but);
        but.setTextColor(getResources().getColor(R.color.font_ba));
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pa.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
        but.setLayoutParams(pa);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button but = (Button) view;
                // Switching style resets paging: nowStyle and pageNow are set before the request,
                // and hasresult is turned back on, since the new style may have more pages.
                UserCollectionActivity.this.nowStyle = id;
                hasresult = true;
                pageNow = 1;
                UserCollectionActivity.this.loadingDap(UserCollectionActivity.this.pageNow,
                        UserCollectionActivity.this.pageSize, UserCollectionActivity.this.nowStyle);
                // The clicked button is selected and every other button in the set is cleared by
                // reference comparison, so only the last one clicked shows as selected.
                but.setSelected(true);
                for (Button b : buttons) {
                    if (b != but) {
                        b.setSelected(false);
                    }
                }
            }
        });
    }

    /**
     * Inside the callbacks, pageNow is this parameter, the page actually requested, while
     * UserCollectionActivity.this.pageNow refers to the field.
     */
    public void loadingDap(int pageNow, int pageSize, int nowStyle) {
        ProgressDialog progressDialog = null;
        // During a pull-to-refresh the swipe spinner shows progress, so no dialog is created and
        // null is passed on.
        if(!swipe_container.isRefreshing()){
            progressDialog = ToastUtil.getProgressDialog("加载中", this);
        }
        LoadNetContent.loadListConllectDap(pageNow, pageSize, nowStyle, UserUtil.getUid()
                ,progressDialog
                , new LoadNetContent.LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        swipe_container.setRefreshing(false);
                        try {
                            JSONArray jsonl = json.getJSONArray("daps");
                            if (jsonl.length()==0) {
                                // An empty first page clears the list by installing the empty
                                // array; an empty later page keeps the shown entries and only
                                // stops paging.
                                if (pageNow==1){
                                    itemAdapter.setdate(json);
                                    itemAdapter.notifyDataSetChanged();
                                    Toast.makeText(UserCollectionActivity.this, "没有相关类型的搭配", Toast.LENGTH_LONG).show();
                                    hasresult = false;
                                } else {
                                    Toast.makeText(UserCollectionActivity.this, "当前已经是最后一页。", Toast.LENGTH_LONG).show();
                                    hasresult = false;
                                }
                            } else {
                                // Only count and pageNow are read from the reply; pageSize keeps
                                // the value that was sent.
                                count = json.getInt("count");
                                UserCollectionActivity.this.pageNow = json.getInt("pageNow");
                                if (UserCollectionActivity.this.pageNow==1){
                                    itemAdapter.setdate(json);
                                    itemAdapter.notifyDataSetChanged();
                                    // A page-1 result, such as after a style switch or refresh,
                                    // scrolls the list back to the first row.
                                    ll.setSelection(0);
                                } else {
                                    itemAdapter.addate(json);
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
                        // Undoes the scroll callback's increment so the same page is requested
                        // again; a failed page 1 leaves the field unchanged.
                        if (pageNow > 1)
                            UserCollectionActivity.this.pageNow = pageNow - 1;
                        Toast.makeText(UserCollectionActivity.this, "加载搭配失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    public class ItemAdapter extends BaseAdapter {

        /**
         * Raw entry objects backing the list: setdate swaps in the reply's array, while addate
         * copies each object into the current one.
         */
        JSONArray dapsItems = new JSONArray();

        public JSONArray addate(JSONObject jsonItem) {
            try {
                JSONArray items =
                        jsonItem.getJSONArray("daps");
                for (int i = 0; i < items.length(); i++) {
                    dapsItems.put(items.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return dapsItems;
        }

        public JSONArray setdate(JSONObject jsonItem) {
            try {
                dapsItems = jsonItem.getJSONArray("daps");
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
                ViewHolder viewHolder;
                // A new DapView is built only when no recycled view is passed in, with its holder
                // kept as the view's tag for reuse.
                if (null == convertView) {
                    viewHolder = new ViewHolder();
                    convertView = new DapView(UserCollectionActivity.this);
                    viewHolder.dapView = (DapView) convertView;
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                JSONObject json = dapsItems.getJSONObject(position);
                // Every row gets the screen width less 20dp, written into the item object itself
                // before setAttr reads it.
                json.put("width", w- DensityUtil.dip2px(UserCollectionActivity.this, 20));
                viewHolder.dapView.setAttr(json);
                return convertView;
            } catch (Exception e) {
                // Any failure is logged, and the view as it stands is still returned.
                Log.e("zmq", "", e);
            }
            return convertView;
        }
    }


    public final class ViewHolder {
        public DapView dapView;
    }
}
