package com.evberia.whoscallsdk;

import com.evberia.whoscallsdk.net.WCResponseCallback;

import java.util.Calendar;

final class WCApiManager$3 extends WCResponseCallback {
    @Override
    public final void onResponse(WCResponse response) {
        // A failed or null response stores nothing, so the next call pings again.
        if (response != null) {
            if (response.isSuccess()) {
                // next active time is midnight of the following day
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.activeTime);
                // Fields 14, 13, 12 and 11 are Calendar.MILLISECOND, SECOND, MINUTE and
                // HOUR_OF_DAY, and 5 is DAY_OF_MONTH. The lenient calendar rolls over, so 31
                // January becomes 1 February.
                calendar.set(14, 0);
                calendar.set(13, 0);
                calendar.set(12, 0);
                calendar.set(11, 0);
                calendar.set(5, 1 + calendar.get(5));
                WCSearchHelper.setNextActiveTime(this.manager.appContext, calendar.getTimeInMillis());
            }
        }
    }

    private WCApiManager manager;

	private final long activeTime;

    WCApiManager$3(WCApiManager manager, long activeTime) {
        super();
		this.manager = manager;
		this.activeTime = activeTime;
    }
}
