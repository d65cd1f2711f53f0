/*
 * Shows a paged list of comments for the discusKey passed in the intent and lets the user post
 * text, an uploaded image or an item, optionally as a reply. loadingDiscuss fetches pages through
 * LoadNetContent and fills ItemAdapter: it replaces the rows on page 1 and appends them otherwise.
 * Pull-to-refresh, scroll auto-loading and successful posts all funnel into loadingDiscuss. Image
 * selection goes through AddMediaPopupWindow and onActivityResult, whose upload stores imgUrl for
 * the next send. Tapping a row sets replyId, and backspace on an empty input clears it.
 */
package monsters.zmq.wzg.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.ByteArrayInputStream;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.Linstener.AutoLoadListener;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UpImagesUtil;
import monsters.zmq.wzg.method.popupWindow.AddMediaPopupWindow;
import monsters.zmq.wzg.view.DiscussView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussActivity extends BaseActivity {
	ListView listView;  
	EditText discussContent;//输入
	String discusKey="";
	/**
	 * The page most recently requested or reported by the server. Auto-load increments it before
	 * fetching, and a failed fetch rolls it back.
	 */
	private Integer pageNow = 1;
	private Integer count = null;
	private int pageSize = 20;
	/**
	 * Turns false after an empty page so auto-loading stops. Refresh and posting set it back to
	 * true.
	 */
	boolean hasresult=true;
	SwipeRefreshLayout swipe_container;
	AddMediaPopupWindow addMediaPopupWindow=new AddMediaPopupWindow(this);
	ImageButton submitButton;
	ImageButton addMediaButton;
	ItemAdapter itemAdapter;
	/**
	 * Lets onKeyDown clear the reply target only while the input has focus.
	 */
	boolean discussContentIsFocusChange;//焦点是否在输入框发生转换
	String imgUrl;//上传后的图片地址
	String item;
	/**
	 * null posts a top-level comment; otherwise it holds the id of the comment being replied to.
	 */
	Integer replyId;//回复的评论id


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set(R.layout.activity_disuss, null);
		listView = (ListView) findViewById(R.id.listView);
		discusKey=getIntent().getStringExtra("discusKey");//获取键值
		submitButton=(ImageButton)findViewById(R.id.submit);
		addMediaButton=(ImageButton)findViewById(R.id.addMedia);
		discussContent=(EditText)findViewById(R.id.discuss_content);
		//创建适配器并设置
		 itemAdapter = new ItemAdapter();
		listView.setAdapter(itemAdapter);
		//添加监听
		discussContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点事件
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				discussContentIsFocusChange=hasFocus;
			}
		});
		discussContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:// 软键盘的发送按钮，设置为提交
					send();// 提交子方法
					break;
				default:
					break;
				}
				// Returning false leaves the editor's default action handling in place after send.
				return false;
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				send();
			}
		});
		addMediaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				addMediaPopupWindow.initPopupWindow(view, false);
			}
		});
		listView.setOnScrollListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
			
			@Override
			public void execute() {
				if(hasresult){
					pageNow++;
					loadingDiscuss(pageNow, pageSize);
				}
			}
		}));
		//下拉刷新
		swipe_container=(SwipeRefreshLayout)findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light); //设置进度条颜色
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				hasresult = true;
				// Refresh asks for page 1 without touching pageNow; the success handler then
				// resets pageNow from the server's reply.
				loadingDiscuss(1, pageSize);
			}
		});
		loadingDiscuss(pageNow, pageSize);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Backspace on an empty, focused input cancels reply mode and restores the default hint.
		if(keyCode==KeyEvent.KEYCODE_DEL&&discussContentIsFocusChange&&discussContent.getText().length()==0){//删除按键,在评论框，并且判断为空的时候
			 replyId=null;//被回复的评论id
			discussContent.setHint("发表评论");
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The popup sees every result first; only the image-pick request code continues into the
		// upload below.
		addMediaPopupWindow.addMediaResult(requestCode, resultCode, data);
		if(requestCode==addMediaPopupWindow.fileImgResult)
			//选择图片返回
			try {
				if (addMediaPopupWindow.imageByTailoring.exists()) {   //存在文件才showDialog
					final ProgressDialog toas = ToastUtil.getProgressDialog("上传图片中",
							DiscussActivity.this);
					byte[] bi = ImagerUtil.compressImageToByte(ImagerUtil.getimage(
							addMediaPopupWindow.imageByTailoring.getPath(), 700f, 700f),100);
					// The same compressed bytes are both the upload payload and, decoded here, the
					// preview shown on the add button after success.
					final Bitmap myBitmap = BitmapFactory.decodeStream(
							new ByteArrayInputStream(bi), null, null);
					// tid identifies the upload so the dismiss listener can cancel it.
					final String tid = UpImagesUtil.upImg(bi, new UploadListener() {

						@Override
						public void onUploading(UploadTask uploadTask) {
							toas.setMax((int) uploadTask.getTotal());
							toas.setProgress((int) uploadTask.getCurrent());
						}

						@Override
						public void onUploadFailed(UploadTask uploadTask,
								FailReason failReason) {
							toas.dismiss();
							Log.w("DiscussActivity", "上传失败");
						}

						@Override
						public void onUploadComplete(UploadTask uploadTask) {
							addMediaPopupWindow.delcache();//删除缓存中的的图片
							toas.dismiss();
							// 上传成功，结束
							imgUrl = uploadTask.getResult().dir + "/" + uploadTask.getResult().name;
							addMediaButton.setBackgroundDrawable(new BitmapDrawable(
									getResources(), myBitmap));
						}

						@Override
						public void onUploadCancelled(UploadTask uploadTask) {
							toas.dismiss();
							addMediaPopupWindow.delcache();//删除缓存中的的图片
						}
					});
					// Dismissing the dialog cancels the upload. Because the callbacks above also
					// dismiss it, cancelUpload is called after a finished or failed upload too.
					toas.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							AlibabaSDK
									.getService(MediaService.class).cancelUpload(
											tid);
						}
					});

				} else {
					addMediaPopupWindow.delcache();//删除缓存中的的图片
				}
			} catch (Exception e) {
				Log.e("DiscussActivity", "", e);
			}
	}
	public void send() {
		String content = discussContent.getText().toString();
		// A post needs at least one of an uploaded image, an item or non-empty text.
		if (imgUrl != null || item != null || (content != null && !""
				.equals(content))) {//判断是否为空）
			// Disabled until a callback re-enables it, which blocks duplicate sends while the
			// request is pending.
			submitButton.setEnabled(false);
			LoadNetContent.discussRelease(discusKey, replyId, imgUrl, item, content,
					ToastUtil.getProgressDialog("加载中", DiscussActivity.this),
					new LoadNetContent.LoadCallback() {
						
						@Override
						public void successful(JSONObject json) {
							try {
							Toast.makeText(DiscussActivity.this,
								json.getString("message"), Toast.LENGTH_LONG)
								.show();
							hasresult = true;
							// Reloads page 1 so the new comment appears.
							loadingDiscuss(1, pageSize);
							discussContent.setText("");// 输入框里面的内容清空
							replyId = null; //回复的id清空
							imgUrl = null;
							item = null;
							addMediaButton.setBackgroundResource(R.mipmap.add);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
							if (imm.isActive())
								imm.hideSoftInputFromWindow(
										discussContent.getWindowToken(), 0);
							submitButton.setEnabled(true);
						} catch (Exception e) {
							//这里应该做出日志上传
							Log.e("DiscussActivity", "", e);
							submitButton.setEnabled(true);
						}
						}
						
						@Override
						public void failure(String message) {
							Toast.makeText(DiscussActivity.this,
								message, Toast.LENGTH_LONG)
								.show();
						// The failure path resets the same state as success, so the typed text and
						// attached image are dropped here as well.
						hasresult = true;
						loadingDiscuss(1, pageSize);
						discussContent.setText("");// 输入框里面的内容清空
						replyId = null; //回复的id清空
						imgUrl = null;
						item = null;
						addMediaButton.setBackgroundResource(R.mipmap.add);
						submitButton.setEnabled(true);
						}
					});
		}else {
			Toast.makeText(DiscussActivity.this, "说点什么吧", Toast.LENGTH_LONG).show();
		}
	}
	public void loadingDiscuss(int pageNow,int pageSize){
		ProgressDialog progressDialog=null;
		//如果是初始化加载显示加载进度，如果是下拉刷新，不显示
		if(!swipe_container.isRefreshing())
			progressDialog=ToastUtil.getProgressDialog("加载中", DiscussActivity.this);
		LoadNetContent.loadDiscuss(discusKey, pageNow, pageSize, progressDialog, new LoadNetContent.LoadCallback() {
			
			@Override
			public void successful(JSONObject json) {
				swipe_container.setRefreshing(false);
				try {
					JSONArray jsonrr = json.getJSONArray("discuss");
					// An empty array on page 1 clears the list; on a later page it keeps the rows.
					// For example, if auto-load asks for page 4 and gets nothing, the list keeps
					// its rows, hasresult turns false and pageNow stays 4 until a refresh.
					if (jsonrr.length() == 0) {
						if (pageNow == 1) {
							itemAdapter.setdate(jsonrr);
							itemAdapter.notifyDataSetChanged();
							Toast.makeText(DiscussActivity.this, "当前没有内容",
									Toast.LENGTH_LONG).show();
							hasresult=false;
						} else {
							Toast.makeText(DiscussActivity.this, "没有更多内容了。",
									Toast.LENGTH_LONG).show();
							hasresult=false;
						}
					} else {
						count = json.getInt("count");
						// The server's pageNow overrides the local counter and decides whether to
						// replace the rows and scroll to the top or to append them.
						DiscussActivity.this.pageNow = json.getInt("pageNow");
						if (DiscussActivity.this.pageNow == 1) {// 如果是刷新
							itemAdapter.setdate(jsonrr);
							itemAdapter.notifyDataSetChanged();
							listView.setSelection(0);
						} else {//加载内容
							itemAdapter.addate(jsonrr);
							itemAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					Log.e("DiscussActivity", "", e);
				}
			}
			
			@Override
			public void failure(String message) {
				swipe_container.setRefreshing(false);
				// The parameter shadows the field. For example, if page 3 fails the field becomes
				// 2, so the next auto-load asks for 3 again.
				if (pageNow > 1)
					DiscussActivity.this.pageNow = pageNow - 1;
				Toast.makeText(DiscussActivity.this, "加载评论失败", Toast.LENGTH_LONG)
				.show();
			}
		});
	}
	
	/**
	 * Holds the comments as a JSONArray. setdate swaps in the given array, while addate copies
	 * each object onto the end of the current one.
	 */
	class ItemAdapter extends BaseAdapter {
		public JSONArray itemArray = new JSONArray();
		private LayoutInflater mInflater;
		{
			mInflater = LayoutInflater.from(DiscussActivity.this);
		}
		public void addate(JSONArray array){
			try {
			for(int i=0;i<array.length();i++)
				itemArray.put(array.getJSONObject(i));
			} catch (Exception e) {
				Log.e("DiscussActivity","",e);
			}
		}
		public void setdate(JSONArray array) {
			itemArray = array;
		}

		@Override
		public int getCount() {
			return itemArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the JSON object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			try {
				// The click listener is attached once per newly inflated view. Reused views keep
				// it and only rebind their data below.
				if (convertView == null) {
					holder = new ViewHolder();
					DiscussView discussView=new DiscussView(DiscussActivity.this);
					discussView.setOnClickLin(new DiscussView.OnClickLin() {
						
						@Override
						public void onClick(String name, int id) {
							// Tapping a comment's name switches the input into reply mode for that
							// comment's id.
							replyId=id;
							discussContent.setHint("回复 "+name+":");
						}
					});
					convertView=discussView;
					holder.discussView = (DiscussView) convertView;
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
					// Runs for both new and reused views, so every row shows the object at its
					// current position.
					holder.discussView.setAttr(itemArray.getJSONObject(position));
			} catch (Exception e) {
				Log.e("DiscussActivity", "", e);
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's DiscussView in the view tag to avoid repeated casts when rows are reused.
	 */
	public final class ViewHolder {
		public DiscussView discussView;
	}

}
