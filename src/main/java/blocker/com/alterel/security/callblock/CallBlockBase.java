package blocker.com.alterel.security.callblock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blocker.com.alterel.security.callblock.config.CallBlockConfig;
import blocker.com.alterel.security.callblock.controller.CallStrategy;
import blocker.com.alterel.security.callblock.controller.StrategyFactory;
import blocker.com.alterel.security.callblock.controller.StrategyType;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.listener.FlagSource;
import blocker.com.alterel.security.callblock.listener.PreferenceStore;
import blocker.com.alterel.security.callblock.listener.StringNotifier;
import blocker.com.alterel.security.callblock.listener.TextSink;

/**
 * Shared state of the call-block engine: the current strategy (guarded by lock), the injected text
 * sink, preference store and end-call flag source, and the provider authority handed in through
 * handleNumber. The subclass fills in the caller-info callbacks.
 */
public abstract class CallBlockBase implements CallHandler {

    protected final Object lock = new Object();
    /**
     * Starts in the ended state, so the first idle broadcast is dropped as a repeat.
     */
    protected CallStrategy strategy = StrategyFactory.create(StrategyType.STATE_ENDED);
    protected Context context = null;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected StringNotifier blockListener = null;

    private TextSink textSink = null;
    private PreferenceStore preferenceStore = null;
    private FlagSource flagSource = null;
    /**
     * Authority of the plug-in's firewall provider, e.g. "cn.ks.cm.antivirus.firewall.security".
     */
    private volatile String authority = null;

    protected synchronized void setContext(Context ctx) {
        if (ctx != null) {
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    protected synchronized Context getContext() {
        return this.context;
    }

    @Override
    public void setTextSink(TextSink sink) {
        this.textSink = sink;
    }

    @Override
    public TextSink getTextSink() {
        return textSink;
    }

    @Override
    public void setPreferenceStore(PreferenceStore store) {
        this.preferenceStore = store;
    }

    @Override
    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    @Override
    public void setFlagSource(FlagSource source) {
        this.flagSource = source;
    }

    @Override
    public FlagSource getFlagSource() {
        return flagSource;
    }

    /**
     * Stores the provider authority that SmsRuleStore, CallRules and TagCache read back through
     * getPhoneNumber.
     */
    @Override
    public void handleNumber(String phoneNumber) {
        this.authority = phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        return authority;
    }

    @Override
    public StringNotifier getNotifier() {
        return blockListener;
    }

    /**
     * Called by a strategy when the call leaves its state: the caller-ID window of that call is
     * taken down.
     */
    @Override
    public void reset() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                blocker.com.alterel.security.callblock.ui.CallMarkWindowEx.getInstance().dismiss();
            }
        });
    }

    @Override
    public boolean isBlocking() {
        return CallBlockConfig.isBlockingEnabled();
    }

    @Override
    public boolean isAllowed() {
        return CallBlockConfig.isBlockingAvailable();
    }
}
