/*
 * Wraps the app's server API: each public method builds a query string from its arguments and
 * hands it to send, together with a path read from Deploy. send runs the GET on a new thread
 * against the LoadeHost address and retries once against LoadeHostStandby on any failure. It then
 * delivers the parsed JSON, or an error message, to the LoadCallback on the caller's Looper and
 * dismisses the optional dialog. Some methods add extra steps: getUserMsg logs into an account
 * when a token comes back, and loadListItem first tries to turn a pasted link into an item id.
 */
package monsters.zmq.wzg.method;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;

import com.zenvovan.util.HttpRequest;
import com.zenvovan.util.StringRelated;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadNetContent {
	/**
	 * 获取 进行代购大厅代购信息
	 * 
	 * @param styleid
	 *            服装风格
	 */
	public static void loadListDap(int pageNow, int pageSize, int styleid,
			String uid, Dialog dialog, final LoadCallback callback) {
		// Values are joined without URL encoding, so uid is sent exactly as given.
		String pa = "pageNow=" + pageNow + "&pageSize=" + pageSize + "&styleid="
				+ styleid + "&uid=" + uid;
		send(Deploy.get("listDapUri"), pa, dialog, callback);
	}

	public static void loadListConllectDap(int pageNow, int pageSize,
			int styleid, String uid, Dialog dialog, final LoadCallback callback) {
		String pa = "pageNow=" + pageNow + "&pageSize=" + pageSize + "&styleid="
				+ styleid + "&uid=" + uid;
		send(Deploy.get("listCollectDapUri"), pa, dialog, callback);
	}

	/** 代购属性 */
	public static void loadDapProperty(Dialog dialog,
			final LoadCallback callback) {
		// Sends a fixed parameter, since this request needs no input.
		send(Deploy.get("dapPropertyUri"), "i=1", dialog, callback);
	}

	/** 点赞 （支持）代购 */
	public static void enjoy(String key, Dialog dialog,
			final LoadCallback callback) {
		send(Deploy.get("enjoySupportUri"), "key=" + key, dialog, callback);
	}

	public static void shits(String key, Dialog dialog,
			final LoadCallback callback) {
		send(Deploy.get("shitssSupportUri"), "key=" + key, dialog, callback);
	}

	public static void getUserMsg(String uid, String avatar, String mixNick,
			Dialog dialog, final Activity activity, final LoadCallback callback) {
		try {
			// avatar and mixNick are URL-encoded because they may contain characters that are
			// reserved in a query string.
			String pa = "uid=" + uid + "&avatar="
					+ URLEncoder.encode(avatar, "UTF-8") + "&mixNick="
					+ URLEncoder.encode(mixNick, "UTF-8");
			// The extra flag is added only when UserUtil reports that no open account is logged
			// in.
			if (!UserUtil.isLoginOpenAccount()) {
				pa = pa + "&isLonginOpenAccount=1";
			}
			send(Deploy.get("LoadeUserUri"), pa, dialog, new LoadCallback() {
				@Override
				public void successful(JSONObject json) {
					try {
						// A token in the reply triggers the account login before the caller's
						// callback runs; if the login fails, it is logged and the caller still
						// gets the JSON.
						if (!json.isNull("token")) {
							String token = json.getString("token");
							UserUtil.loginOpenAccount(token, activity);
						}
					} catch (Exception e) {
						Log.e("zmq", "", e);
					}
					callback.successful(json);

				}

				@Override
				public void failure(String message) {
					callback.failure(message);
				}
			});

		} catch (Exception e) {
			// Reached when encoding fails, for example on a null avatar; the caller receives the
			// failure on the current thread.
			Log.e("zmq", null, e);
			callback.failure(e.getMessage());
		}

	}

	public static void getDap(int dapid, Dialog dialog, LoadCallback callback) {
		// The uid is read from UserUtil at call time, not passed in.
		String p = "id=" + dapid + "&uid=" + UserUtil.getUid();
		send(Deploy.get("LoadeDapUri"), p, dialog, callback);
	}

	public static void collectDap(int dapId, boolean isAdd, Dialog dialog,
			LoadCallback callback) {
		// isAdd is sent as the text "true" or "false".
		String p = "dapId=" + dapId + "&uid=" + UserUtil.getUid() + "&isAdd="
				+ isAdd;
		send(Deploy.get("collectDapUri"), p, dialog, callback);
	}

	/**
	 * 删选查询返回 商品信息列表
	 * 
	 * @param keyword
	 *            关键字
	 * @param start_price
	 *            价格区间
	 * @param end_price
	 *            价格区间
	 * @param sort
	 *            排序
	 */
	public static void loadListItem(final int pageNow, final int pageSize,
			final String keyword, final String start_price,
			final String end_price, final String sort, final Dialog dialog,
			final LoadCallback callback) {
		// Captures the calling thread's Looper, so the second stage and send both start from that
		// thread.
		final Handler handler = new Handler();

		try {

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					String s;
					String numIid = null;
					// A keyword containing "http" is treated as a pasted link, and the code tries
					// to pull an item id from it.
					if (keyword.contains("http")) {
						String url = StringRelated.getUrl(keyword);
						if (url.contains("detail.tmall.com/item.htm")
								|| url.contains("item.taobao.com/item.htm")) {
							numIid = StringRelated.getParameter(url, "id");
						} else if (url.contains("b.mashort.cn")) {
							s = HttpRequest.sendGet(url, "", "utf-8");
							int i = s.indexOf("http%3A%2F%2Fa.m.taobao.com%2Fi");
							int z = s.indexOf(".htm", i);
							if (i != -1 && z != -1)
								numIid = s.substring(i + 31, z);
						} else
							Log.w("zmq", "无法解析链接");
					}
					final String nu = numIid;
					// The blocking lookup is done, so the code returns to the Looper thread to
					// build the request.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (nu != null) {
								String pa = "numIid=" + nu;
								send(Deploy.get("loadItemUri"), pa, dialog,
										new LoadCallback() {

											@Override
											public void successful(JSONObject json) {
												// Wraps the single item in the same shape as a
												// search result (items list, total_results 1, paging
												// echoed), so callers can handle both paths the same
												// way.
												JSONArray jsonl = new JSONArray();
												jsonl.put(json);
												JSONObject jsono = new JSONObject();
												try {
													jsono.put("items", jsonl);
													jsono.put("total_results", 1);
													jsono.put("pageNow", pageNow);
													jsono.put("pageSize", pageSize);
												} catch (Exception e) {
													Log.e("zmq", "", e);
												}
												callback.successful(jsono);
											}

											@Override
											public void failure(String message) {
												callback.failure(message);
											}
										});
							} else {
								try {
									// Only keyword is URL-encoded; prices and sort are sent as
									// given.
									String pa = "pageNow="
											+ pageNow
											+ "&pageSize="
											+ pageSize
											+ "&keyword="
											+ URLEncoder.encode(
													keyword, "UTF-8")
											+ "&start_price=" + start_price
											+ "&end_price=" + end_price
											+ "&sort=" + sort;
									send(Deploy.get("chaxunUri"), pa, dialog,
											callback);
								} catch (Exception e) {
									Log.e("zmq", "", e);
								}
							}
						}
					});

				}
			};
			// A separate thread is used because the link lookup may block on network I/O.
			new Thread(runnable).start();
		} catch (Exception e) {
			// Only exceptions thrown while creating or starting the thread arrive here.
			callback.failure(e.getMessage());
			Log.e("zmq", null, e);
		}
	}

	/** 资金明细 */
	public static void loadMoneyDetails(int pageNow, int pageSize, String uid,
			Dialog dialog, final LoadCallback callback) {
		String pa = "pageNow=" + pageNow + "&pageSize=" + pageSize + "&uid="
				+ uid;
		send(Deploy.get("moneyUri"), pa, dialog, callback);
	}

	public static void loadExtractDetails(int pageNow, int pageSize,
			String uid, Dialog dialog, final LoadCallback callback) {
		String pa = "pageNow=" + pageNow + "&pageSize=" + pageSize + "&uid="
				+ uid;
		send(Deploy.get("extractUri"), pa, dialog, callback);
	}

	/** 个人积分 各项详情 */
	public static void loadIntegralDetails(int pageNow, int pageSize,
			String uid, Dialog dialog, final LoadCallback callback) {
		String pa = "pageNow=" + pageNow + "&pageSize=" + pageSize + "&uid="
				+ uid;
		send(Deploy.get("integralUri"), pa, dialog, callback);
	}

	/** 用户签到 */
	public static void usersignIn(String uid, Dialog dialog,
			final LoadCallback callback) {
		String pa = "uid=" + uid;
		send(Deploy.get("usersignInUri"), pa, dialog, callback);
	}

	/** 获取评论 */
	public static void loadDiscuss(String discusKey, Integer pageNow,
			Integer pageSize, final Dialog dialog, final LoadCallback callback) {
		String pa = "discusKey=" + discusKey + "&pageNow=" + pageNow
				+ "&pageSize=" + pageSize;
		send(Deploy.get("loadDiscussUri"), pa, dialog, callback);
	}

	/** 获取物品信息 接受以下一个参数 openIid=&numIid=&id */
	public static void loadItem(String openIid, Long numIid, Integer id,
			final Dialog dialog, final LoadCallback callback) {
		// Exactly one parameter is sent, with openIid taking precedence over numIid and numIid
		// over id; if all are null, the query string is empty.
		String pa = "";
		if (openIid != null) {
			pa = "openIid=" + openIid;
		} else if (numIid != null) {
			pa = "numIid=" + numIid;
		} else if (id != null) {
			pa = "id=" + id;
		}
		send(Deploy.get("loadItemUri"), pa, dialog, callback);
	}

	/** 评论发布 */
	public static void discussRelease(String discusKey, Integer replyId,
			String img, String item, String content, final Dialog dialog,
			final LoadCallback callback) {
		try {

			// Optional fields are added only when they are non-null; img and content are
			// URL-encoded, while discusKey, replyId and item are sent as given.
			String pa = "uid=" + UserUtil.getUid();
			if (discusKey != null) {
				pa += "&discusKey=" + discusKey;
			}
			if (replyId != null) {
				pa += "&replyId=" + replyId;
			}
			if (img != null) {

				pa = pa
						+ "&img="
						+ URLEncoder.encode(img, "UTF-8");
			}
			if (item != null) {
				pa += "&item=" + item;
			}
			if (content != null) {

				pa = pa
						+ "&content="
						+ URLEncoder.encode(content, "UTF-8");
			}
			send(Deploy.get("discussReleaseUri"), pa, dialog, callback);

		} catch (Exception e) {
		}
	}

	/** 提现账户 申请 */
	public static void postCashMoneyMsg(String uid, Integer moneyNum,
			String nameReal, String phoneNum, String alipay,
			final Dialog dialog, final LoadCallback callback) {

		try {
			// The three free-text fields are URL-encoded; uid and moneyNum are sent as given.
			String pa = "uid=" + uid + "&moneyNum=" + moneyNum + "&alipay="
					+ URLEncoder.encode(alipay, "UTF-8") + "&phoneNum=" + URLEncoder.encode(phoneNum, "UTF-8") + "&nameReal="
					+ URLEncoder.encode(nameReal, "UTF-8");

			send(Deploy.get("postCashMoneyMsg"), pa, dialog, callback);
		} catch (Exception e) {
			Log.e("leim", "", e);
		}
	}

	public static void loadListrecommendItem(String uid, Dialog dialog,
			LoadCallback callback) {
		String pa = "uid=" + uid;
		send(Deploy.get("loadRecommendItemUri"), pa, dialog, callback);

	}

	/**
	 * 代购页面我的代购交易记录
	 */
	public static void loadbaichuantrades(int pageNow, int pageSize,
			String uid, Dialog dialog, LoadCallback callback) {
		String pa = "pageNow=" + pageNow + "&pageSize=" + pageSize + "&uid="
				+ uid;
		send(Deploy.get("loadbaichuantrade"), pa, dialog, callback);
	}

	public static void setName(String name, String uid, Dialog dialog,
			LoadCallback callback) {
		try {
			String pa = "name=" + URLEncoder.encode(name, "UTF-8")
					+ "&uid=" + uid;
			send(Deploy.get("setNameUri"), pa, dialog, callback);
		} catch (Exception e) {
			Log.e("zmq", "", e);
		}

	}

	public static void setAvatar(String avatar, String uid, Dialog dialog,
			LoadCallback callback) {
		try {
			String pa = "avatar=" + URLEncoder.encode(avatar, "UTF-8")
					+ "&uid=" + uid;
			send(Deploy.get("setAvatarUri"), pa, dialog, callback);
		} catch (Exception e) {
			Log.e("zmq", "", e);
		}

	}

	public static void loadListTrial(int pageNow, int pageSize, Dialog dialog,
			final LoadCallback callback) {
		String pa = "pageNow=" + pageNow + "&pageSize=" + pageSize;
		send(Deploy.get("listTrialUri"), pa, dialog, callback);
	}

	/** 获取试用商品信息 */
	public static void getTrial(int id, String uid, Dialog dialog,
			final LoadCallback callback) {
		String pa = "id=" + id + "&uid=" + uid;
		send(Deploy.get("getTrialUri"), pa, dialog, callback);
	}

	/** 试用申请 */
	public static void trialApply(int trialItemId, String reason, String uid,
			final Dialog dialog, final LoadCallback callback) {
		try {
			String pa = "trialItemId=" + trialItemId + "&uid=" + uid
					+ "&reason=" + URLEncoder.encode(reason, "UTF-8");
			send(Deploy.get("trialApplyUri"), pa, dialog, callback);
		} catch (Exception e) {
			Log.e("zmq", "", e);
		}

	}

	/** 各申请人申请信息列表 */
	public static void listTrialApply(int trialItemId, int pageNow,
			int pageSize, Dialog dialog, final LoadCallback callback) {
		String pa = "trialItemId=" + trialItemId + "&pageNow=" + pageNow
				+ "&pageSize=" + pageSize;
		send(Deploy.get("listTrialApplyUri"), pa, dialog, callback);
	}

	/** 试用申请投票 */
	public static void voteTrialApply(int trialApplyId, String uid,
			Dialog dialog, LoadCallback callback) {
		String pa = "trialApplyId=" + trialApplyId + "&uid=" + uid;
		send(Deploy.get("voteTrialApplyUri"), pa, dialog, callback);

	}

	/** 告示列表 */
	public static void listPoster(final LoadCallback callback) {
		String pa = "type=1";
		// No dialog is passed; send checks for null before dismissing.
		send(Deploy.get("listPosterUri"), pa, null, callback);
	}

	/** 兑换 */
	public static void exchange(int chmoneyNum, String type, Dialog dialog,
			LoadCallback callback) {
		// The uid comes from UserUtil, while type is sent without encoding.
		String pa = "uid=" + UserUtil.getUid() + "&chmoneyNum=" + chmoneyNum
				+ "&type=" + type;
		send(Deploy.get("exchangeUri"), pa, dialog, callback);
	}

	/**
	 * 推荐列表
	 */
	public static void getPromotion(int num, Dialog dialog, LoadCallback callback) {
		String pa = "num=" + num;
		send(Deploy.get("promotionUri"), pa, dialog, callback);
	}

	/** 用于处理 返回为json数据的接口，主服务器失败时改用备用服务器 */
	private static void send(final String uri, final String pa,
			final Dialog dialog, final LoadCallback callback) {

		// Created on the calling thread, so callers must be on a thread with a Looper; every
		// callback and dialog dismissal happens there.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The full URL is the LoadeHost value followed by the path the caller got from
					// Deploy.
					String s = HttpRequest.sendGetWithSeniorSignature(
							Deploy.get("LoadeHost") + uri, pa, "UTF-8");
					// Keeps the text from the first "{" to the last "}", so text wrapped around a
					// JSON object is dropped; for example, "cb({\"a\":1});" becomes "{\"a\":1}".
					// With no brace, substring throws, and the code goes to the standby server.
					int first = s.indexOf("{");
					int last = s.lastIndexOf("}");
					s = s.substring(first, last + 1);
					final JSONObject json = new JSONObject(s);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The callback runs before the dialog is dismissed, so it can still
							// read the dialog's state.
							callback.successful(json);
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
						}
					});

				} catch (final Exception e) {
					// Any failure on the main server, including a parse error, leads to one retry
					// against the standby host with the same path and parameters.
					Log.w("zmq", "从主服务器获取内容失败，准备到备用服务器获取 url=" + uri + ",pa="
							+ pa, e);
					try {
						String s = HttpRequest.sendGetWithSeniorSignature(
								Deploy.get("LoadeHostStandby") + uri, pa,
								"UTF-8");
						int first = s.indexOf("{");
						int last = s.lastIndexOf("}");
						s = s.substring(first, last + 1);

						final JSONObject json = new JSONObject(s);
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.successful(json);
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
							}
						});
					} catch (final Exception e2) {
						Log.e("zmq", null, e2);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Only the standby server's error message reaches the caller; the
								// main server's exception is only logged.
								callback.failure(e2.getMessage());
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
							}
						});
					}
				}

			}
		};
		// Each call starts its own thread, so concurrent requests do not wait on each other.
		new Thread(runnable).start();
	}

	/**
	 * For each request, send makes exactly one call on this interface: successful with the parsed
	 * object, or failure with an exception message that may be null.
	 */
	public interface LoadCallback {
		void successful(JSONObject json);

		void failure(String message);
	}
}
