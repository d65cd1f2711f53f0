/*
 * Shows a six-entry menu in a ListView and passes each click position to the hosting
 * IndexActivity's replace method. getData builds the entries and, in the same pass, writes each
 * entry's list position into static fields of IndexActivity, so those numbers match the menu
 * order. The adapter paints the row at defaultIndex with the selected background. selected changes
 * that index and redraws the rows, while setDefaultIndex only stores it, so it can be called
 * before the adapter exists.
 */
package monsters.zmq.wzg.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.IndexActivity;

public class MenuFragment extends Fragment {
    public IndexActivity activity;
    public List<Map<String, Object>> data;
    public MenuAdapter adapter;
    public ListView menubut_list;
    Button nowButton;
    View rootView;
    /**
     * Row drawn with the selected background; 0 highlights the first entry until selected or
     * setDefaultIndex changes it.
     */
    public int defaultIndex = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_menu,container,false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated runs after onCreateView, so rootView is already inflated here; the cast
        // requires the host activity to be an IndexActivity.
        activity=(IndexActivity)getActivity();
        menubut_list=(ListView)rootView.findViewById(R.id.menubut_list);
        data=getData();
        adapter=new MenuAdapter(activity,data,R.layout.menu_list);
        menubut_list.setAdapter(adapter);
        menubut_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The clicked row's position goes unchanged to IndexActivity.replace, so it lines up
            // with the numbers getData stored in the static fields.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((IndexActivity)getActivity()).replace(position);
            }
        });
    }
    /**
     * When the adapter is still null because the view is not built yet, only the index is saved,
     * and it takes effect on the first draw.
     */
    public  void selected(int index){
        defaultIndex=index;
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }
    public void setDefaultIndex(int index){
        defaultIndex=index;
    }
    /**
     * Each map holds "title" and "info" strings and an "img" drawable resource id. Each entry is
     * added and its static IndexActivity field is set in the same order, so the fourth entry sits
     * at index 3 and juFragment_num is 3. Reordering entries means changing these numbers too.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "主页");
        map.put("info","时尚新宠");
        map.put("img", R.mipmap.index_ioc);
        list.add(map);
        IndexActivity.indexFragment_num=0;
        map = new HashMap<String, Object>();
        map.put("title", "爱穿搭");
        map.put("info","达人教你穿");
        map.put("img", R.mipmap.dap_ioc);
        list.add(map);
        IndexActivity.dapFragment_num=1;
        map = new HashMap<String, Object>();
        map.put("title", "免费试用");
        map.put("info","积分大作用");
        map.put("img", R.mipmap.trial_ioc);
        list.add(map);
        IndexActivity.trialFragment_num=2;
        map = new HashMap<String, Object>();
        map.put("title", "聚划算");
        map.put("info","[官方]超便宜");
        map.put("img", R.mipmap.ju_ioc);
        list.add(map);
        IndexActivity.juFragment_num=3;
        map = new HashMap<String, Object>();
        map.put("title", "品牌精选");
        map.put("info","尚天猫，就购了");
        map.put("img", R.mipmap.tmall_ioc);
        list.add(map);
        IndexActivity.tmallFragment_num=4;
        map = new HashMap<String, Object>();
        map.put("title", "用户中心");
        map.put("info","返现金哦");
        map.put("img", R.mipmap.user_ioc);
        list.add(map);
        IndexActivity.userFragment_num=5;
        return list;
    }
    /**
     * Inner class, so getView can read the enclosing fragment's defaultIndex, activity and
     * resources.
     */
    public class MenuAdapter extends BaseAdapter {
        Context context;
        List<Map<String, Object>> data;
        int itemLayout;
        private LayoutInflater mInflater;
        MenuAdapter(Context context,List<Map<String, Object>> data,int itemLayout){
            this.data=data;
            this.itemLayout=itemLayout;
            this.context=context;
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> map = data.get(position);
            View view=mInflater.inflate(itemLayout, null);
            TextView textview=(TextView)view.findViewById(R.id.title);
            textview.setText(map.get("title").toString());
            TextView textview_info=(TextView)view.findViewById(R.id.info);
            textview_info.setText(map.get("info").toString());
            ImageView imageview=(ImageView)view.findViewById(R.id.img);
            // The img value was stored as an Integer, so toString followed by parseInt recovers
            // the same resource id.
            imageview.setImageDrawable(activity.getResources().getDrawable(Integer.parseInt(map.get("img").toString())));
            // Every row's background is set on each draw: the row equal to defaultIndex gets the
            // selected color and all others get the normal color. This is how notifyDataSetChanged
            // moves the highlight.
            if (position==defaultIndex) {
                view.setBackgroundColor(getResources().getColor(R.color.menu_ba_selected));
            }else{
                view.setBackgroundColor(getResources().getColor(R.color.menu_ba));
            }
            return view;
        }
    }
}
