/*
 * Pops up a centred window showing a message and a list of recommended items for the current user.
 * Once the window is shown, it starts LoadNetContent.loadListrecommendItem with a progress dialog.
 * On success the "items" array goes to the inner ItemAdapter, which is attached to the ListView,
 * and each row is an ItemView filled from one JSON object. The caller gets the PopupWindow back so
 * it can dismiss or keep track of it.
 */
package monsters.zmq.wzg.method.popupWindow;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.view.ItemView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHintPopupWindow {

    private TextView signInmessage;

    private ListView ll;

    private ItemAdapter itemAdapter;

    int width;
    int hight;
    BaseActivity activity;


    public UserHintPopupWindow(BaseActivity activity) {
        this.width = activity.width;
        this.hight = activity.hight;
        this.activity = activity;
    }

    public PopupWindow initPopupWindow(String msg) {
        View popview = LayoutInflater.from(activity).inflate(R.layout.recommenditempopupwindow, null);
        // Sized at 90% of screen width by 70% of height. For example, 1080 by 1920 gives 972 by
        // 1344 pixels, with the int cast truncating fractions.
        PopupWindow pop = new PopupWindow(popview, (int) (width * 0.9), (int) (hight * 0.7), true);
        pop.setOutsideTouchable(true);
        signInmessage = (TextView) popview.findViewById(R.id.signInmsg);
        signInmessage.setText(msg);
        ll = (ListView) popview.findViewById(R.id.mygridview);
        itemAdapter = new ItemAdapter();
        pop.setBackgroundDrawable(activity.getResources().getDrawable(android.R.drawable.alert_light_frame));
        pop.showAtLocation(activity.title_ba, Gravity.CENTER, 0, 0);
        // The adapter is attached only for a non-empty array, so with zero items the list has no
        // adapter and only the message shows.
        LoadNetContent.loadListrecommendItem(UserUtil.getUid(), ToastUtil.getProgressDialog("加载中", activity), new LoadNetContent.LoadCallback() {
            @Override
            public void successful(JSONObject jsono) {
                try {
                    JSONArray jsonl = jsono.getJSONArray("items");
                    if (jsonl.length() != 0) {
                        itemAdapter.setdate(jsono);
                        ll.setAdapter(itemAdapter);
                    }

                } catch (Exception e) {
                    Log.e("zmq", "", e);
                }
            }

            @Override
            public void failure(String message) {

            }
        });

        return pop;
    }

    /**
     * Backs the list with a JSONArray. setdate replaces the array, and addate appends each object
     * of another "items" array to the current one.
     */
    public class ItemAdapter extends BaseAdapter {

        /**
         * Starts empty from the constructor, so getCount returns 0 before any data arrives.
         */
        JSONArray godsItems;

        public JSONArray addate(JSONObject jsonItem) {
            try {
                JSONArray jsonAllItems = jsonItem.getJSONArray("items");
                for (int i = 0; i < jsonAllItems.length(); i++) {
                    godsItems.put(jsonAllItems.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return godsItems;
        }

        public JSONArray setdate(JSONObject jsonItem) {
            try {
                godsItems = jsonItem.getJSONArray("items");
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return godsItems;
        }


        ItemAdapter() {
            try {
                godsItems = new JSONArray();
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
        }

        public int getCount() {
            return godsItems.length();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles ItemViews through the ViewHolder stored as the view tag. Each call writes a
         * width of 70% of the screen width into that item's JSON object before setAttr reads it;
         * for example, 1080 gives 756.0. The shared array's objects are modified in place.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            try {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    view = new ItemView(activity);
                    holder.itemView = (ItemView) view;
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) convertView.getTag();
                }
                JSONObject json = godsItems.getJSONObject(position);
                json.put("width", width * 0.7);
                holder.itemView.setAttr(json);
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
            return view;
        }

    }

    /**
     * Holds the row's ItemView so a recycled convertView needs no lookup.
     */
    public final class ViewHolder {
        public ItemView itemView;
    }

}
