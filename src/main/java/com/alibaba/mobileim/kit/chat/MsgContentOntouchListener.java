/*
 * Swallows the finger-up of a gesture already flagged as a long click, and otherwise hands touches
 * to a TextView's own handler. The flag is set from outside through setIsLongClick and cleared on
 * each down or consumed up.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.ActivityNotFoundException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MsgContentOntouchListener implements View.OnTouchListener{
    /**
     * Set by the owner when a long click fires; it decides whether the next ACTION_UP is eaten.
     */
    private boolean isLongClick;
    
    public void setIsLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        boolean result = true;
        // Returning true here keeps the TextView from seeing the up, so a long press is not also
        // handled as a tap.
        if(event.getAction() == MotionEvent.ACTION_UP&& isLongClick) {
            isLongClick = false;
        }else {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new gesture clears any stale flag, so a flag left from an earlier press cannot
                // swallow this gesture's up.
                isLongClick = false;
            }
            result = false;
            // Views that are not TextViews get false, leaving the event unconsumed.
            if(v instanceof TextView) {
                //修复点击出现异常导致app崩溃,
                try {
                    result = ((TextView)v).onTouchEvent(event);
                }catch(ActivityNotFoundException e) {
                    result = true;
                    e.printStackTrace();
                }catch(SecurityException e){
                    result = true;
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
