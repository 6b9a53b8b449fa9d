/*
 * Sends rule-update stats, always with action type 2 and the rule version as text. report(int)
 * marks a request (state 1) when an updater starts. report(boolean, int) marks the outcome (state
 * 2), with result 1 for success and 2 for failure.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.ruleupdate;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageRuleFileOperationReport;

/**
 * 上报拦截规则动作
 * */
public final class RuleStatReporter {

	public static void report(boolean status, int version) {
		MessageRuleFileOperationReport msg = new MessageRuleFileOperationReport();
		msg.actionType = 2;// 更新
		msg.state = 2;// 结果
		msg.libraryVersion = String.valueOf(version);
		if (status) {
			msg.result = 1;// 成功
		} else {
			msg.result = 2;// 失败
		}
		msg.send();
	}

	public static void report(int version) {
		MessageRuleFileOperationReport msg = new MessageRuleFileOperationReport();
		msg.actionType = 2;// 更新
		msg.state = 1;// 请求
		msg.libraryVersion = String.valueOf(version);
		msg.send();
	}

}
