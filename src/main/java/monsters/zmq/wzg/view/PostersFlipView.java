/*
 * Poster carousel: a ViewPager shows views supplied by the caller as pages, and a row of dots
 * marks the current page. setViews replaces the list, rebuilds one dot per view with the first one
 * selected, and installs a new adapter. The page listener set up in the constructor then selects
 * only the dot whose index matches the page.
 */
package monsters.zmq.wzg.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import monsters.zmq.wzg.R;

/** 首页轮播海报，每页一个圆点 */
public class PostersFlipView extends FrameLayout {
    private final ViewPager adv_pager;
    private final LinearLayout viewGroup;
    /**
     * Empty until setViews swaps in the caller's list; the adapter reads this field on every call.
     */
    private List<View> views = new ArrayList<View>();

    public PostersFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.posters_flip_view_layout, this, true);
        adv_pager = (ViewPager) findViewById(R.id.adv_pager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        adv_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    viewGroup.getChildAt(i).setSelected(i == position);
            }
        });
    }

    public void setViews(List<View> list) {
        views = list;
        viewGroup.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.dap_por_but);
            dot.setSelected(i == 0);
            // 20 by 20 is raw pixels, not scaled by density.
            viewGroup.addView(dot, new LinearLayout.LayoutParams(20, 20));
        }
        adv_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the views themselves, since instantiateItem returns the view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Added directly to the pager, so each view must not already have a parent.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

}
