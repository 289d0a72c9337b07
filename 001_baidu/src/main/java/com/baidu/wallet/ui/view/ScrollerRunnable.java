/*
 * Animates the PullDownListView header by posting itself each frame: a Scroller runs from 0 to the
 * requested distance, and each run passes the change since the previous frame to offsetHeader.
 * startScroll cancels any pending run first, so one animation is active at a time, and a finished
 * collapse returns refreshState to idle.
 */
package com.baidu.wallet.ui.view;

import android.widget.Scroller;

class ScrollerRunnable implements Runnable {
    
    final PullDownListView pullDownListView;
    
    private Scroller scroller;

    private int lastScrollY;

    ScrollerRunnable(PullDownListView pulldownlistview) {
        
        super();
        pullDownListView = pulldownlistview;
        scroller = new Scroller(pulldownlistview.getContext());
    }

    private void cancelScroll() {
        
        pullDownListView.removeCallbacks(this);
    }

    @Override
    public void run() {
        
        boolean moving = scroller.computeScrollOffset();
        int curY = scroller.getCurrY();
        // Change since the last frame; positive moves the header up.
        int delt = curY - lastScrollY;
        if(moving) {
            pullDownListView.offsetHeader((float) delt);
            lastScrollY = curY;
            pullDownListView.post(this);
        } else {
            pullDownListView.removeCallbacks(this);
            // A finished collapse returns to idle.
            if(pullDownListView.refreshState == PullDownListView.STATE_SCROLL_TO_CLOSE) {
                pullDownListView.refreshState = PullDownListView.STATE_INVALID;
            }
        }
    }

    public void startScroll(int distance, int duration) {
        
        if(distance == 0) {
            // A zero request becomes -1, a one-pixel downward move, so a scroll still runs.
            distance--;
        }
        cancelScroll();
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, duration);
        pullDownListView.post(this);
    }

}
