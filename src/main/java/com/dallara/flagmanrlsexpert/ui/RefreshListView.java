package com.dallara.flagmanrlsexpert.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that tells its listener once when its last row comes into view after the rows grew,
 * so the next page can be loaded. It leaves the OnScrollListener to its owner.
 */
public class RefreshListView extends ListView {

    public interface CallBack {
        void scrolledToBottom();
    }

    private CallBack listener;
    private int reportedCount;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CallBack listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int count = getCount();
        // A shorter list is a new one: its end is reported again once reached.
        if (count < reportedCount) reportedCount = 0;
        // Each row count is reported at most once. For example, reaching the end at 20 rows
        // reports once, and the next report comes only after the list holds more than 20 rows.
        if (listener != null && count > reportedCount && getLastVisiblePosition() == count - 1) {
            // Recorded before the callback, so a scroll the callback causes cannot report the same
            // count again.
            reportedCount = count;
            listener.scrolledToBottom();
        }
    }
}
