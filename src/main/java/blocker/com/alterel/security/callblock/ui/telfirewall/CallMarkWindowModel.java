/*
 * Static helpers turn a phone number or a CallMarkWindowViewBean into values for the call mark
 * window. They produce an icon-font string from the first ConstantsTel category check that
 * matches, a numeric type code, and a display label taken from the bean's user mark, search name
 * or local name. The cornet checks are passed straight to CornetManager. getDisplayNumber feeds
 * isKnownCategory, and isUnmarked negates that result; no method keeps any state.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import android.content.Context;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.telfirewall.constants.ConstantsTel;

import com.cms.plugin.antiharass.R;

public class CallMarkWindowModel {
	
	public static boolean isCornetThreeDigit(String number) {
		return CornetManager.isThreeDigitCornet(number);
	}
	
	public static boolean isCornetSixDigit(String number) {
		return CornetManager.isSixDigitCornet(number);
	}
	
	/**
	 * The checks run in a fixed order, so a string that matches more than one category gets the
	 * first icon: harassment, then sales, agency, delivery, taxi and fraud. A null context or no
	 * match returns an empty string.
	 */
	public static String getNumberTypeLabel(Context context, String number) {
		String ret = "";
		if (context == null) {
			return ret;
		}
		
		if (ConstantsTel.isHarassmentCategory(number)) {
			ret = context.getString(R.string.iconfont_imageid_harassment);
		}
		else if (ConstantsTel.isSalesCategory(number)) {
			ret = context.getString(R.string.iconfont_imageid_sales);
		}
		else if (ConstantsTel.isAgencyCategory(number)) {
			ret = context.getString(R.string.iconfont_house);
		}
		else if (ConstantsTel.isDeliveryCategory(number)) {
			ret = context.getString(R.string.iconfont_imageid_express);
		}
		else if (ConstantsTel.isTaxiCategory(number)) {
			ret = context.getString(R.string.iconfont_taxi);
		}
		else if (ConstantsTel.isFraudCategory(number)) {
			ret = context.getString(R.string.iconfont_imageid_span);
		}
		else {
			ret = "";
		}
		
		return ret;
	}
	
	/**
	 * Returns the block icon string when any of user mark, local name or search name is non-empty,
	 * else an empty string. bean must not be null, but its getters already turn null fields into
	 * empty strings.
	 */
	public static String getBlockTitle(Context context, CallMarkWindowViewBean bean) {
		String ret = "";
		if (context == null) {
			return ret;
		}
		
		String userMark = bean.getUserMark();
		String searchName = bean.getSearchName();
		String localName = bean.getLocalName();
		
		if (!TextUtils.isEmpty(userMark) || !TextUtils.isEmpty(localName) || !TextUtils.isEmpty(searchName)) {
			ret = context.getString(R.string.iconfont_callblock);
		}
		
		return ret;
	}
	
	/**
	 * The code starts at 1 and becomes 2 only for a non-null string that contains neither escaped
	 * substring and matches harassment, sales or fraud. Every other input, null included, stays at
	 * 1.
	 */
	public static int getNumberTypeCode(String number) {
		int ret = 1;
		if (number != null && !number.contains("\u96c6\u56e2\u77ed\u53f7") && !number.contains("\u5bb6\u5ead\u77ed\u53f7")) {
			if (ConstantsTel.isHarassmentCategory(number) || ConstantsTel.isSalesCategory(number) || ConstantsTel.isFraudCategory(number)) {
				ret = 2;
			} else {
	            if (ConstantsTel.isAgencyCategory(number) || ConstantsTel.isDeliveryCategory(number) || ConstantsTel.isTaxiCategory(number)) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * 按优先级获取显示号码(userMark > search > local).
	 */
	public static String getDisplayNumber(CallMarkWindowViewBean bean) {
		// A non-empty user mark always wins; otherwise the search name, then the local name, then
		// an empty string. Example: an empty user mark, an empty search name and a non-empty local
		// name give the local name. The getters never return null, so neither does this method.
		String ret = bean.getUserMark();
		
		String search = bean.getSearchName();
		String local = bean.getLocalName();
		String defaultStr = "";
		
		if (TextUtils.isEmpty(ret)) {
			if (!TextUtils.isEmpty(search)) {
				ret = search;
			} else if (!TextUtils.isEmpty(local)) {
				ret = local;
			} else {
				ret = defaultStr;
			}
		}
		
		return ret;
	}

	public static boolean isUnmarked(CallMarkWindowViewBean bean) {
		return !isKnownCategory(bean);
	}
	
	/**
	 * Tests the display label from getDisplayNumber, not a raw phone number, against fraud, sales
	 * and harassment only. Agency, delivery and taxi labels therefore count as unknown, and
	 * isUnmarked returns true for them.
	 */
	public static boolean isKnownCategory(CallMarkWindowViewBean bean) {
		String markNumber = getDisplayNumber(bean);
		String number = markNumber;
        return ConstantsTel.isFraudCategory(number) || ConstantsTel.isSalesCategory(number) || ConstantsTel.isHarassmentCategory(number);
	}
}
