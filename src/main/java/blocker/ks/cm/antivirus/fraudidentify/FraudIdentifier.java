/*
 * Checks a piece of text for fraud off the calling thread and hands any finding back on the thread
 * that built the identifier. identify queues an IdentifyTask on the network executor. Each
 * package-level static check tests the text one way: rule matching of chat content, phone-number
 * lookup, the SMS filter or site risk parsing. A check that finds something builds an
 * AnalyzeResult, passes it to deliverResult and returns true; otherwise it returns false.
 * deliverResult posts to a handler bound to the constructing thread's Looper, so the constructor
 * needs a thread that has one, and release stops all later delivery.
 */
package blocker.ks.cm.antivirus.fraudidentify;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.check.InterceptResult;
import blocker.com.alterel.security.callblock.smsfirewall.filter.SmsFilter;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.executor.AppExecutors;
import blocker.com.alterel.security.executor.TaskPurpose;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.matcher.FraudRuleMatcher;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;
import blocker.ks.cm.antivirus.fraudidentify.phone.PhoneIdentifyResult;
import blocker.ks.cm.antivirus.fraudidentify.phone.PhoneNumberExtractor;
import blocker.ks.cm.antivirus.fraudidentify.phone.PhoneQuery;
import blocker.ks.cm.antivirus.fraudidentify.phone.ResultBuilder;
import blocker.ks.cm.antivirus.fraudidentify.risk.RiskInfo;
import blocker.ks.cm.antivirus.fraudidentify.risk.RiskResultBuilder;
import blocker.ks.cm.antivirus.fraudidentify.risk.RiskResultParser;
import blocker.ks.cm.antivirus.fraudidentify.risk.Verdict;

import com.alterel.notification.bean.ExpandDetailInfo;
import com.cms.plugin.antiharass.R;

import java.util.List;

public final class FraudIdentifier {
  /**
   * Bound to the Looper of the thread that constructs this object; release sets it to null, and
   * deliverResult reads it under the same lock.
   */
  private Handler handler = new Handler(Looper.myLooper());
  Resources resources;
  int requestCount;

  public FraudIdentifier() {
    this.requestCount = 0;
    // Resources are taken once from the application context and used by every check to load titles
    // and descriptions.
    this.resources = AntiharassApplication.getContext().getResources();
  }

  static boolean identifyChatContent(FraudIdentifier identifier, String text, ResultCallback callback) {
    boolean identified;
    // When the fraud content check is off in AntiharassConfig, no matching is done and false is
    // returned.
    if (AntiharassConfig.isFraudContentCheckEnabled()) {
      FraudRuleMatcher engine = FraudRuleMatcher.getInstance();
      // The text is wrapped as chat content in an ExpandDetailInfo because that is what the rule
      // matcher takes; a non-null match means a rule fired.
      ExpandDetailInfo info = new ExpandDetailInfo(AntiharassApplication.getContext());
      info.setChatContent(text);
      AntiFraudInfo match = (AntiFraudInfo) engine.match(info);
      if (match != null) {
        Resources resources = identifier.resources;
        AnalyzeResult result = new AnalyzeResult();
        // Identify type 1 marks a content-rule hit; it uses risk level 1 and the same icon
        // resource that identifyBySmsFilter uses for its level 1.
        result.setIdentifyType(1);
        result.setTitle(resources.getString(R.string.l8));
        result.setDesc(resources.getString(R.string.l9));
        result.setRiskLevel(1);
        result.setIconResId(R.string.nh);
        // The matched rule's URL travels with the result.
        result.setFraudUrl(match.getUrl());
        identifier.deliverResult(callback, result, text);
        identified = true;
      } else {
        identified = false;
      }
    } else {
      identified = false;
    }
    return identified;
  }

  // type 1: the text is a single phone number; otherwise numbers are extracted from the text
  static boolean identifyPhoneNumber(FraudIdentifier identifier, String text, ResultCallback callback, int type) {
    PhoneIdentifyResult phoneResult = null;
    boolean isNumber = type == 1;
    PhoneQuery query = new PhoneQuery();
    if (isNumber) {
      // queryPhone always returns a non-null result, so for type 1 a result is always delivered
      // below.
      phoneResult = query.queryPhone(text);
    } else {
      // Separators are stripped before extraction, so the regex's space and hyphen parts never
      // match here. Numbers are queried in order until one comes back with a mark; if none does,
      // the last queried result is kept. Each query can block for up to 5 seconds.
      List<String> numbers = PhoneNumberExtractor.extractNumbers(PhoneNumberExtractor.stripSeparators(text));
      if (!numbers.isEmpty()) {
        for (String number : numbers) {
          phoneResult = query.queryPhone(number);
          if (!TextUtils.isEmpty(phoneResult.markText)) {
            break;
          }
        }
      } else {
        // No number was found, so nothing is delivered and false is returned.
        phoneResult = null;
      }
    }
    if (phoneResult != null) {
      String mark = phoneResult.markText;
      // 1: fraud or harassment, 2: services and sales, 3: short number, 0: other
      int riskLevel;
      if (!TextUtils.isEmpty(mark)) {
        // The keyword groups are tested in order and the first hit wins, so a mark containing both
        // a level-1 and a level-2 keyword gets level 1.
        if (mark.contains("诈骗") || mark.contains("骚扰")) {
          riskLevel = 1;
        } else if (mark.contains("快递送餐") || mark.contains("滴滴")
            || mark.contains("快的") || mark.contains("优步") || mark.contains("中介")
            || mark.contains("出租车") || mark.contains("推销")) {
          riskLevel = 2;
        } else if (mark.contains("短号")) {
          riskLevel = 3;
        } else {
          riskLevel = 0;
        }
      } else {
        riskLevel = 0;
      }
      // When the text is itself a number, the lookup is reported at any level, including 0 with an
      // empty mark.
      if (isNumber) {
        identifier.deliverResult(callback, ResultBuilder.buildResult(true, identifier.resources, phoneResult, riskLevel), text);
        return true;
      }
      // For numbers found inside longer text, only level 1 is reported; any other level returns
      // false, so this check does not count the text as identified.
      if (riskLevel == 1) {
        identifier.deliverResult(callback, ResultBuilder.buildResult(false, identifier.resources, phoneResult, riskLevel), text);
        return true;
      }
    }
    return false;
  }

