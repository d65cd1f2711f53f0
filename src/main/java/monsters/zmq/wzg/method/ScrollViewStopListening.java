/*
 * Detects when a ScrollView stops scrolling by polling its vertical offset from a background
 * thread, then calls the listener on the Handler's thread. The Handler is bound to the thread that
 * calls start, so that thread needs a Looper, usually the main thread.
 */
package monsters.zmq.wzg.method;

import android.os.Handler;
import android.util.Log;
import android.widget.ScrollView;

public class ScrollViewStopListening {
    public static void start(final ScrollView scrollView, final ScrollViewStopIn listener){
        final Handler handler=new Handler();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                try {
                    int localScrollY=scrollView.getScrollY();
                    // 每200毫秒检查一次，位置不变即视为停止滚动
                    while(true){
                        // With 200 ms polls, offsets 0, 150, 300, 300 report a stop on the third
                        // check; a view that never moves reports after the first 200 ms.
                        Thread.sleep(200);
                        int currentScrollY=scrollView.getScrollY();
                        if(localScrollY==currentScrollY){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onStop();
                                }
                            });
                            break;
                        }else{
                            localScrollY=currentScrollY;
                        }
                    }
                }catch(Exception e){
                    Log.i("syso","判断av是否停止滚动",e);
                }
            }
        };
        new Thread(runnable).start();
    }
    public interface ScrollViewStopIn{
        public void onStop();
    }
}
