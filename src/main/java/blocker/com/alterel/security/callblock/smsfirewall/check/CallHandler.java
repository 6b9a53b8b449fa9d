package blocker.com.alterel.security.callblock.smsfirewall.check;

/**
 * Pre-handler of MessageChecker.checkMessage: runs the user's own rules (blacklist, unsubscribe
 * list, keyword whitelist, allowed service classes) through SmsInterceptor, which pairs a
 * deferred check with a later plain one. Returns null when no user rule decided.
 */
final class CallHandler {
    private final SmsInterceptor interceptor = new SmsInterceptor();

    CallHandler() {
    }

    final CheckResult handleRequest(SmsRequest request) {
        return interceptor.check(request);
    }
}
