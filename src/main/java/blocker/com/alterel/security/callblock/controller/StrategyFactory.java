/*
 * Maps a StrategyType constant to a newly created strategy, so each call gets its own instance and
 * stored session; unknown values return null.
 */
package blocker.com.alterel.security.callblock.controller;

public final class StrategyFactory {

    public static CallStrategy create(int strategyType) {
        switch (strategyType) {
        case StrategyType.STATE_MISSED:
            return new RingingCallHandler();
        case StrategyType.STATE_RISK:
            return new RiskNumberStrategy();
        case StrategyType.STATE_ENDED:
            return new CallEndStrategy();
        case StrategyType.STATE_OUTGOING:
            return new OutgoingStrategy();
        default:
            return null;
        }
    }
}
