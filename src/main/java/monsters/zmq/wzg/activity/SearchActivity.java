/*
 * Searches goods by keyword, price range and sort order, and shows the results in a grid that
 * loads more pages while scrolling. The title bar's search action and a change of the sort spinner
 * both reset paging to page 1 with 40 per page and call loadItems. Pull-to-refresh reloads page 1,
 * and AutoLoadListener asks for the next page while hasresult is true. Each request reads the
 * current text of the keyword and price fields and maps the spinner label to a sort key through
 * getSort. The LoadNetContent callback updates the paging fields from the server's reply and
 * replaces or appends the adapter's JSONArray, whose cells getView formats with df and binds to
 * recycled grid cells.
 */
package monsters.zmq.wzg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.Linstener.AutoLoadListener;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ShowTaobaoPage;
import monsters.zmq.wzg.method.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * Current 1-based page. It is 0 until a search or sort selection sets it, and afterwards
     * follows the server's pageNow.
     */
    int pageNow;
    /**
     * Page size sent with each request: 40 after a search or sort change, then whatever the server
     * reports.
     */
    int pageSize;
    /**
     * Total hit count from the server's "total_results"; it is only stored.
     */
    int total_results;
    /**
     * Becomes false once an empty page arrives, which stops scroll-triggered loads until a new
     * search, a sort change or a refresh.
     */
    boolean hasresult = true;
    /**
     * Price format with at least one integer digit and exactly two decimals, e.g. 5 gives "5.00"
     * and 0.5 gives "0.50".
     */
    DecimalFormat df;
    Spinner zonghepaixuspinner;
    SwipeRefreshLayout swipe_container;

    GridView mygridview;

EditText edittext, startprice, endprice;

    /**
     * Pixel height given to each cell's image, computed once in onCreate.
     */
    int columnWidth;
    ItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set(R.layout.activity_search, new SetTitleBarListening() {
            @Override
            public void onClickChaxun() {
                // Resets paging so the new query starts from page 1 with scroll loading
                // re-enabled.
                hasresult = true;
                pageNow = 1;
                pageSize = 40;

                loadItems(pageNow, pageSize, edittext.getText().toString(), startprice.getText().toString(),
                        endprice.getText().toString(), getSort());
            }
        });
        // Half of BaseActivity's width less a 20 dp margin. For example, with width 1080 and
        // dip2px(20) returning 60, each image is 540 - 60 = 480 px high.
        columnWidth=width/2 - DensityUtil.dip2px(this, 20);// 计算每个显示的item宽度

        df=new DecimalFormat("######0.00");

        Intent intent = getIntent();
        String chaxuntext = intent.getStringExtra("chaxuntext");
        edittext = (EditText) findViewById(R.id.chaxun_edittext);
        // The keyword passed in by the launching screen is placed in the search field and is used
        // by every load.
        edittext.setText(chaxuntext);

        zonghepaixuspinner = (Spinner) findViewById(R.id.zonghepaixu);
        // The spinner's labels come from getDataList, and getSort matches these exact strings, so
        // the two must be changed together.
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(this, R.layout.simple_spinner_item,getDataList());
        arr_adapter.setDropDownViewResource(R.layout.select_dialog_item);
        zonghepaixuspinner.setAdapter(arr_adapter);

        startprice = (EditText) findViewById(R.id.startprice);
        endprice = (EditText) findViewById(R.id.endprice);
        // Numeric keyboard for the price bounds; their text is sent as typed and may be empty.
        startprice.setInputType(InputType.TYPE_CLASS_NUMBER);
        endprice.setInputType(InputType.TYPE_CLASS_NUMBER);

        mygridview = (GridView) findViewById(R.id.mygridview);
        mygridview.setVerticalSpacing(DensityUtil.dip2px(this, 10));
        mygridview.setHorizontalSpacing(DensityUtil.dip2px(this, 10));

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

