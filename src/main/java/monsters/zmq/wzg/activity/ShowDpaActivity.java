/*
 * Shows one outfit record, fetched by the id passed in the intent. The screen has a cover image
 * with tappable labels, a paged image strip, a flipper of product rows, and vote, collect, share
 * and discuss buttons. onCreate binds the views and calls loadDap, whose success callback fills in
 * the text, starts the image loads and wires every button. It then starts LoadItem at index 0,
 * which walks the items array one entry at a time, each step beginning only after the previous
 * page's image has loaded. The fields isSupport and isCollection are shared between the button
 * handlers and the icon helpers enjoy, shits and testCollact.
 */
package monsters.zmq.wzg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Date;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.ImageDownloader;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ShowTaobaoPage;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.view.ListViewPage;
import monsters.zmq.wzg.view.RoundAngleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowDpaActivity extends BaseActivity {

	/**
	 * Read from the "dapId" extra, which defaults to 0 when absent; loadDap treats 0 as no record
	 * and finishes the activity.
	 */
	int dapId;
	TextView daptitle;
	TextView dapreason;
	ImageView dapimg;
	RelativeLayout daplabelview_rltlayout;
	String reason;
	/**
	 * Each entry becomes, in index order, one label on the cover, one page in listViewPage and one
	 * row in listItem, so an anchor tap or a fling can use the same index for the strip and the
	 * flipper.
	 */
	JSONArray items;
	ListViewPage listViewPage;
    /**
     * Created in the success callback just before the item chain starts, and dismissed when the
     * chain reaches its last index.
     */
    ProgressDialog display;
    JSONObject dapitem;
    ViewFlipper listItem;
    RoundAngleImageView user_avatar;
    TextView user_nick;
    LinearLayout scrollView_li;
    int screenWidth;
    /**
     * One third of the screen, so the main product and up to two goods fill a row; for example,
     * 1080 px gives 360 px per cell.
     */
    int columnWidth; 
	ScrollView scrollView; 
	private Toast toastpl; 
	private Toast toastwl;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("dap.list.share");
	/**
	 * Once a vote is recorded or restored, both vote buttons only show toastpl and send no
	 * request.
	 */
	private Boolean isSupport = false;
	/**
	 * The collect button sends the negation of this, and the server's reply replaces it.
	 */
	boolean isCollection =  false;
	private Button praiseButton=null;           // 赞
	private Button shitsButton=null;            // 翔
	private TextView praise_num;
	private TextView shits_num;
	private Button enshrineButton=null;         // 收藏
	private Button shareButton=null;	        // 分享
	private Button discussButton;
	String dtitle;
	long feedid; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        set(R.layout.activity_show_dpa, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        columnWidth=screenWidth/3;
        Intent intent = getIntent();
        scrollView=findViewById(R.id.scrollView);
        scrollView_li=findViewById(R.id.scrollView_li);
        listItem=findViewById(R.id.listItem);
        dapId=intent.getIntExtra("dapId", 0);
        daptitle=findViewById(R.id.daptitle);
        dapreason=findViewById(R.id.reason);
        dapimg=findViewById(R.id.dapimgView);
        listViewPage=findViewById(R.id.listViewPage);
        daplabelview_rltlayout=findViewById(R.id.dapimglabelView_bar);
        user_nick=findViewById(R.id.user_nick);
        user_avatar=findViewById(R.id.user_avatar);
        praiseButton = findViewById(R.id.praise);
        shitsButton = findViewById(R.id.shits);
        praise_num = findViewById(R.id.praise_num);
        shits_num = findViewById(R.id.shits_num);
		enshrineButton = findViewById(R.id.enshrine);
		shareButton = findViewById(R.id.share);
        discussButton = findViewById(R.id.discuss);
		// Both toasts are built once and reused on every rejected vote or failed reply.
		toastpl = ToastUtil.getHaveComments(this);
		toastwl = ToastUtil.getNetworkoast(this);
		// Runs after every findViewById, because the callbacks write to these fields.
		loadDap();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The strip gets every touch on the scroll view, so swipes reach it wherever they
				// start; its return value decides whether the scroll view still handles the event.
				return listViewPage.onTouchEvent(event);
			}
		});
	}
	
	void loadDap(){
		if(dapId==0){
			finish();
			return;
		}
		LoadNetContent.getDap(
			dapId,
			ToastUtil.getProgressDialog("加载中", this),
			new LoadNetContent.LoadCallback() {
				// Nothing is done on failure, so the screen stays with its layout defaults.
				@Override
				public void failure(String text) {
				}

				public void successful(JSONObject json) {
					try {
						// Each getter throws if its key is missing, which jumps to the catch at
						// the end and skips everything after it, including the button listeners.
						isCollection=json.getBoolean("isCollection");
						dtitle = json.getString("title");
						daptitle.setText(dtitle);
						reason=json.getString("reason");
						dapreason.setText(reason);
					    user_nick.setText(json.getString("sharer_nick"));
					    feedid=json.getLong("feedid");
					    ImagerUtil.getLoader().
					    loadDrawable(json.getString("sharer_img"),null, new ImageDownloader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap) {
								user_avatar.setImageBitmap(imageBitmap);
						}
					    });
						ImagerUtil.getLoader().
						loadDrawable(json.getString("coverCompound")+"@40Q.webp",null,new ImageDownloader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap) {
								if (imageBitmap != null) {
										BitmapDrawable bd = new BitmapDrawable(ShowDpaActivity.this.getResources(), imageBitmap);
										int width =bd.getIntrinsicWidth();
										int high =bd.getIntrinsicHeight();
										// Scales the height to keep the bitmap's aspect ratio at
										// full width; with a 1080 px screen and a 540x720 bitmap,
										// 1080.0/540*720 gives 1440. Math.floor makes the division
										// floating point.
										dapimg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (Math.floor(screenWidth)/width*high)));
										dapimg.setImageDrawable(bd);
								}
							}
						});
						praise_num.setText(json.getString("enjoy"));
						shits_num.setText(json.getString("shits"));
					    
					    // The strip is three-fifths of the screen width, computed in integers:
					    // 1080/5*3 = 648.
					    listViewPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,screenWidth/5*3));
					    
					    items=json.getJSONArray("items");
					    display=ToastUtil.getProgressDialog("处理图片中", ShowDpaActivity.this);
					    LoadItem(items,0);
					    
						// Restores a vote stored on this device under the same "dap_" key; enjoy
						// and shits change only the icon and isSupport, not the counts shown from
						// the reply.
						String support= supportRecordGet("dap_"+dapId);
						if(support!=null && !support.equals("") && !support.equals("null")){
							if(support.equals("enjoy")){
								enjoy();
							}else if(support.equals("shits")){
								shits();
							}
						}
					   testCollact();
 					   praiseButton.setOnClickListener(new View.OnClickListener() {
 						   
							@Override
							public void onClick(View v) {
								if (isSupport) {
									toastpl.show();
								} else {
									// Disabled while the request runs so a repeated tap cannot
									// send a second vote; both callbacks enable it again.
									praiseButton.setEnabled(false);
									LoadNetContent.enjoy(
										"dap_" + dapId,
										ToastUtil.getProgressDialog("加载中", ShowDpaActivity.this),
										new LoadNetContent.LoadCallback() {
											@Override
											public void failure(String text) {
												praiseButton.setEnabled(true);
											}
											public void successful(JSONObject json) {
												praiseButton.setEnabled(true);
												try {
													int enjoy = json.getInt("enjoy");
													int shits = json.getInt("shits");
													// A zero enjoy count in the reply counts as a failed
													// vote and shows the network toast instead of
													// marking the vote.
													if (enjoy != 0) {
														praise_num.setText(""+enjoy);
														shits_num.setText(""+shits);
														enjoy();
														// Saved so that reopening the record restores the
														// selected icon and blocks voting again.
														supportRecordPut("dap_"+ dapId, "enjoy");
													} else {
														toastwl.show();
													}
												}catch(Exception e){
													Log.e("zmq", "",e);
												}
											}
										});
									}
								}
					   });
					   
					   shitsButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (isSupport)
									toastpl.show();
								else {
									shitsButton.setEnabled(false);
									LoadNetContent.shits(
										"dap_" + dapId,
										ToastUtil.getProgressDialog("加载中", ShowDpaActivity.this),
										new LoadNetContent.LoadCallback() {
											@Override
											public void failure(String text) {
												shitsButton.setEnabled(true);
											}
											public void successful(JSONObject json) {
												shitsButton.setEnabled(true);
												try {
													int enjoy = json.getInt("enjoy");
													int shits = json.getInt("shits");
													// Same rule as the praise handler, but a zero shits
													// count is what marks the reply as failed.
													if (shits != 0) {
														praise_num.setText(""+enjoy);
														shits_num.setText(""+shits);
														shits();
														supportRecordPut(
																"dap_" + dapId,
																"shits");
													} else {
														toastwl.show();
													}
												}catch(Exception e){
													Log.e("zmq", "",e);
												}
											
										}
									});
								}
							}
					   });
					   
					   enshrineButton.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									// Disabled until the reply so toggles cannot overlap;
									// testCollact then redraws the icon from the server's
									// isCollect value.
									enshrineButton.setEnabled(false);
									LoadNetContent.collectDap(
										dapId, !isCollection,
										ToastUtil.getProgressDialog("加载中", ShowDpaActivity.this),
										new LoadNetContent.LoadCallback() {
											@Override
											public void failure(String text) {
												enshrineButton.setEnabled(true);
											}
											public void successful(JSONObject json) {
												enshrineButton.setEnabled(true);
												try {
													isCollection = json.getBoolean("isCollect");
													testCollact();
												}catch(Exception e){
													Log.e("zmq", "",e);
												}
											}
										});
								}
					    });
					   
					   shareButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Shares whatever bitmap is currently shown as the cover.
							BitmapDrawable bd = (BitmapDrawable) dapimg.getDrawable();
							UMImage umimg = new UMImage(ShowDpaActivity.this, bd.getBitmap());
							// 设置分享目标链接.
							String targetUrl = "http://share.example/"
									+ "weixin.jsp?url="
									+ "http://h5.m.taobao.com/we/detail2.htm"
									+ "?feedid=" + feedid;
							// 分享内容
							String shareContent = reason;
							String title = "["+dtitle+"],这样穿，你也可以很美";
							// The same text, link, title and image are set on each of the four
							// platform content objects before openShare shows the panel.
							mController.setShareContent(shareContent);
							mController.setAppWebSite(SHARE_MEDIA.SMS, targetUrl);
							// 微信分享内容
							WeiXinShareContent weixin = new WeiXinShareContent();
							weixin.setShareContent(shareContent);
							weixin.setTargetUrl(targetUrl);
							weixin.setTitle(title);
							weixin.setShareImage(umimg);
							mController.setShareMedia(weixin);
							// 设置朋友圈分享的内容
							CircleShareContent circleMedia = new CircleShareContent();
							circleMedia.setShareContent(shareContent);
							circleMedia.setTargetUrl(targetUrl);
							circleMedia.setTitle(title);
							circleMedia.setShareImage(umimg);
							mController.setShareMedia(circleMedia);
							// QQ分享内容
							QQShareContent qqShareContent = new QQShareContent();
							qqShareContent.setShareContent(shareContent);
							qqShareContent.setTitle(title);
							qqShareContent.setShareImage(umimg);
							qqShareContent.setTargetUrl(targetUrl);
							mController.setShareMedia(qqShareContent);
							// QQ空间分享内容
							QZoneShareContent qzone = new QZoneShareContent();
							qzone.setShareContent(shareContent);
							qzone.setTargetUrl(targetUrl);
							qzone.setTitle(title);
							qzone.setShareImage(umimg);
							mController.setShareMedia(qzone);
							mController.openShare(ShowDpaActivity.this, false);
						}
					});   
					   
					   // The count is optional; when it is null or absent, the button keeps its
					   // layout text.
					   if(!json.isNull("discussCount")){
						    discussButton.setText(""+json.getInt("discussCount"));
					   }
					   discussButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							    Intent aintent = new Intent();
							    // Discussions use the same "dap_" plus id key as the vote records.
							    aintent.putExtra("discusKey", "dap_"+ dapId);
							    aintent.setClass(getApplicationContext(), DiscussActivity.class);
							    startActivity(aintent);
							}
			            });
					
					}catch(Exception e){
						 // Fields already set before the failing key keep their values; the rest
						 // of the setup is skipped.
						 Log.e("zmq", "加载搭配数据",e);
					}
	    		 }
		});
	}
	
	/**
	 * Builds the label and page for items[i] and loads its image. Once the page is added, it
	 * builds the row of product cells, then calls itself with i+1, so entries are appended
	 * strictly in order. With an empty array, getJSONObject(0) throws, and the catch dismisses the
	 * dialog.
	 */
	void LoadItem(final JSONArray items,final int i){
	   try {
		    final JSONObject dapitem=items.getJSONObject(i);
			int x = dapitem.getInt("horizontal");
			int y = dapitem.getInt("vertical");
			String label = dapitem.getString("label");
			// The label is placed on the cover before the image loads, so labels appear one by one
			// as the chain advances.
			setAnchor(x, y, label, i);
			final RelativeLayout itemView=new RelativeLayout(this);
			final ImageView imageView = new ImageView(this);
			imageView.setBackgroundColor(getResources().getColor(R.color.white_c));
			imageView.setPadding(DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,20), DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,20));
			// The page matches the strip height set in loadDap.
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,screenWidth/5*3));
		    itemView.addView(imageView);
		    TextView textView=new TextView(this);
		    RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this,25));
		    // The top margin pushes the caption to the bottom of the page: at density 3, 648 minus
		    // 75 px gives 573.
		    pa.setMargins(0, (screenWidth/5*3)-DensityUtil.dip2px(this,25), 0, 0);
		    textView.setLayoutParams(pa);
		    textView.setText(label);
		    textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		    textView.setBackgroundColor(getResources().getColor(R.color.unfocused_ed));
		    textView.setTextColor(getResources().getColor(R.color.white));
		    textView.setPadding(0, 5, 0, 0);
		    itemView.addView(textView);
	        String imgUrl=dapitem.getJSONObject("item").getString("pic") + "_500x500.jpg_.webp";
	        // A missing tTile key throws here, so the whole entry is skipped by the catch below
	        // and the chain moves on.
	        if (dapitem.getString("tTile") != null&& !dapitem.getString("tTile").equals("non")
	        && !dapitem.getString("tTile").equals("")) {
	        	// The current time is added so each load requests a distinct URL.
	        	imgUrl=dapitem.getString("tTile") + "@500w.jpg_.webp?t=" + new Date().getTime();
			}
	        ImagerUtil.getLoader().loadDrawable(imgUrl,activityCacheFile,new ImageDownloader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageBitmap) {
					imageView.setImageBitmap(imageBitmap);
					listViewPage.addView(itemView,imageBitmap,imageBitmap,new ListViewPage.AddViewCallback() {
						@Override
						public void addViewCallback() {
							try{
							LinearLayout itemLinear=new LinearLayout(ShowDpaActivity.this);
							itemLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
							itemLinear.setOrientation(LinearLayout.HORIZONTAL);
							LayoutInflater  mInflater=LayoutInflater.from(ShowDpaActivity.this);
							LinearLayout li=new LinearLayout(ShowDpaActivity.this);
							// inflate with a root attaches the layout and returns that root, so
							// item and li are the same container.
							LinearLayout item=(LinearLayout) mInflater.inflate(R.layout.show_dap_list_item, li);
							item.setLayoutParams(new LinearLayout.LayoutParams(columnWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
							final JSONObject itemjson=dapitem.getJSONObject("item");
							ImageView img =(ImageView) item.findViewById(R.id.itemImage);
							img.setLayoutParams(new LinearLayout.LayoutParams(columnWidth,columnWidth));
							ImagerUtil.loadImage(itemjson.getString("pic")+"_300x300Q30_.webp",img,activityCacheFile);
							((TextView) item.findViewById(R.id.price)).setText("现价:"+itemjson.getDouble("price"));
							((TextView) item.findViewById(R.id.originalprice)).setText("原价:"+itemjson.getDouble("originalprice"));
							item.setOnClickListener(new View.OnClickListener() {
						         public void onClick(View v) {
						                  try{
												ShowTaobaoPage.showTaokeItemDetailByOpenItemId(ShowDpaActivity.this,itemjson.getString("itemOpenIid"), "dap_"+dapId);
											}catch(Exception e){Log.e("zmq", "", e);}
						         }
						    });
							itemLinear.addView(li);
							final JSONArray goodsJsonArry=dapitem.getJSONArray("goods");
							// the main item plus at most two goods fill the three columns
							for (int i = 0; i < goodsJsonArry.length()&&i<2; i++) {
								LinearLayout itli = new LinearLayout(ShowDpaActivity.this);
								LinearLayout it = (LinearLayout) mInflater.inflate(R.layout.show_dap_list_item, itli);
								it.setLayoutParams(new LinearLayout.LayoutParams(columnWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
								final JSONObject itjson=goodsJsonArry.getJSONObject(i);
								ImageView itimg =(ImageView) it.findViewById(R.id.itemImage);
								itimg.setLayoutParams(new LinearLayout.LayoutParams(columnWidth,columnWidth));
								ImagerUtil.loadImage(itjson.getString("pic")+"_300x300Q30_.webp",itimg,activityCacheFile);
								((TextView) it.findViewById(R.id.price)).setText("现价:"+itjson.getDouble("price"));
								((TextView) it.findViewById(R.id.originalprice)).setText("原价:"+itjson.getDouble("originalprice"));
								it.setOnClickListener(new View.OnClickListener() {
							         public void onClick(View v) {
							                  try{
													ShowTaobaoPage.showTaokeItemDetailByOpenItemId(ShowDpaActivity.this,itjson.getString("itemOpenIid"), "dap_"+dapId);
												}catch(Exception e){Log.e("zmq", "", e);}
							         }
								});
							itemLinear.addView(itli);
							}
							listItem.addView(itemLinear);
						 }catch(Exception e){Log.e("zmq", "",e);}
							// The chain continues from inside the add callback, so the next item
							// starts only after this page is in the strip. An exception while
							// building the row is caught above and does not stop the chain.
							if(i< items.length()-1){
								LoadItem(items,i+1);
							}else{
				                // After the last index, the dialog closes and flings on the strip
				                // start driving the flipper.
				                if (display != null && display.isShowing()) display.dismiss();				 								    
				    		    listViewPage.setFlingCallBack(new ListViewPage.FlingCallBack() {																	
										@Override
										public void onFlingCallBack(int mCurSel,int diffRaw) {
											// A positive diffRaw slides the new row in from the
											// right, and anything else slides it from the left;
											// either way the flipper shows row mCurSel, matching
											// the strip page.
											if (diffRaw > 0) {
												listItem.setInAnimation(AnimationUtils.loadAnimation(ShowDpaActivity.this, R.anim.aliwx_slide_right_in));
												listItem.setOutAnimation(AnimationUtils.loadAnimation(ShowDpaActivity.this, R.anim.aliwx_slide_left_out));
												listItem.setDisplayedChild(mCurSel);
											}else {
												listItem.setInAnimation(AnimationUtils.loadAnimation(ShowDpaActivity.this, R.anim.aliwx_slide_left_in));
												listItem.setOutAnimation(AnimationUtils.loadAnimation(ShowDpaActivity.this, R.anim.aliwx_slide_right_out));
												listItem.setDisplayedChild(mCurSel);
											}
										}
								});
						    }																
						}
						});
					}
			});
	   }catch(Exception e){
		   // A failure on entry i skips it and continues with i+1; a failure on the last entry
		   // only dismisses the dialog.
		   Log.e("zmq", "", e);
		   if(i< items.length()-1)
			   LoadItem(items,i+1);
		   else if (display != null && display.isShowing()) display.dismiss();
	   }
	}
	
	/**
	 * Places a label with an icon at (x, y), given on a 750-wide reference scaled to the screen
	 * width. Tapping it scrolls to the strip and shows page i.
	 */
	void setAnchor(int x,int y,String label,final int i){
	    final int textSize=DensityUtil.dip2px(this,14);
	    TextView bt=new TextView(this);
	    RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    LinearLayout linearLayout=new LinearLayout(this);
		bt.setText(label);
		bt.setTextSize(textSize);
		bt.setTextColor(getResources().getColor(R.color.white));
		ImageView img=new ImageView(this);
		img.setImageResource(R.mipmap.bug);
		img.setLayoutParams(new LinearLayout.LayoutParams(30,30));
		Paint pFont = bt.getPaint();
		Rect rect = new Rect(); 
		pFont.setTextSize(textSize);
		pFont.getTextBounds(label, 0, label.length(), rect);
		// Measured pixel width of the label, used below to estimate the average character width.
		int length=rect.width()+rect.left;
		// anchor coordinates are given on a 750-wide reference; flip the label to the left if it would overflow
		if((screenWidth*x/750+(length/Math.max(label.length(),1))*(label.length()+2))>=screenWidth){
			linearLayout.addView(bt);
			linearLayout.addView(img);
			// Flipped case: the text comes before the icon, and the box ends at the anchor point,
			// so in the example above its left margin is 864-240 = 624.
			lp.setMargins(screenWidth*x/750-(length/Math.max(label.length(),1))*(label.length()+2), screenWidth*y/750, 0, 0);
		}else{
			linearLayout.addView(img);
			linearLayout.addView(bt);
			lp.setMargins(screenWidth*x/750, screenWidth*y/750, 0, 0);
		}
		linearLayout.setLayoutParams(lp);
		linearLayout.setBackgroundResource(R.drawable.daplable);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Alpha 160 out of 255 lets the cover show through the label background.
		linearLayout.getBackground().setAlpha(160);
		daplabelview_rltlayout.addView(linearLayout);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int[] location = new int[2];
				listViewPage.getLocationInWindow(location);
				int top=location[1];
				// Adds the strip's y position in the window to the current scroll, moving the
				// content by that distance toward the strip.
				scrollView.scrollTo(0, scrollView.getScrollY()+top);
                listViewPage.setDisplayedChild(i,0);
			}
		});
	}
	
	public void testCollact(){
		if(isCollection){
			Drawable drawable = getResources().getDrawable(R.mipmap.collect_has);
			// setCompoundDrawables does not size the drawable, so its bounds must be set first or
			// it would not be drawn at its intrinsic size.
			drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
			enshrineButton.setCompoundDrawables(null, drawable, null, null);
		}else{
			Drawable drawable = getResources().getDrawable(R.mipmap.collect_not);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			enshrineButton.setCompoundDrawables(null, drawable, null, null);
		}
	}
	
	/**
	 * Only the icon and the vote lock change; callers update the counts from the server reply
	 * themselves.
	 */
	public void enjoy() {
		Drawable drawable = getResources().getDrawable(R.mipmap.praise_selected);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		praiseButton.setCompoundDrawables(null, drawable, null, null);
		isSupport=true;
	}
	
	public void shits() {
		Drawable drawable = getResources().getDrawable(R.mipmap.shits_selected);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		shitsButton.setCompoundDrawables(null, drawable, null, null);
		// This blocks both vote buttons, not just this one, so a record holds at most one vote
		// from this device.
		isSupport=true;
	}
}
