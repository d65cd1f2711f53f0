/*
 * Shows the user's withdrawal records as a paged list grouped under date headers, with
 * pull-to-refresh and load-more on scroll. A refresh first has the top user view initialise
 * itself, and only when that succeeds does it fetch page 1. Scrolling to the end fetches the next
 * page while hasresult is true. setData flattens the fetched records into three shared lists: list
 * holds header and entry text, time holds a time label at the same index, and listTag holds the
 * header strings the adapter uses to tell headers from entries.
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
import monsters.zmq.wzg.method.MethodUtil;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.UserTopView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserExtractDetailActivity extends BaseActivity {


	/**
	 * An empty page clears this, which stops further load-more requests; only a pull-to-refresh
	 * sets it back to true.
	 */
	boolean hasresult = true;
	private ListView usergroup_list;
	SwipeRefreshLayout swipe_container;
	//适配器
	private GroupListAdapter adapter = null;
	private List<String> list = new ArrayList<String>();
	private List<String> listTag = new ArrayList<String>();
	private List<String> time= new ArrayList<String>();
	private int pageNow = 1;
	private int pageSize = 20;   
	int total_results;
	UserTopView userTopView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set(R.layout.activty_moneyandintegral, null);
	
		usergroup_list = (ListView) findViewById(R.id.usergroup_list);
		adapter = new GroupListAdapter(getApplicationContext(), list,listTag,time);
		usergroup_list.setAdapter(adapter);
		userTopView = (UserTopView) findViewById(R.id.user_top_view);
		
		usergroup_list.setOnTouchListener(new View.OnTouchListener() {
	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果要拦截下事件，就return true
				return false;
			}
		});
		AutoLoadListener listen = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {

			@Override
			public void execute() {
				// The page is incremented before the request so it asks for the next page; the
				// failure handler in loadItems undoes this.
				if (hasresult) {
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

				// Paging is re-enabled before reloading so a list that had reached its end can
				// load more pages again.
				hasresult = true;
				refresh();

			}
		});
		refresh();
	}
	
	
	/**
	 * Works in two steps: the header view loads first, and the list is reloaded from page 1 only
	 * in its success callback. On failure the spinner is just stopped and the list keeps its old
	 * content.
	 */
	public void refresh() {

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
	 * Fetches one page and merges it into the shared lists. A progress dialog is created only when
	 * the swipe spinner is not already showing, so a pull-to-refresh shows one indicator rather
	 * than two; otherwise null is passed.
	 */
	public void loadItems(int pageNow, int pageSize,String uid) {  
		ProgressDialog dialog = null;
		if(!swipe_container.isRefreshing())
		dialog = ToastUtil.getProgressDialog("加载中", this);
		LoadNetContent.loadExtractDetails(pageNow, pageSize,uid, dialog, new LoadNetContent.LoadCallback() {  
           
			@Override
			public void failure(String msg) {
				swipe_container.setRefreshing(false);
				// The parameter holds the page just requested, so a failed page 3 sets the field
				// back to 2 and the next scroll retries page 3; page 1 is never rolled back.
				if (pageNow > 1)
					UserExtractDetailActivity.this.pageNow = pageNow - 1;
			}

		

			@Override
			public void successful(JSONObject jsono) {
				swipe_container.setRefreshing(false);
				
	
				try {
					JSONArray jsonl = jsono.getJSONArray("extractDetails");
					// An empty first page means the user has no records, so stale rows are
					// cleared; an empty later page only means the end was reached.
					if (jsonl.length() == 0) {
						if (pageNow == 1) {
							list.clear();
							listTag.clear();
							time.clear();
							adapter.notifyDataSetChanged();
							Toast.makeText(UserExtractDetailActivity.this,
									"很抱歉！没有你相关提现信息。", Toast.LENGTH_SHORT)
									.show();
							hasresult = false;
						} else {
							Toast.makeText(UserExtractDetailActivity.this,
									"当前已经是最后一页。", Toast.LENGTH_SHORT).show();
							hasresult = false;
						}

					} else {
						total_results = jsono.getInt("count");
						UserExtractDetailActivity.this.pageNow = jsono.getInt("pageNow");
						UserExtractDetailActivity.this.pageSize = jsono.getInt("pageSize");
						// Page 1 replaces the lists rather than appending, which is what makes a
						// refresh reset the content.
						if (UserExtractDetailActivity.this.pageNow == 1) {
							list.clear();
							listTag.clear();
							time.clear();
						}

						setData(jsonl);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A missing key or parse error is logged and the list is left as it was.
					Log.e("zmq","",e);
				}

			}

		});
	}

	/**
	 * Turns each record into rows. A header row is added for each new calendar day, with a 【】
	 * placeholder in time so that list and time stay index-aligned for the adapter. Each record
	 * then adds an entry line with its amount, its state label and a time such as 【14:05】, cut
	 * from 14:05:09 by dropping the last three characters.
	 */
	public void setData(JSONArray jsonl) {
		String temp = "";
		Date datetemp;
		Time time;
		
		for (int i = 0,l = jsonl.length(); i < l; i++) {
			try {
				
				if(jsonl.getJSONObject(i).getString("state").equals("WAITINGPROCESSED")){
					temp = "等待财务处理";
				}else if(jsonl.getJSONObject(i).getString("state").equals("SUCCESS")){
					temp = "处理成功";
				}else if(jsonl.getJSONObject(i).getString("state").equals("ABNORMAL")){
					temp = "异常";
				}else{
					temp = "异常";
				}
				// Both values come from the same millisecond timestamp; java.sql.Date prints only
				// yyyy-mm-dd and java.sql.Time only hh:mm:ss.
				datetemp = new Date(jsonl.getJSONObject(i).getLong("date"));
				time = new Time(jsonl.getJSONObject(i).getLong("date"));
				if(!listTag.contains(datetemp.toString()))
				listTag.add(datetemp.toString()) ;
				
				if(!list.contains(datetemp.toString())){
					list.add(datetemp.toString()) ;
					this.time.add("【】");
				}
				list.add(" 提现:" + jsonl.getJSONObject(i).getString("moneyNum") +  "元。目前状态是：" + temp+"。");
				this.time.add("【"+time.toString().substring(0, time.toString().length()-3)+"】");
			} catch (Exception e) {
				Log.e("zmq","",e);
				// A bad record stops the loop, so later records on this page are not added.
				break;

			}

		}
	}

	private static class GroupListAdapter extends ArrayAdapter<String> {
		private List<String> listTag = null;
		private List<String> ltime = null;

		public GroupListAdapter(Context context, List<String> objects,List<String> tags,List<String> time) {
			super(context, 0, objects);
			listTag = tags;
			ltime = time;
		}
		@Override
		 public boolean isEnabled(int position) {
		        // Header rows cannot be selected; a row counts as a header when its text is one of
		        // the date strings in listTag.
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
				TextView text = (TextView) view.findViewById(R.id.message);
				TextView time = (TextView) view.findViewById(R.id.time);
				text.setText(getItem(position));
				if(text.getText().toString().length()>0){
					// Passes the text, the pattern -*\d* and red to MethodUtil.changeTextColor so
					// the amount can be coloured.
					text.setText(MethodUtil.changeTextColor(new SpannableStringBuilder(text.getText().toString()), "-*\\d*", Color.RED));
				}
				
				// Reading time by position depends on setData keeping it aligned with list.
				time.setText(ltime.get(position));
			}
			return view;
			}
	

	}
}