// 设置下拉进度的主题颜色
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasresult = true;
                // Refresh reloads page 1 with the last known pageSize and the current filters.
                loadItems(1, pageSize, edittext.getText().toString(), startprice.getText().toString(),
                        endprice.getText().toString(), getSort());
            }
        });

        itemAdapter = new ItemAdapter();
        mygridview.setAdapter(itemAdapter);

        // onCreate starts no load of its own, so results first appear when this listener fires or
        // when the search action is used.
        zonghepaixuspinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hasresult = true;
                pageNow = 1;
                pageSize = 40;

                loadItems(pageNow, pageSize, edittext.getText().toString(), startprice.getText().toString(),
                        endprice.getText().toString(), getSort());

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                if (hasresult) {
                    // Advances pageNow before the request, e.g. from 1 to 2; a failed request
                    // rolls it back.
                    pageNow++;
                    loadItems(pageNow, pageSize, edittext.getText().toString(), startprice.getText().toString(),
                            endprice.getText().toString(), getSort());
                }
            }
        });

        mygridview.setOnScrollListener(autoLoadListener);
    }

    public void loadItems(int pageNow, int pageSize, String keyword, String startprice, String endprice,
                          String sort) {
        ProgressDialog progressDialog = null;
        // During a pull-to-refresh the swipe spinner shows progress, so the dialog is only created
        // otherwise and null is passed.
        if (!swipe_container.isRefreshing()) {
            progressDialog = ToastUtil.getProgressDialog("加载中", this);
        }
        LoadNetContent.loadListItem(pageNow, pageSize, keyword, startprice, endprice, sort, progressDialog,
                new LoadNetContent.LoadCallback() {
                    @Override
                    public void failure(String message) {
                        swipe_container.setRefreshing(false);
                        // Rolls back to one before the requested page, so after a failed page 3
                        // the field is 2 and the next scroll asks for page 3 again.
                        if (pageNow > 1)
                            SearchActivity.this.pageNow = pageNow - 1;
                    }

                    @Override
                    public void successful(JSONObject jsono) {
                        swipe_container.setRefreshing(false);

                        try {
                            JSONArray jsonl = jsono.getJSONArray("items");

                            if (jsonl.length() == 0) {
                                // Here the requested page decides. An empty first page also
                                // empties the grid by installing the empty array, while an empty
                                // later page keeps the rows already shown.
                                if (pageNow == 1) {
                                    itemAdapter.setdate(jsono);
                                    itemAdapter.notifyDataSetChanged();
                                    Toast.makeText(SearchActivity.this, "没有找到内容，请重新输入关键字,搜索。", Toast.LENGTH_LONG).show();
                                    hasresult = false;
                                } else {
                                    Toast.makeText(SearchActivity.this, "当前已经是最后一页。", Toast.LENGTH_LONG).show();
                                    hasresult = false;
                                }

                            } else {
                                total_results = jsono.getInt("total_results");

                                // The server's paging replaces the local values, so the next
                                // scroll continues from the page actually returned.
                                SearchActivity.this.pageNow = jsono.getInt("pageNow");
                                SearchActivity.this.pageSize = jsono.getInt("pageSize");

                                if (SearchActivity.this.pageNow == 1) {
                                    itemAdapter.setdate(jsono);
                                    itemAdapter.notifyDataSetChanged();
                                    // A fresh first page scrolls the grid back to the top.
                                    mygridview.setSelection(0);
                                } else {
                                    itemAdapter.addate(jsono);
                                    itemAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // A missing key or bad value is only logged; an exception before the
                            // adapter call leaves the grid unchanged.
                            Log.e("zmq", "", e);
                        }
                    }
                });
    }

    /**
     * Maps the selected spinner label to the sort key sent to the server; any label not listed
     * falls back to "default".
     */
    String getSort() {
        String sort;

        if (zonghepaixuspinner.getSelectedItem().toString().equals("综合排序")) {
            sort = "default";
        } else if (zonghepaixuspinner.getSelectedItem().toString().equals("价格从高到低")) {
            sort = "price_desc";
        } else if (zonghepaixuspinner.getSelectedItem().toString().equals("价格从低到高")) {
            sort = "price_asc";
        } else if (zonghepaixuspinner.getSelectedItem().toString().equals("信用排序")) {
            sort = "credit_desc";
        } else if (zonghepaixuspinner.getSelectedItem().toString().equals("销量优先")) {
            sort = "commissionNum_desc";
        } else if (zonghepaixuspinner.getSelectedItem().toString().equals("返点优先")) {
            sort = "commissionRate_desc";
        } else {
            sort = "default";
        }

        Log.w("leim", "排序方式=：" + sort);
        return sort;
    }



    /**
     * Spinner labels in display order. Each needs a matching branch in getSort, otherwise that
     * choice sorts as "default".
     */
    public List<String> getDataList(){
        List<String> data_list = new ArrayList<String>();
        data_list.add("综合排序");
        data_list.add("价格从高到低");
        data_list.add("价格从低到高");
        data_list.add("信用排序");
        data_list.add("销量优先");
        data_list.add("返点优先");
        return data_list;
    }


    /**
     * Grid adapter backed by one JSONArray of goods taken from the response's "items"; getItem and
     * getItemId return null and 0.
     */
    public class ItemAdapter extends BaseAdapter {

        JSONArray godsItems ;
        /**
         * Appends each object from the response's "items" in order; a failure part-way keeps the
         * objects already added and is only logged.
         */
        public JSONArray addate(JSONObject jsonItem){
            try {
                JSONArray items = jsonItem.getJSONArray("items");
                for(int i=0;i<items.length();i++) {
                    godsItems.put(items.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return godsItems;
        }

        public JSONArray setdate(JSONObject jsonItem){
            try {
                // Uses the response's array as the backing store directly, so an empty "items"
                // empties the grid.
                godsItems = jsonItem.getJSONArray("items");
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return godsItems;
        }

        /**
         * Starting with an empty array makes getCount return 0 until the first page arrives.
         */
        ItemAdapter() {
            try {
                mInflater = LayoutInflater.from(SearchActivity.this);
                godsItems = new JSONArray();
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
        }

        private LayoutInflater mInflater;

        @Override
        public int getCount() {
            return godsItems.length();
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
                // New cells are inflated once and their child views cached in a ViewHolder tag;
                // recycled cells skip the lookups and are only rebound.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.chaxungridviewitem, null);

                    holder.img = (ImageView) convertView.findViewById(R.id.image_item);
                    holder.originalprice = (TextView) convertView.findViewById(R.id.originalprice);
                    holder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
                    holder.commission_rate = (TextView) convertView.findViewById(R.id.commission_rate);
                    holder.volume = (TextView) convertView.findViewById(R.id.volume);
                    holder.title = (TextView) convertView.findViewById(R.id.title);

                    // The image fills the cell width and is columnWidth pixels tall.
                    holder.img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, columnWidth));
// 绑定到convertView
                    convertView.setTag(holder);
                } else {
// 取得holder
                    holder = (ViewHolder) convertView.getTag();
                }

                String pic = godsItems.getJSONObject(position).getString("pic");
                String originalprice = "¥" + df.format(godsItems.getJSONObject(position).getDouble("originalprice"));
                final String coupon_price = "¥" + df.format(godsItems.getJSONObject(position).getDouble("price"));

                // yongjin is a string scaled by 0.01, e.g. "1550" becomes 15.5 and is shown as
                // "15.50%". A value that does not parse throws and ends the bind.
                String commission_rate = "返点：" + df.format(Float.parseFloat(godsItems.getJSONObject(position).getString(
                        "yongjin")) * 0.01) + "%";
                String volume;
                // isNull is true both for a missing key and for a JSON null, and either case shows
                // the unknown text.
                if(godsItems.getJSONObject(position).isNull("volume")){
                    volume = "已售出：未知";
                }else{
                    volume = "已售出：" + godsItems.getJSONObject(position).getString("volume");
                }
                String title = "" + godsItems.getJSONObject(position).getString("title");
                final String openIid = godsItems.getJSONObject(position).getString("itemOpenIid");

                // A fixed suffix is appended to the picture URL before loading, and the activity's
                // cache directory is passed along.
                ImagerUtil.loadImage(pic+"_300x300Q30_.webp", holder.img, activityCacheFile);
                holder.originalprice.setText(originalprice);
                holder.coupon_price.setText(coupon_price);
                holder.commission_rate.setText(commission_rate);
                holder.volume.setText(volume);
                holder.title.setText(title);
                // setFlags replaces the paint's flags, so every bind sets strike-through plus
                // anti-aliasing.
                holder.originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中间加横线
                // The listener is replaced on each bind, so a recycled cell opens the item it now
                // shows, using its itemOpenIid and the fixed "soso" argument.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowTaobaoPage.showTaokeItemDetailByOpenItemId(SearchActivity.this, openIid, "soso");
                    }
                });

                return convertView;
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            // Reached after an exception; the cell may still show fields from the item it
            // displayed before.
            return convertView;
        }
    }

    /**
     * Caches one cell's child views so that getView need not look them up again.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView coupon_price;
        public TextView originalprice;
        public TextView commission_rate;
        public TextView volume;
        public TextView title;
    }


}