  static boolean identifyBySmsFilter(FraudIdentifier identifier, String text, ResultCallback callback) {
    // Level 2 is the default for every black type except black type one, which raises it to 1.
    // Unrecognised black types and check type seven drop it to 0 with an empty title and
    // description.
    int riskLevel = 2;
    boolean identified = false;
    // The text is filtered as an SMS record with sender "0"; only check types two, four and seven
    // produce a result, and any other outcome returns false.
    InterceptResult interceptResult = SmsFilter.getInstance().filter(new SmsRecord("0", text));
    if (AntiharassLogger.isInfoLogEnabled()) {
      AntiharassLogger.logInfo("Identify", "InterceptResult=>" + interceptResult.toString());
    }
    if (interceptResult.isCheckTypeTwo() || interceptResult.isCheckTypeFour() || interceptResult.isCheckTypeSeven()) {
      Resources resources = identifier.resources;
      AnalyzeResult result = new AnalyzeResult();
      String title;
      String desc;
      if (interceptResult.isCheckTypeTwo()) {
        if (interceptResult.isBlackTypeTwo()) {
          title = resources.getString(R.string.lo);
          // Most black types share one description format resource, with their own title inserted
          // as its argument.
          desc = resources.getString(R.string.lm, title);
        } else if (interceptResult.isBlackTypeOne()) {
          title = resources.getString(R.string.lj);
          desc = resources.getString(R.string.lk);
          riskLevel = 1;
        } else if (interceptResult.isBlackTypeThree()) {
          title = resources.getString(R.string.ll);
          desc = resources.getString(R.string.lm, title);
        } else if (interceptResult.isBlackTypeFour()) {
          title = resources.getString(R.string.lh);
          desc = resources.getString(R.string.lm, title);
        } else if (interceptResult.isBlackTypeFive()) {
          title = resources.getString(R.string.li);
          desc = resources.getString(R.string.lm, title);
        } else if (interceptResult.isBlackTypeSix()) {
          title = resources.getString(R.string.ln);
          desc = resources.getString(R.string.lm, title);
        } else {
          riskLevel = 0;
          desc = "";
          title = "";
        }
      } else if (interceptResult.isCheckTypeFour()) {
        title = resources.getString(R.string.lp);
        desc = resources.getString(R.string.lm, title);
      } else {
        riskLevel = 0;
        desc = "";
        title = "";
      }
      result.setTitle(title);
      result.setDesc(desc);
      // Identify type 4 marks a result that came from the SMS filter.
      result.setIdentifyType(4);
      result.setRiskLevel(riskLevel);
      int iconResId;
      // The icon follows the final risk level: levels 1, 2 and 3 each map to their own icon and
      // anything else gets the default.
      switch (riskLevel) {
        case 1:
          iconResId = R.string.nh;
          break;
        case 2:
          iconResId = R.string.nk;
          break;
        case 3:
          iconResId = R.string.nj;
          break;
        default:
          iconResId = R.string.nl;
          break;
      }
      result.setIconResId(iconResId);
      identifier.deliverResult(callback, result, text);
      identified = true;
    }
    return identified;
  }

  // type 2: the text is a URL
  static boolean identifySite(FraudIdentifier identifier, String text, ResultCallback callback, int type) {
    // Delivers whenever RiskResultParser returns a result, whatever its safe type. The safe type is
    // only logged here.
    boolean identified = false;
    boolean isUrl = type == 2;
    // A null parse means no site risk was found, and nothing is delivered.
    RiskInfo siteResult = RiskResultParser.parseRiskInfo(text);
    if (siteResult != null) {
      Verdict safeType = siteResult.verdict;
      if (AntiharassLogger.isInfoLogEnabled()) {
        AntiharassLogger.logInfo("Identify",
            " safeType=>" + safeType + " SiteType=>" + siteResult.category + " isUrl=>" + isUrl);
      }
      // isUrl, true only for type 2, is passed on to the builder along with the parsed risk info.
      identifier.deliverResult(callback, RiskResultBuilder.buildResult(siteResult, isUrl, identifier.resources), text);
      identified = true;
    }
    return identified;
  }

  public final void identify(String str, ResultCallback callback) {
    // Work runs on the network executor because a phone lookup can block for up to 5 seconds while
    // it waits on a cloud query.
    AppExecutors.getExecutor(TaskPurpose.NETWORK).execute(new IdentifyTask(this, str, callback));
  }

  /**
   * Synchronized with release so a post cannot race with the handler being cleared. A null
   * callback or a released identifier drops the result silently. The phone argument is the
   * analysed text, whatever its kind.
   */
  synchronized void deliverResult(ResultCallback callback, AnalyzeResult result, String phone) {
    if (callback != null) {
      Handler handler = this.handler;
      if (handler != null) {
        handler.post(new ResultDeliveryTask(this, result, phone, callback));
        return;
      }
      return;
    }
  }

  public final synchronized void release() {
    Handler handler = this.handler;
    if (handler != null) {
      // A null token removes every pending callback and message on this handler, including results
      // not yet delivered; a second call to release does nothing.
      handler.removeCallbacksAndMessages(null);
      this.handler = null;
    }
  }
}
