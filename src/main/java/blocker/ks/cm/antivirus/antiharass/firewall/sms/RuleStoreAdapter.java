/*
 * Implements RuleStore on top of three rule stores that live as fields of the
 * SmsFirewallController passed in, so every adapter method and the controller share the same
 * instances. Each method creates the store it touches on first use from the controller's context,
 * then delegates to it and returns that call's boolean. Two methods move a CallInfo between the
 * BlacklistStore and the NumberStore in opposite directions, removing it from one store and adding
 * it to the other.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.sms;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.KeywordStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.NumberStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.callinfo.StringPair;

final class RuleStoreAdapter implements RuleStore {
    private SmsFirewallController controller;

    RuleStoreAdapter(SmsFirewallController controller) {
        this.controller = controller;
    }

    @Override
    public boolean isAllowed(String address) {
        // The store is created before the empty check, so even a null or empty address leaves
        // callRules set.
        if (controller.callRules == null) {
            controller.callRules = new BlacklistStore(controller.context);
        }

        // A null or empty address is never looked up and counts as not allowed.
        if (TextUtils.isEmpty(address)) {
            return false;
        }

        // The lookup key pairs the address with an empty second string.
        return controller.callRules.hasRule(new StringPair(address, ""));
    }

    @Override
    public boolean addCallback(CallInfo info) {
        if (controller.callRules == null) {
            controller.callRules = new BlacklistStore(controller.context);
        }
        if (controller.keywordRules == null) {
            controller.keywordRules = new NumberStore(controller.context);
        }

        // The entry leaves the NumberStore first; that removal result is ignored, and only the
        // BlacklistStore add decides the return value.
        controller.keywordRules.removeBlockedNumber(info);

        return controller.callRules.add(info);
    }

    @Override
    public boolean isBlockedBy(String s, String s1) {
        if (controller.callRules == null) {
            controller.callRules = new BlacklistStore(controller.context);
        }
        return controller.callRules.addRule(new StringPair(s, s1));
    }

    @Override
    public boolean isBlocked(String s) {
        if (controller.callRules == null) {
            controller.callRules = new BlacklistStore(controller.context);
        }
        return controller.callRules.remove(new CallInfo(s));
    }

    @Override
    public boolean setBlocked(String s, boolean blocked) {
        boolean isBlocked = false;
        // A true flag asks the NumberStore whether s is blocked as a number, a false flag whether
        // it is blocked as a name; the answer is returned unchanged.
        if (blocked) {
            if (controller.keywordRules == null) {
                controller.keywordRules = new NumberStore(controller.context);
            }
            isBlocked = controller.keywordRules.isNumberBlocked(s);
        } else {
            if (controller.keywordRules == null) {
                controller.keywordRules = new NumberStore(controller.context);
            }
            isBlocked = controller.keywordRules.isNameBlocked(s);
        }
        return isBlocked;
    }

    @Override
    public boolean removeCallback(CallInfo callInfo) {
        if (controller.keywordRules == null) {
            controller.keywordRules = new NumberStore(controller.context);
        }
        if (controller.callRules == null) {
            controller.callRules = new BlacklistStore(controller.context);
        }

        // The removal result is ignored. This mirrors addCallback with the two stores swapped.
        controller.callRules.remove(callInfo);

        return controller.keywordRules.addBlockedNumber(callInfo);
    }

    @Override
    public boolean isSuspicious(String s) {
        if (controller.keywordRules == null) {
            controller.keywordRules = new NumberStore(controller.context);
        }
        // Wraps s in a new CallInfo and returns the result of removing it from the NumberStore.
        return controller.keywordRules.removeBlockedNumber(new CallInfo(s));
    }

    @Override
    public KeywordStore getStatus() {
        // This store is created only here; no other method of this adapter touches filterRules.
        if (controller.filterRules == null) {
            controller.filterRules = new KeywordStore(controller.context);
        }
        return controller.filterRules;
    }

    @Override
    public BlacklistStore getSettings() {
        if (controller.callRules == null) {
            controller.callRules = new BlacklistStore(controller.context);
        }
        return controller.callRules;
    }

    @Override
    public NumberStore getRuleSet() {
        if (controller.keywordRules == null) {
            controller.keywordRules = new NumberStore(controller.context);
        }
        return controller.keywordRules;
    }

}
