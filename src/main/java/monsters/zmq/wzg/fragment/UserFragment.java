/*
 * Builds the user-account screen shown inside IndexActivity. It sizes a grid of shortcut buttons
 * from the host's width and wires each one to a detail activity, a Taobao page, sign-in or logout.
 * refresh() is the shared path: it asks UserTopView to reload, then turns the JSON reply into the
 * sign-in message, or starts a login when the reply says the user is not logged in. It runs when
 * the view is created, on pull-to-refresh, when the fragment becomes visible again, after a
 * sign-in attempt and after a successful login. onViewCreated must run first because refresh reads
 * activity, swipe_container and signInMessage, which it assigns.
 */
package monsters.zmq.wzg.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.ExchangeActivity;
import monsters.zmq.wzg.activity.ExtractCashActivity;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.user.UserBaichuanTradeslistAction;
import monsters.zmq.wzg.activity.user.UserCollectionActivity;
import monsters.zmq.wzg.activity.user.UserExtractDetailActivity;
import monsters.zmq.wzg.activity.user.UserIntegralDetailActivity;
import monsters.zmq.wzg.activity.user.UserMoneyDetailActivity;
import monsters.zmq.wzg.activity.user.UserSetDataActivity;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ShowTaobaoPage;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.method.popupWindow.UserHintPopupWindow;
import monsters.zmq.wzg.view.DrawableCenterButton;
import monsters.zmq.wzg.view.UserTopView;

import org.json.JSONObject;

