// Stands in for the statistics SDK's client com.cmcm.support.KSupportClientWrap (proprietary, never published; its native
// library is never loaded). Nothing is sent: each report is appended as a line "table<TAB>data" to
// files/support_reports.txt in the app's files folder, and each public data update as "public<TAB>data".
package com.cmcm.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KSupportClientWrap {
    static final String REPORT_FILE = "support_reports.txt";

    private ISupportContext supportContext;
    private ISupportCallback callback;

    public void init(ISupportContext supportContext, ISupportCallback callback) {
        this.supportContext = supportContext;
        this.callback = callback;
    }

    public void updatePublicData() {
        if (supportContext != null) {
            append("public", supportContext.getPublicData());
        }
    }

    public boolean report(String data, String table, boolean commit) {
        return append(table, data);
    }

    public int getProductId() {
        return 0;
    }

    private synchronized boolean append(String table, String data) {
        Context context = supportContext == null ? null : supportContext.getApplicationContext();
        if (context == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), REPORT_FILE), true);
            out.write((table + "\t" + data + "\n").getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            if (callback != null) {
                callback.onPrintLog(e.toString());
            }
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
