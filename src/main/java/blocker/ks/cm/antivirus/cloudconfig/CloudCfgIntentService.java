package blocker.ks.cm.antivirus.cloudconfig;

import android.app.IntentService;
import android.content.Intent;

import blocker.ks.cm.antivirus.antifraud.matcher.FraudRulesUpdater;
import blocker.ks.cm.antivirus.antiharass.firewall.geo.CallmarkGeoConfig;
import blocker.ks.cm.antivirus.antiharass.firewall.ruleupdate.BlackRuleUpdater;
import blocker.ks.cm.antivirus.antiharass.firewall.ruleupdate.SvmRuleUpdater;
import blocker.ks.cm.antivirus.antiharass.firewall.ruleupdate.WhiteRuleUpdater;
import blocker.ks.cm.antivirus.antiharass.libupdate.LibraryUpdater;

/**
 * Runs the cloud update that CloudRuleUpdater asks for, off the main thread. The type extra picks
 * it: 0 main (SVM) rules, 1 black rules, 2 white rules, 7 caller-location data, 8 caller-ID
 * (number identity) library, 9 IM fraud rules.
 */
public class CloudCfgIntentService extends IntentService {
    public static final String ACTION_UPDATE = "com.alterel.service.ACTION_UPDATE_CLOUD_CFG_SMSFIREWALL";
    public static final String EXTRA_TYPE = "com.alterel.service.ACTION_UPDATE_CLOUD_CFG_TYPE";

    private static final FraudRulesUpdater fraudRulesUpdater = new FraudRulesUpdater();

    public CloudCfgIntentService() {
        super("CloudCfgIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_UPDATE.equals(intent.getAction())) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_TYPE, -1)) {
            case 0:
                SvmRuleUpdater.getInstance().startUpdate();
                break;
            case 1:
                BlackRuleUpdater.getInstance().startUpdate();
                break;
            case 2:
                WhiteRuleUpdater.getInstance().startUpdate();
                break;
            case 7:
                CallmarkGeoConfig.getInstance().startUpdate();
                break;
            case 8:
                new LibraryUpdater().start();
                break;
            case 9:
                fraudRulesUpdater.startUpdate();
                break;
            default:
                break;
        }
    }
}
