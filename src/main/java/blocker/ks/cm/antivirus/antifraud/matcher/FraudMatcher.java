package blocker.ks.cm.antivirus.antifraud.matcher;

import android.text.TextUtils;

import com.alterel.notification.bean.ExpandDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则库加载、匹配辅助类。
 *
 * @param <T> 加载时，单条规则的数据存储类
 * @param <V> 匹配结果类
 */
public abstract class FraudMatcher<T, V> {
  /** 规则库锁 */
  private Object lock = new Object();
  /** 规则库实体 */
  List<T> rules = new ArrayList<>();

  /**
   * 匹配方法。
   * <p>
   * 在规则库为空时，尝试进行加载；规则库来源为空时返回空。
   * 遍历规则直到 {@link #isMatched} 为真；若始终未终止，返回兜底规则的结果。
   *
   * @param info 详细消息参数
   * @return 匹配到的结果对象
   */
  public final V match(final ExpandDetailInfo info) {
    // Stays null when the source is empty or loading leaves the list empty; the fallback is not
    // run then.
    V matchedRule = null;

    // isMatched takes no arguments and must reflect the latest matchRule call; the lock keeps
    // calls from different threads from interleaving.
    synchronized (lock) {
      // 若规则库不存在，尝试加载
      if (rules.isEmpty()) {
        String source = getRuleSource();

        if (TextUtils.isEmpty(source)) {
          // 规则库来源为空，无法加载、无法匹配
          return matchedRule;
        }

        loadRules(source); // 加载规则库
      }

      if (!rules.isEmpty()) {
        boolean hit = false; // 是否命中规则的标志

        // 遍历规则库进行匹配
        for (final T rule : rules) {
          matchedRule = matchRule(info, rule);

          // 匹配提前终止
          if ((hit = isMatched()) /* 命中 */) {
            break;
          }
        }

        // Without a hit, the result of the last rule is discarded in favour of the fallback.
        if (!hit) {
          // 执行兜底规则
          matchedRule = matchFallback(info);
        }
      }
    } // End lock

    return matchedRule;
  }

  /**
   * Empties the loaded rules, so the next match loads them again from the source.
   */
  public final void clearRules() {
    synchronized (lock) {
      rules.clear();
    }
  }

  /**
   * 匹配具体的规则。
   *
   * @param info 规则来源
   * @param rule 需要匹配的规则
   * @return 匹配结果
   */
  public abstract V matchRule(final ExpandDetailInfo info, T rule);

  /**
   * 获取规则库的来源。
   *
   * @return 规则库来源；为空时不进行匹配
   */
  public abstract String getRuleSource();

  /**
   * 加载规则库。
   * <p>
   * 将规则数据存放至规则库变量 {@link #rules} 中，供 {@link #matchRule} 匹配。
   *
   * @param source 规则库来源
   */
  public abstract void loadRules(String source);

  /**
   * 兜底规则。
   * <p>
   * 遍历规则库未提前终止时使用。
   *
   * @param info 消息详细参数
   * @return 匹配结果
   */
  public abstract V matchFallback(final ExpandDetailInfo info);

  /**
   * 匹配是否终止。
   *
   * @return 真时终止后续所有匹配并返回当前结果；否则继续后续的流程
   */
  public abstract boolean isMatched();
}
