/*
 * Scroll listener that calls its callback when a non-empty list comes to rest with its last item
 * visible; onScroll does nothing.
 */
package monsters.zmq.wzg.method.Linstener;

import android.widget.AbsListView;

/** 列表滚动到底部时自动加载 */
public class AutoLoadListener implements AbsListView.OnScrollListener {
    private final AutoLoadCallBack callBack;

    public AutoLoadListener(AutoLoadCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only on the idle state, so the callback runs once per stop at the bottom, not on
        // every scroll event.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            callBack.execute();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface AutoLoadCallBack {
        void execute();
    }
}
