/*
 * Shows the user's points history as a paged list grouped under date headers, refreshed by pulling
 * down and extended by scrolling to the end. Each refresh first initialises the top user view, and
 * only when that succeeds does it load page 1. Later pages load while hasresult is true, which is
 * worked out from the server's total count after every non-empty page. setData writes into list,
 * listTag and listTime, which the adapter reads by reference and by matching index.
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
import monsters.zmq.wzg.method.MethodUtil;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.UserTopView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserIntegralDetailActivity extends BaseActivity {

	
	private ListView usergroup_list;
	//适配器
	private GroupListAdapter adapter = null;
	private List<String> list = new ArrayList<String>();
	private List<String> listTag = new ArrayList<String>();
	 SwipeRefreshLayout swipe_container;
	private List<String> listTime = new ArrayList<String>();
	int total_results;
	/**
	 * This is set from the count check after each non-empty page and cleared by an empty page; the
	 * scroll listener only requests more while it is true.
	 */
	boolean hasresult = true;
	
	private int pageNow = 1;
	private int pageSize = 20;  
	UserTopView userTopView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set(R.layout.activty_moneyandintegral, null);
		usergroup_list = (ListView) findViewById(R.id.usergroup_list);
		adapter = new GroupListAdapter(getApplicationContext(), list,listTag,listTime);

		usergroup_list.setAdapter(adapter);
    	
		AutoLoadListener listen = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {

			@Override
			public void execute() {
				if (hasresult) {
					// The page is incremented before the request; a failed request rolls the field
					// back.
					pageNow = pageNow + 1;
					loadItems(pageNow, pageSize, UserUtil.getUid());
				}

			}
		});
		usergroup_list.setOnScrollListener(listen);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// 设置下拉进度的颜色
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		
		// 设置下拉刷新监听器
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// hasresult is not reset here; the page-1 response sets it again from the server
				// count.
				refresh();

			}
		});
		refresh();
	}

	
	public void refresh() {
		// The top view is looked up again on every refresh instead of once in onCreate.
		userTopView = (UserTopView) findViewById(R.id.user_top_view);

		userTopView.initializ(new LoadNetContent.LoadCallback() {

			@Override
			public void failure(String msg) {
				swipe_container.setRefreshing(false);
			}

			@Override
			public void successful(JSONObject jsono) {
				loadItems(1, pageSize, UserUtil.getUid());
			}

		});

	}

	/**
	 * Builds the rows. A header is added for each new day, with 【】 in listTime so the indexes
	 * match list. Each record then adds one line: points used when changeNum is negative, points
	 * gained otherwise, plus the balance from remainingNum. Its time label drops the seconds, so
	 * 09:30:15 becomes 【09:30】.
	 */
	public void setData(JSONArray jsonl) {
		String temp = "";
		Date datetemp;
		Time time;
		for (int i = 0,l = jsonl.length(); i < l; i++) {
			try {
				datetemp = new Date(jsonl.getJSONObject(i).getLong("date"));
				time = new Time(jsonl.getJSONObject(i).getLong("date"));
				if(!listTag.contains(datetemp.toString()))
				listTag.add(datetemp.toString()) ;
				
				if(!list.contains(datetemp.toString())){
					list.add(datetemp.toString()) ;
					listTime.add("【】");
				}
				// changeNum is read as an int for the sign test but appended as the server's
				// string, so a negative value keeps its minus sign in the text.
				if(jsonl.getJSONObject(i).getInt("changeNum")<0){
					temp = jsonl.getJSONObject(i).getString("instructions") +
							"消耗积分：" + jsonl.getJSONObject(i).getString("changeNum")+ "个,"+
							"当前总积分：" + jsonl.getJSONObject(i).getString("remainingNum")+"个。" ;
				}else{
					temp = jsonl.getJSONObject(i).getString("instructions") +
							"获得积分：" + jsonl.getJSONObject(i).getString("changeNum")+ "个,"+
							"当前总积分：" + jsonl.getJSONObject(i).getString("remainingNum")+"个。" ;
				}
		
				list.add(temp);
				listTime.add("【"+time.toString().substring(0, time.toString().length()-3)+"】");
			} catch (Exception e) {
				Log.e("zmq","",e);
				// An unreadable record ends the loop; the rows already added stay.
				break;

			}

		}
	}

	public void loadItems(int pageNow, int pageSize,String uid) {  
		ProgressDialog dialog = null;
		// No dialog is shown during a swipe refresh, since its spinner already shows progress.
		if(!swipe_container.isRefreshing())
		dialog = ToastUtil.getProgressDialog("加载中", this);
		LoadNetContent.loadIntegralDetails(pageNow, pageSize,uid, dialog, new LoadNetContent.LoadCallback() {  
           
			@Override
			public void failure(String msg) {
				swipe_container.setRefreshing(false);
				// The parameter is the page that failed, so the field goes back one and the next
				// scroll asks for that page again.
				if (pageNow > 1)
					UserIntegralDetailActivity.this.pageNow = pageNow - 1;
			}

		

			@Override
			public void successful(JSONObject jsono) {
				swipe_container.setRefreshing(false);
				
			
				try {
					JSONArray jsonl = jsono.getJSONArray("integralDetails");
					if (jsonl.length() == 0) {
						if (pageNow == 1) {
							list.clear();
							listTag.clear();
							listTime.clear();
							adapter.notifyDataSetChanged();
							Toast.makeText(UserIntegralDetailActivity.this,
									"很抱歉！没有你相关积分信息。", Toast.LENGTH_SHORT)
									.show();
							hasresult = false;
						} else {
							Toast.makeText(UserIntegralDetailActivity.this,
									"当前已经是最后一页。", Toast.LENGTH_SHORT).show();
							hasresult = false;
						}

					} else {
						total_results = jsono.getInt("count");
						UserIntegralDetailActivity.this.pageNow = jsono.getInt("pageNow");
						UserIntegralDetailActivity.this.pageSize = jsono.getInt("pageSize");
						// More pages exist only while the total exceeds the rows covered so far.
						// With count 45 and pageSize 20, page 2 gives 45 > 40 and paging
						// continues; page 3 gives 45 > 60, which is false, so it stops.
						if (total_results > UserIntegralDetailActivity.this.pageNow * UserIntegralDetailActivity.this.pageSize) {
							hasresult = true;
						} else
							hasresult = false;

						// Page 1 replaces the lists instead of appending to them.
						if (UserIntegralDetailActivity.this.pageNow == 1) {
							list.clear();
							listTag.clear();
							listTime.clear();
						}

						setData(jsonl); 
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Log.e("zmq","",e);
				}

			}

		});
	}
	
	
	private static class GroupListAdapter extends ArrayAdapter<String> {
		private List<String> listTag = null;
		private List<String> listTime = null;

		public GroupListAdapter(Context context, List<String> objects,List<String> tags,List<String> listTime) {
			super(context, 0, objects);
			listTag = tags;
			this.listTime = listTime;
		}
		@Override
		 public boolean isEnabled(int position) {
		        // Rows whose text is a date string in listTag are headers and cannot be selected.
		        return listTag.contains(getItem(position)) ? false : super.isEnabled(position);
		    }
		@Override
		   public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (listTag.contains(getItem(position))){ 
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.usergroup_list_item_tag, null);
				TextView text = (TextView) view.findViewById(R.id.usergroup_list_item_text);
				text.setText(getItem(position));	
			} else {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.usergroup_list_item, null);
				TextView time = (TextView) view.findViewById(R.id.time);
				TextView text = (TextView) view.findViewById(R.id.message);
				text.setText(getItem(position));
				if(text.getText().toString().length()>0){
					// Makes two passes through MethodUtil.changeTextColor: digit runs with red
					// first, then the result with minus-prefixed digit runs and green.
					text.setText(MethodUtil.changeTextColor(MethodUtil.changeTextColor(new SpannableStringBuilder(text.getText().toString()), "\\d*", Color.RED), "-\\d*", Color.GREEN));
				}
				// This works because setData adds one listTime entry for every list entry, headers
				// included.
				time.setText(listTime.get(position));
				
			}
			return view;
			}

	}
}
