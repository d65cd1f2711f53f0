/*
 * Shows a paged list of dap entries from the server, filtered by a style picked from a row of
 * buttons built from the loaded dap properties. The fields pageNow, pageSize, nowStyle and
 * hasresult are shared state: the style buttons, the swipe-to-refresh handler and the scroll-end
 * listener each set them and then call loadingDap. The load callback replaces the adapter's array
 * on page 1 and appends on later pages. hasresult turns false once a request returns no entries,
 * which stops further scroll loading until a refresh or a style click sets it true again.
 */
package monsters.zmq.wzg.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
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
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.Linstener.AutoLoadListener;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.DapProBUtton;
import monsters.zmq.wzg.view.DapView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DapFragment extends Fragment {

    private View v;
    public IndexActivity activity;
    /**
     * Current 1-based page. A successful load overwrites it with the server's pageNow, and a
     * failed later page rolls it back by one.
     */
    private Integer pageNow = 1;
    private Integer count = null;
    private int pageSize = 40;
    ItemAdapter itemAdapter;
    private ListView ll;
    public SwipeRefreshLayout swipe_container;
    private LinearLayout nowKey;
    private LinearLayout keyRelative;
    /**
     * Id of the selected style; 0 belongs to the "推荐" button, so the first load with style 0
     * matches it.
     */
    public int nowStyle = 0;
    /**
     * Gate for the scroll-end loader; set false when a response holds no entries.
     */
    boolean hasresult = true;
    private Button allbut;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_dap, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (IndexActivity) getActivity();
        ll = (ListView) v.findViewById(R.id.dap_list);
        itemAdapter = new ItemAdapter();
        ll.setAdapter(itemAdapter);
        swipe_container = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pull-to-refresh rebuilds the style row and restarts at page 1 with the current style.
        // Because the swipe spinner is showing, loadingDap opens no progress dialog for the list.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                activity.testLogin(null, false);
                loadDapProperty();
                hasresult = true;
                pageNow = 1;
                loadingDap(pageNow, pageSize, nowStyle);
            }
        });

        keyRelative = (LinearLayout) v.findViewById(R.id.keyRelative);
        nowKey = (LinearLayout) v.findViewById(R.id.nowKey);
        // Height of the style-button row as laid out, read once here and kept for callers of
        // getNowKeyH.
        nowKeyH = nowKey.getLayoutParams().height;

        loadDapProperty();
        // Initial load always asks for page 1 of style 0, matching the default nowStyle.
        pageNow = 1;
        pageSize = 40;
        loadingDap(pageNow, pageSize, 0);

        // Each time the list scrolls to its end and hasresult is true, the page is advanced before
        // the request. For example, after page 1 is shown, pageNow becomes 2 and entries 41–80 are
        // requested with pageSize 40.
        AutoLoadListener autoLoadListener =
                new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
                    public void execute() {
                        if (hasresult) {
                            pageNow++;
                            loadingDap(pageNow, pageSize, nowStyle);
                        }
                    }
                });
        ll.setOnScrollListener(autoLoadListener);
    }

    /**
     * Clears the row and the buttons set before the request so a reload never duplicates buttons.
     * On failure the row simply stays empty.
     */
    public void loadDapProperty() {
        nowKey.removeAllViews();
        buttons.clear();
        ProgressDialog dialog = ToastUtil.getProgressDialog("加载中", activity);
        LoadNetContent.loadDapProperty(dialog, new LoadNetContent.LoadCallback() {
            @Override
            public void successful(JSONObject json) {
                putdapProperty(json);
            }

            @Override
            public void failure(String result) {
            }
        });
    }

    public void putdapProperty(JSONObject property) {
        try {
            // The leading button always uses id 0. It is selected only when nowStyle is still 0,
            // so a refresh keeps the current choice highlighted.
            allbut = new Button(activity);
            if (nowStyle == 0) {
                allbut.setSelected(true);
            } else {
                allbut.setSelected(false);
            }
            setDapProBut(allbut, "推荐", 0);
            buttons.add(allbut);
            nowKey.addView(allbut);

            // Each dapStyle entry needs "name" and "id". A malformed entry throws into the catch,
            // which keeps the buttons added before it and skips the rest.
            JSONArray dapsty = property.getJSONArray("dapStyle");
            for (int i = 0; i < dapsty.length(); i++) {
                JSONObject sty = dapsty.getJSONObject(i);
                Button but = new Button(activity);
                setDapProBut(but, sty.getString("name"), sty.getInt("id"));
                if (sty.getInt("id") == nowStyle) {
                    but.setSelected(true);
                } else {
                    but.setSelected(false);
                }
                nowKey.addView(but);
                buttons.add(but);
            }
        } catch (Exception e) {
            Log.e("zmq", "添加关键词", e);
        }
    }

    /**
     * Every button currently in the style row; used to clear selection on all but the clicked one.
     * Order does not matter here.
     */
    public Set<Button> buttons = new HashSet<Button>();

    public void setDapProBut(Button but, String name, final int id) {
        but.setText(name);
        but.setBackgroundResource(R.drawable.dap_por_but);
        but.setTextColor(getResources().getColor(R.color.font_ba));
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pa.setMargins(DensityUtil.dip2px(activity, 5f), 0, DensityUtil.dip2px(activity, 5f), 0);
        but.setLayoutParams(pa);
        // A click switches the filter: it records the id, re-enables paging, restarts at page 1,
        // marks this button selected and every other button in the set unselected.
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button but = (Button) view;
                nowStyle = id;
                hasresult = true;
                pageNow = 1;
                loadingDap(pageNow, pageSize, nowStyle);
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
     * The parameters shadow the fields of the same names, so inside the callbacks a plain pageNow
     * means the requested page, while DapFragment.this.pageNow is the shared field.
     */
    public void loadingDap(int pageNow, int pageSize, int nowStyle) {
        ProgressDialog dialog = null;
        // A progress dialog is shown only when the swipe spinner is not already running, so a
        // pull-to-refresh never shows both.
        if (!swipe_container.isRefreshing()) {
            dialog = ToastUtil.getProgressDialog("加载中", activity);
        }

        LoadNetContent.loadListDap(pageNow, pageSize, nowStyle, UserUtil.getUid(), dialog,
                new LoadNetContent.LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        try {
                            swipe_container.setRefreshing(false);
                            JSONArray jsonl = json.getJSONArray("daps");
                            // An empty page 1 replaces the adapter array with the empty one,
                            // clearing the list. An empty later page leaves the list as is. Both
                            // cases stop further scroll loading.
                            if (jsonl.length() == 0) {
                                if (pageNow == 1) {
                                    itemAdapter.setdate(json);
                                    itemAdapter.notifyDataSetChanged();
                                    Toast.makeText(activity, "没有相关类型的搭配", Toast.LENGTH_LONG).show();
                                    hasresult = false;
                                } else {
                                    Toast.makeText(activity, "当前已经是最后一页。", Toast.LENGTH_LONG).show();
                                    hasresult = false;
                                }
                            } else {
                                // The field takes the server's page number rather than the
                                // requested one. Page 1 replaces the entries and jumps back to the
                                // top; any other page appends.
                                count = json.getInt("count");
                                DapFragment.this.pageNow = json.getInt("pageNow");
                                if (DapFragment.this.pageNow == 1) {
                                    itemAdapter.setdate(json);
                                    itemAdapter.notifyDataSetChanged();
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
                    public void failure(String result) {
                        swipe_container.setRefreshing(false);
                        // Undoes the scroll-loader's increment so the same page is requested again
                        // next time. For example, a failed page 3 sets the field back to 2, and
                        // the next scroll end asks for 3 again. A failed page 1 leaves it at 1.
                        if (pageNow > 1)
                            DapFragment.this.pageNow = pageNow - 1;
                        Toast.makeText(activity, "加载搭配失败,请确定网络是否可用", Toast.LENGTH_LONG).show();
                    }
                });
    }

    public final class ViewHolder {
        public DapView dapView;
    }

    /**
     * Backs the list with a single JSONArray of dap items, one row per element.
     */
    public class ItemAdapter extends BaseAdapter {
        JSONArray dapsItems = new JSONArray();

        /**
         * Appends each element of the response's "daps" array onto the existing array. If "daps"
         * is missing, the array is left unchanged.
         */
        public JSONArray addate(JSONObject jsonItem) {
            try {
                JSONArray items = jsonItem.getJSONArray("daps");
                for (int i = 0; i < items.length(); i++) {
                    dapsItems.put(items.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return dapsItems;
        }

        /**
         * Replaces the array with the response's own "daps" array. If that key is missing, the old
         * items are kept.
         */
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

        /**
         * Rows are DapView instances recycled through a ViewHolder stored in the view's tag, so
         * only the first use of a row creates a DapView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                if (convertView == null) {
                    holder = new ViewHolder();
                    DapView dapView = new DapView(activity);
                    holder.dapView = dapView;
                    convertView = dapView;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                JSONObject json = dapsItems.getJSONObject(position);
                // Writes the display width into the stored item on every bind: the fragment root's
                // measured width minus 20dp. For example, 1080 px minus 60 px at density 3 gives
                // 1020 px.
                json.put("width", v.getMeasuredWidth() - DensityUtil.dip2px(activity, 20f));
                holder.dapView.setAttr(json);
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return convertView;
        }
    }

    /**
     * Height captured from the style row in onViewCreated; it stays 0 until then.
     */
    private int nowKeyH;

    public int getNowKeyH() {
        return nowKeyH;
    }

    public void setNowKeyH(int nowKeyH) {
        this.nowKeyH = nowKeyH;
    }


    public SparseArray<DapProBUtton> nowKeyMap = new SparseArray<DapProBUtton>();

}
