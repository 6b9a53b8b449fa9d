/*
 * Lazily creates one process-wide reporting client that wraps KSupportClientWrap. The client is
 * given the application context, a fixed non-debug flag, the shared environment, and a public-data
 * string built by KSupportHelperBlocker. report forwards non-empty events to that client. The
 * public data is refreshed once, at construction, when the host string is non-empty and differs
 * from the cached one.
 */
package blocker.com.alterel.security.callblock.common.kinfoc_blocker;

import android.content.Context;
import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.common.util.StoragePaths;

import com.cmcm.support.ISupportCallback;
import com.cmcm.support.ISupportContext;
import com.cmcm.support.KSupportClientWrap;
import com.cmcm.support.KSupportEnv;
import com.cmcm.support.KSupportPublicBean;

import java.io.File;

public class KInfocHelperBlocker {

    /**
     * Throws on a null context. The callback field is initialized before this body runs, so init
     * receives a non-null callback.
     */
    private KInfocHelperBlocker(Context context) {
        if (context == null) {
            throw new RuntimeException("Invalid Context for SupportWrapper");
        }
        this.context = context;
        String basePath = StoragePaths.getBasePath(this.context);
        this.filePath = basePath + File.separator + "kfmt_blocker.dat";
        this.client = new KSupportClientWrap();
        this.client.init(new ISupportContext() {
            public String getPublicData() {
                return KSupportHelperBlocker.buildPublicData(KInfocHelperBlocker.this.context);
            }

            public Context getApplicationContext() {
                return KInfocHelperBlocker.this.context;
            }

            public Boolean isDebugMode() {
                return false;
            }

            public KSupportEnv.Environment getEnv() {
                return KSupportHelperBlocker.getEnvironment();
            }

            public KSupportPublicBean getPublicBean() {
                return null;
            }
        }, this.callback);
        refreshPublicData();
        this.productId = this.client.getProductId();
    }

    public static void getInstance(Context context, String str) {
        getInstance(context);
    }

    /**
     * Uses double-checked locking on the volatile instance. The context from the first call is the
     * one kept, and later contexts are ignored.
     */
    public static KInfocHelperBlocker getInstance(Context context) {
        if (instance == null) {
            synchronized (KInfocHelperBlocker.class) {
                if (instance == null) {
                    instance = new KInfocHelperBlocker(context);
                }
            }
        }
        return instance;
    }

    private void refreshPublicData() {
        String latestChannelKey = AntiharassHostApi.getHostString();
        // channelKey starts as null, so the first non-empty host string always triggers
        // updatePublicData, while an unchanged one does not.
        if (!TextUtils.isEmpty(latestChannelKey) && !latestChannelKey.equals(this.channelKey)) {
            this.channelKey = AntiharassHostApi.getHostString();
            this.client.updatePublicData();
        }
    }

    /**
     * Returns false without reporting when either string is empty. The client receives the strings
     * in reverse order, with the second argument first.
     */
    public boolean report(String str, String str2, boolean z) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return false;
        }
        this.client.report(str2, str, z);
        return true;
    }

    private static volatile KInfocHelperBlocker instance = null;
    private KSupportClientWrap client = null;
    Context context = null;
    private String filePath = null;
    private int productId = 0;
    private ISupportCallback callback = new ISupportCallback() {
        public void onPrintLog(String str) {
        }
    };
    private String channelKey = null;
}
