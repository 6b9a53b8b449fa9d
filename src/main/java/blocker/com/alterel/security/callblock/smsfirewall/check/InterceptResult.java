/*
 * Records which kind of check matched a message and, for check type 2 with a rule, a black type
 * derived from the rule's group id. The predicates let callers test the check type and black type
 * without handling the raw numbers.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

import blocker.com.alterel.security.callblock.smsfirewall.rules.model.Rule;

public final class InterceptResult {
	public Rule rule;
	private int blackType;
	private int checkType = -1;

	public InterceptResult(int checkType) {
		this.init(checkType, (Rule) null);
	}

	public InterceptResult(int checkType, Rule rule) {
		this.init(checkType, rule);
	}

	private InterceptResult init(int checkType, Rule rule) {
		this.checkType = checkType;
		this.rule = rule;
		// The black type is only derived for check type 2 with a non-null rule; otherwise it stays
		// 0. For example, group 9 gives 2, group 12 gives 3, and group 20 falls to the default 7.
		if (this.isCheckTypeTwo() && this.rule != null) {
			switch (this.rule.getGroupId()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				this.blackType = 1;
				break;
			case 8:
				this.blackType = 2;
				break;
			case 9:
				this.blackType = 2;
				break;
			case 10:
				this.blackType = 2;
				break;
			case 11:
				this.blackType = 2;
				break;
			case 12:
				this.blackType = 3;
				break;
			case 13:
				this.blackType = 4;
				break;
			case 14:
				this.blackType = 5;
				break;
			case 15:
				this.blackType = 6;
				break;
			default:
				this.blackType = 7;
			}
		}

		return this;
	}

	public final boolean isCheckTypeTwo() {
		return this.checkType == 2;
	}

	public final boolean isCheckTypeFour() {
		return this.checkType == 4;
	}

	public final boolean isCheckTypeSeven() {
		return this.checkType == 7;
	}

	/**
	 * Each black-type predicate also requires a rule, so a result built without one answers false
	 * for every black type.
	 */
	public final boolean isBlackTypeTwo() {
		return null != this.rule && this.blackType == 2;
	}

	public final boolean isBlackTypeOne() {
		return null != this.rule && this.blackType == 1;
	}

	public final boolean isBlackTypeThree() {
		return null != this.rule && this.blackType == 3;
	}

	public final boolean isBlackTypeFour() {
		return null != this.rule && this.blackType == 4;
	}

	public final boolean isBlackTypeFive() {
		return null != this.rule && this.blackType == 5;
	}

	public final boolean isBlackTypeSix() {
		return null != this.rule && this.blackType == 6;
	}

	public final int getCheckType() {
		return this.checkType;
	}

	@Override
	public final String toString() {
		return "InterceptResult{mSmsCheckType=" + this.checkType
				+ ", mSmsHitRule=" + this.rule + ", mSmsBlackType="
				+ this.blackType + "}";
	}
}
