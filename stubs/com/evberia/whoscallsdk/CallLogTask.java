// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.CallLogTask (proprietary, never published), which sent
// the recent call log (the given span, in ms) to the partner. The stand-in sends nothing.
package com.evberia.whoscallsdk;

import android.content.Context;

class CallLogTask implements Runnable {
    CallLogTask(Context context, long span) {
    }

    @Override
    public void run() {
    }
}
