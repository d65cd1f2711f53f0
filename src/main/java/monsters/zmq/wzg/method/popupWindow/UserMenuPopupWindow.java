/*
 * Shows a drop-down menu under a given view with five fixed entries, each with an icon, a label
 * and an optional hint text. getData builds the rows as maps, which a SimpleAdapter binds to the
 * row layout. A click is dispatched by comparing the row's displayed label with the label
 * constants, so the labels in getData and in the click handler must stay the same. The static hint
 * strings are shared by all instances: callers set them before opening the menu, and isHint
 * reports whether any of them is non-empty.
 */
package monsters.zmq.wzg.method.popupWindow;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.EServiceContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.ShowTaobaoPage;

public class UserMenuPopupWindow {
    int width;
    int hight;
    BaseActivity activity;
    /**
     * Hint texts shown in each row's message_list view, where an empty string means no hint. Being
     * static, they are shared by every menu, and getData reads them only when the window is built.
     */
    public static String INDEX_HINT = "";
    public static String USER_HINT = "";
    public static String BUT_CART_HINT = "";
    public static String CUSTOMER_SERVICE_HIN = "";
    public static String MESSAGE_HINT = "";
    /**
     * Row labels. Each one is both shown to the user and used as the key that picks the action on
     * click.
     */
    final static String INDEX = "返回首页";
    final static String USER = "用户中心";
    final static String BUT_CART = "购物车";
    final static String CUSTOMER_SERVICE = "万能的客服";
    final static String MESSAGE = "最近消息";

    public UserMenuPopupWindow(BaseActivity activity) {
        this.width = activity.width;
        this.hight = activity.hight;
        this.activity = activity;
    }

    public void initPopupWindow(View view) {
        View contentView;
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_window, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        // The key and view-id arrays pair by position: "ioc" goes to the icon, the label to the
        // text view, and the hint to message_list.
        SimpleAdapter simpAdapt = new SimpleAdapter(activity, getData(), R.layout.popup_window_list_item, new String[]{
                "ioc", "usergroup_list_item_text", "message_list"}, new int[]{R.id.usergroup_list_item_ioc,
                R.id.usergroup_list_item_text, R.id.message_list});
        listView.setAdapter(simpAdapt);
        // The width is 220 dp converted to pixels for this screen's density, and the height wraps
        // the five rows.
        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(activity, 220), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.drawable.editbox_background));
        popupWindow.showAsDropDown(view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action is chosen from the row's displayed text rather than its position, so
                // the row order in getData can change without breaking clicks.
                TextView Ttextview = (TextView) view
                        .findViewById(R.id.usergroup_list_item_text);
                String topic = Ttextview.getText().toString();
                //点击事件
                popupWindow.dismiss();
                if (topic.equals(INDEX)) {
                    Intent intent_Index = new Intent(activity, IndexActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing IndexActivity are
                    // cleared instead of stacking a new one. The home and user entries differ only
                    // in the Fragment number they pass.
                    intent_Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent_Index.putExtra("Fragment", IndexActivity.indexFragment_num);
                    activity.startActivity(intent_Index);
                } else if (topic.equals(USER)) {
                    Intent intent_User = new Intent(activity, IndexActivity.class);
                    intent_User.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent_User.putExtra("Fragment", IndexActivity.userFragment_num);
                    activity.startActivity(intent_User);
                } else if (topic.equals(BUT_CART)) {
                    ShowTaobaoPage.showCatBut(activity);
                } else if (topic.equals(CUSTOMER_SERVICE)) {
                    // Opens a chat with a fixed service contact through the application's mIMKit.
                    EServiceContact eServiceContact = new EServiceContact("示例商城客服",
                            157884025);
                    Intent eServicechattingIntent = activity.application.mIMKit
                            .getChattingActivityIntent(eServiceContact);
                    activity.startActivity(eServicechattingIntent);

                } else if (topic.equals(MESSAGE)) {
                    // Opens the recent conversation list from the same mIMKit.
                    Intent intent = activity.application.mIMKit
                            .getConversationActivityIntent();
                    activity.startActivity(intent);
                }

            }

        });
    }

    /**
     * True when at least one of the five hint strings is non-empty. For example, setting only
     * MESSAGE_HINT to "3" gives true.
     */
    public boolean isHint() {
        return !INDEX_HINT.equals("") || !USER_HINT.equals("") ||
                !BUT_CART_HINT.equals("") || !CUSTOMER_SERVICE_HIN.equals("") ||
                !MESSAGE_HINT.equals("");
    }

    /**
     * Builds the rows in display order: home, cart, user, customer service, then messages. Hints
     * are read at call time, so a change made after the window opens shows only when the menu is
     * rebuilt.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ioc", R.mipmap.index);
        map.put("usergroup_list_item_text", INDEX);
        map.put("message_list", INDEX_HINT);
        list.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("ioc", R.mipmap.but_cart);
        map1.put("usergroup_list_item_text", BUT_CART);
        map1.put("message_list", BUT_CART_HINT);
        list.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("ioc", R.mipmap.user);
        map2.put("usergroup_list_item_text", USER);
        map2.put("message_list", USER_HINT);
        list.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("ioc", R.mipmap.customer_service);
        map3.put("usergroup_list_item_text", CUSTOMER_SERVICE);
        map3.put("message_list", CUSTOMER_SERVICE_HIN);
        list.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("ioc", R.mipmap.message);
        map4.put("usergroup_list_item_text", MESSAGE);
        map4.put("message_list", MESSAGE_HINT);
        list.add(map4);

        return list;
    }
}
