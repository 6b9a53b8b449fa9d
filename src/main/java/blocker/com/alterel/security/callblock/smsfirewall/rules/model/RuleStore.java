/*
 * Declares a store that hands out a KeywordStore, a NumberStore and a BlacklistStore, registers
 * and removes CallInfo callbacks, and answers boolean checks on numbers and message text.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.KeywordStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.NumberStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;

public interface RuleStore {
    KeywordStore getStatus();

    NumberStore getRuleSet();

    BlacklistStore getSettings();

    boolean addCallback(CallInfo callInfo);

    boolean removeCallback(CallInfo callInfo);


    boolean setBlocked(String number, boolean isBlocked);

    boolean isBlockedBy(String number, String inputMessage);

    boolean isSuspicious(String number);

    boolean isAllowed(String number);

    boolean isBlocked(String inputMessage);



}
