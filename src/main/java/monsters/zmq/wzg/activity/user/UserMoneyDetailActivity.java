/*
 * Shows the user's balance change history as a paged list grouped under date headers. The activity
 * owns three lists: rows, header strings and time labels. It shares them by reference with the
 * adapter, so each change must keep rows and time labels index-aligned and be followed by
 * notifyDataSetChanged. A successful load of the top user view triggers loadItems, and setData
 * flattens the server reply into the lists. Scrolling to the end requests the next page, while
 * pull-to-refresh reloads page one and replaces the contents.
 */
package monsters.zmq.wzg.activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.Linstener.AutoLoadListener;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.LoadNetContent.LoadCallback;
import monsters.zmq.wzg.method.MethodUtil;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.UserTopView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMoneyDetailActivity extends BaseActivity {
    /**
     * Cleared when a page comes back empty; while false, reaching the end of the list requests no
     * more pages until a pull-to-refresh sets it again.
     */
    boolean hasresult = true;
    SwipeRefreshLayout swipe_container;
    UserTopView userTopView;
    private ListView usergroup_list;
    private GroupListAdapter adapter = null;
    private List<String> list = new ArrayList<>();
    /**
     * Date strings that act as headers; the adapter checks membership here to pick the header
     * layout and to disable clicks.
     */
    private List<String> listTag = new ArrayList<>();
    /**
     * Time label for the entry of list at the same index; header rows get an empty bracket
     * placeholder.
     */
    private List<String> listTime = new ArrayList<>();
    /**
     * Last page requested; replaced by the page number the server sends back, and stepped back
     * when a request fails.
     */
    private int pageNow = 1;
    private int pageSize = 20;
    int total_results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set(R.layout.activty_moneyandintegral, null);
        usergroup_list = (ListView) findViewById(R.id.usergroup_list);
        adapter = new GroupListAdapter(getApplicationContext(), list, listTag, listTime);
        usergroup_list.setAdapter(adapter);
        userTopView = (UserTopView) findViewById(R.id.user_top_view);
        // Requests the current page once the user header has loaded successfully.
        userTopView.initializ(new LoadCallback() {
            @Override
            public void successful(JSONObject json) {
                loadItems(pageNow, pageSize, UserUtil.getUid());
            }

            @Override
            public void failure(String json) {

            }
        });
        usergroup_list.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and the
                // swipe container still sees the gesture.
                return false;
            }
        });

        // 自动刷新
        AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                if (hasresult) {
                    // Incremented before loading; if the request fails, loadItems steps it back so
                    // the same page is asked for on the next scroll.
                    pageNow++;
                    loadItems(pageNow, pageSize, UserUtil.getUid());
                }
            }
        });
        usergroup_list.setOnScrollListener(autoLoadListener);
        //监听页面滑动
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Setup refresh listener which triggers new data loading
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Re-enables paging, since an earlier empty page may have turned it off.
                hasresult = true;
                refresh();
            }
        });
        refresh();
    }

    /**
     * Reloads the header view and then page one; on failure only the spinner stops and the current
     * rows stay.
     */
    public void refresh() {
        userTopView = (UserTopView) findViewById(R.id.user_top_view);
        userTopView.initializ(new LoadCallback() {
            @Override
            public void successful(JSONObject json) {
                // Page one is requested directly, so the success handler clears the old rows
                // before appending.
                loadItems(1, pageSize, UserUtil.getUid());


            }

            @Override
            public void failure(String json) {
                swipe_container.setRefreshing(false);
            }
        });
    }

    /**
     * Appends one header for each date not yet present, then one message per record, adding a time
     * entry for every row so listTime stays aligned with list.
     */
    public void setData(JSONArray jsonl) {
        for (int i = 0; i < jsonl.length(); i++) {
            try {
                // The date field is epoch milliseconds; java.sql.Date prints it as yyyy-mm-dd for
                // the header text, and java.sql.Time gives hh:mm:ss for the row label.
                Date datetemp = new Date(jsonl.getJSONObject(i).getLong("date"));
                Time time = new Time(jsonl.getJSONObject(i).getLong("date"));

                if (!listTag.contains(datetemp.toString()))
                    listTag.add(datetemp.toString());
                if (!list.contains(datetemp.toString())) {
                    list.add(datetemp.toString());
                    listTime.add("【】");
                }
                String mes;
                // A negative change is worded as spending and anything else, zero included, as a
                // gain; the raw changeNum is printed, so spending keeps its minus sign.
                if (jsonl.getJSONObject(i).getInt("changeNum") < 0) {
                    mes = jsonl.getJSONObject(i).getString("instructions") + "消耗金额：" + jsonl.getJSONObject(i).getString("changeNum") + "元,当前总金额：" + jsonl.getJSONObject(i).getString("remainingNum") + "元。";
                } else {
                    mes = jsonl.getJSONObject(i).getString("instructions") + "获得金额：" + jsonl.getJSONObject(i).getString("changeNum") + "元,当前总金额：" + jsonl.getJSONObject(i).getString("remainingNum") + "元。";
                }
                list.add(mes);
                // Drops the last three characters, the seconds, so 09:15:00 is shown as 【09:15】.
                listTime.add("【" + time.toString().substring(0, time.toString().length() - 3) + "】");
            } catch (Exception e) {
                Log.e("zmq", "", e);
                // A malformed record stops the loop; earlier records of this page stay added and
                // later ones are not shown.
                break;
            }
        }
    }

    public void loadItems(int pageNow, int pesPage, String uid) {
        ProgressDialog toas = null;
        // A blocking progress dialog appears only when the pull-to-refresh spinner is not already
        // showing the load.
        if (!swipe_container.isRefreshing()) {
            toas = ToastUtil.getProgressDialog("加载中", this);
        }
        LoadNetContent.loadMoneyDetails(pageNow, pesPage, uid, toas, new LoadCallback() {
            @Override
            public void failure(String json) {
                swipe_container.setRefreshing(false);
                // The parameter pageNow shadows the field; a failed page 3 sets the field to 2,
                // and a failed page 1 leaves it unchanged.
                if (pageNow > 1)
                    UserMoneyDetailActivity.this.pageNow = pageNow - 1;
            }

            @Override
            public void successful(JSONObject jsono) {
                swipe_container.setRefreshing(false);
                try {
                    JSONArray jsonl = jsono.getJSONArray("moneyDetails");
                    // An empty page ends paging; on page one it also empties the lists, so
                    // refreshing an account with no records clears old rows.
                    if (jsonl.length() == 0) {
                        hasresult = false;
                        if (pageNow == 1) {
                            list.clear();
                            listTag.clear();
                            listTime.clear();
                            adapter.notifyDataSetChanged();

                            Toast.makeText(UserMoneyDetailActivity.this, "很抱歉！没有你相关金额信息。", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UserMoneyDetailActivity.this, "当前已经是最后一页。", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    total_results = jsono.getInt("count");
                    // The server's page values replace the local ones, so the next auto-load
                    // counts on from what the server returned.
                    UserMoneyDetailActivity.this.pageNow = jsono.getInt("pageNow");
                    UserMoneyDetailActivity.this.pageSize = jsono.getInt("pageSize");
                    // Only page one replaces the contents; later pages append after the existing
                    // rows.
                    if (UserMoneyDetailActivity.this.pageNow == 1) {
                        list.clear();
                        listTag.clear();
                        listTime.clear();
                    }

                    setData(jsonl);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("zmq", "", e);
                }
            }
        });
    }

    private static class GroupListAdapter extends ArrayAdapter<String> {
        private List<String> listTag = null;
        private List<String> listTime = null;

        public GroupListAdapter(Context context, List<String> objects, List<String> listTag, List<String> lt) {
            super(context, 0, objects);
            this.listTag = listTag;
            listTime = lt;
        }

        @Override
        public boolean isEnabled(int i) {
            final String item = getItem(i);
            // Header rows report disabled, so they cannot be selected or clicked.
            return listTag.contains(item) ? false : super.isEnabled(i);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = null;
            TextView itemText;
            TextView timeText;
            // A row counts as a header when its text is one of the stored date strings.
            if (listTag.contains(getItem(position))) {
                result = LayoutInflater.from(getContext()).inflate(R.layout.usergroup_list_item_tag, null);
                itemText = (TextView) result.findViewById(R.id.usergroup_list_item_text);
                itemText.setText(getItem(position));
            } else {
                result = LayoutInflater.from(getContext()).inflate(R.layout.usergroup_list_item, null);
                timeText = (TextView) result.findViewById(R.id.time);
                itemText = (TextView) result.findViewById(R.id.message);
                itemText.setText(getItem(position));//文本
                if (itemText.getText().toString().length() > 0) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(itemText.getText().toString());
                    // The digit pattern is applied with red first, then the minus-prefixed pattern
                    // with green.
                    ssb = MethodUtil.changeTextColor(ssb, "\\d*", Color.RED);
                    ssb = MethodUtil.changeTextColor(ssb, "-\\d*", Color.GREEN);
                    itemText.setText(ssb);
                }
                // Indexed by the same position as the message, which is why setData adds a time
                // entry for every row.
                timeText.setText(listTime.get(position));//时间
            }
            return result;

        }

    }
}