public class UserFragment extends Fragment {
    /**
     * Host activity, cast from getActivity() in onViewCreated; refresh and every click handler
     * depend on it being set.
     */
    private IndexActivity activity;
    Button outtinfButton;
    DrawableCenterButton cartButton;
    DrawableCenterButton collectionDapButton;
    DrawableCenterButton baichuanTradeButton;
    DrawableCenterButton taobaoTradeButton;
    DrawableCenterButton exchangeButton;
    DrawableCenterButton extractButton;
    DrawableCenterButton cashDetailButton;
    DrawableCenterButton moneyButton;
    DrawableCenterButton integralButton;
    ScrollView scrollView;
    public UserTopView userTopView;
    public LinearLayout signInLin;
    public TextView signInMessage;
    public LinearLayout user_setLin;
    SwipeRefreshLayout swipe_container;
    GestureDetector gestureDetector;
    /**
     * Content width left beside the side menu, used only to derive the button height.
     */
    int width;
    /**
     * Kept from onCreateView so onViewCreated can look up child views through it.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fling handler consumes every fling by returning true.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
        activity = (IndexActivity) getActivity();
        // Available width is the host's stored width minus the side menu's minimum width, so the
        // grid fits the area the menu leaves free.
        width = activity.width - activity.sideMenuLayout.menuMinWidth;
        signInLin = (LinearLayout) rootView.findViewById(R.id.signIn);
        // The sign-in row reuses the shared list-item layout; message_list inside it is where
        // refresh writes the reward text.
        signInMessage = (TextView) signInLin.findViewById(R.id.message_list);
        ((TextView) signInLin.findViewById(R.id.usergroup_list_item_text)).setText("签到");
        ((ImageView) signInLin.findViewById(R.id.usergroup_list_item_ioc)).setImageDrawable(getResources().getDrawable(R.mipmap.sign));
        user_setLin = (LinearLayout) rootView.findViewById(R.id.user_set);
        ((TextView) user_setLin.findViewById(R.id.usergroup_list_item_text)).setText("用户信息设置");
        ((ImageView) user_setLin.findViewById(R.id.usergroup_list_item_ioc)).setImageDrawable(getResources().getDrawable(R.mipmap.user));
        cartButton = (DrawableCenterButton) rootView.findViewById(R.id.cart);
        collectionDapButton = (DrawableCenterButton) rootView.findViewById(R.id.collectionDap);
        exchangeButton = (DrawableCenterButton) rootView.findViewById(R.id.exchange);
        extractButton = (DrawableCenterButton) rootView.findViewById(R.id.extract);
        baichuanTradeButton = (DrawableCenterButton) rootView.findViewById(R.id.baichuanTrade);
        taobaoTradeButton = (DrawableCenterButton) rootView.findViewById(R.id.taobaoTrade);
        cashDetailButton = (DrawableCenterButton) rootView.findViewById(R.id.cashDetail);
        moneyButton = (DrawableCenterButton) rootView.findViewById(R.id.moneyDetail);
        integralButton = (DrawableCenterButton) rootView.findViewById(R.id.integral);
        outtinfButton = (Button) rootView.findViewById(R.id.outting);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // One third of the available width, minus one, is used as each button's height. For
        // example, a host width of 1080 and a menu minimum of 120 give 960 / 3 - 1 = 319.
        int buth = (width / 3) - 1;
        cartButton.getLayoutParams().height = buth;
        collectionDapButton.getLayoutParams().height = buth;
        exchangeButton.getLayoutParams().height = buth;
        extractButton.getLayoutParams().height = buth;
        baichuanTradeButton.getLayoutParams().height = buth;
        taobaoTradeButton.getLayoutParams().height = buth;
        cashDetailButton.getLayoutParams().height = buth;
        moneyButton.getLayoutParams().height = buth;
        integralButton.getLayoutParams().height = buth;
        signInLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the sign-in request for the current uid while a progress dialog is shown.
                // Both outcomes call refresh, so the message row always reloads from the server.
                LoadNetContent.usersignIn(UserUtil.getUid(), ToastUtil.getProgressDialog("加载中", activity), new LoadNetContent.LoadCallback() {

                    @Override
                    public void failure(String message) {
                        refresh();
                    }

                    @Override
                    public void successful(JSONObject json) {
                        try {
                            refresh();
                            // Shows the server's "message" text in a popup. refresh has already
                            // run, so a missing key only logs the exception and skips the popup.
                            new UserHintPopupWindow(activity).initPopupWindow(json.getString("message"));
                        } catch (Exception e) {
                            Log.e("zmq", "", e);
                        }
                    }
                });
            }
        });
        user_setLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each screen opens with an explicit intent built on the application context but
                // started from the host activity.
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), UserSetDataActivity.class);
                getActivity().startActivity(intent);
            }
        });
        outtinfButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout goes through the host, which reports the result through this callback.
                activity.logout(new LogoutCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(activity, "退出失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        // On success the host is switched back to the index fragment and testLogin
                        // is called with (null, true) before the toast appears.
                        activity.replace(IndexActivity.indexFragment_num);
                        activity.testLogin(null, true);
                        Toast.makeText(activity, "退出成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens through ShowTaobaoPage, not through an activity of this app.
                ShowTaobaoPage.showCatBut(activity);
            }
        });
        collectionDapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), UserCollectionActivity.class);
                getActivity().startActivity(intent);
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), ExchangeActivity.class);
                getActivity().startActivity(intent);
            }
        });
        extractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), ExtractCashActivity.class);
                getActivity().startActivity(intent);
            }
        });
        baichuanTradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), UserBaichuanTradeslistAction.class);
                getActivity().startActivity(intent);
            }
        });
        taobaoTradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Taobao mobile order-list page on its all-orders tab.
                ShowTaobaoPage.showTaoBAOPage(activity, "https://h5.m.taobao.com/mlapp/olist.html?tabCode=all");
            }
        });
        cashDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), UserExtractDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        moneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), UserMoneyDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        integralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), UserIntegralDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // The swipe container hosts the scrolling content; its pull gesture triggers refresh.
        swipe_container = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipe_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch is also passed to the side menu so it can track swipe gestures.
                // Returning false leaves the event unconsumed, so the swipe container still
                // handles it.
                activity.sideMenuLayout.onTouchEvent(event);
                return false;
            }
        });
        // Loads the account state as soon as the views and listeners exist.
        refresh();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment is shown again, not when it is hidden.
        if (!hidden) {
            refresh();
        }
    }

    public void refresh() {
        // Looked up in the host's view tree rather than rootView, and fetched again on every call.
        userTopView = (UserTopView) activity.findViewById(R.id.user_top_view);
        userTopView.initializ(new LoadNetContent.LoadCallback() {
            @Override
            public void successful(JSONObject json) {
                // Stops the pull-to-refresh spinner in both the success and the failure path.
                swipe_container.setRefreshing(false);
                try {
                    // There are three cases: not signed in and no first reward yet (fixed 5-unit
                    // text); not signed in but rewarded before (today's points); already signed in
                    // (streak and tomorrow's points).
                    if (!json.getBoolean("issignIn")) {
                        if (!json.getBoolean("isFirstReward")) {
                            signInMessage.setText("首次签到可领5元");
                        } else {
                            // The reward grows by 5 per consecutive day and is capped at 30. For
                            // example, continuous = 2 gives 15, and continuous = 6 gives 35, which
                            // is capped to 30.
                            int nextresult = (json.getInt("continuous") + 1) * 5;
                            if (nextresult > 30) nextresult = 30;
                            signInMessage.setText("今日可领" + nextresult + "积分。");
                        }
                    } else {
                        int nextresult = (json.getInt("continuous") + 1) * 5;
                        if (nextresult > 30) nextresult = 30;
                        // Shows the current streak and tomorrow's capped reward, using the same
                        // formula as the branch above.
                        signInMessage.setText("已领" + json.getInt("continuous") + "天。明天可领" + nextresult + "个。");
                    }
                } catch (Exception e) {
                    // A missing key or wrong type in the reply leaves the previous message text in
                    // place.
                    Log.e("zmq", "", e);
                }
            }

            @Override
            public void failure(String message) {
                swipe_container.setRefreshing(false);
                // Only this exact failure text triggers a login; any other failure just stops the
                // spinner.
                if (message.equals("用户未登入")) {
                    activity.login(new LoginCallback() {
                        @Override
                        public void onSuccess(Session session) {
                            // After login the whole load runs again, so the top view and the
                            // message reflect the new session.
                            refresh();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // If login fails or is cancelled, a toast is shown and the side menu
                            // switches to the host's index fragment.
                            Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
                            activity.sideMenuLayout.replace(activity.indexFr);
                        }
                    });
                }
            }
        });
    }
}
