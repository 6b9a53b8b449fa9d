package blocker.com.alterel.security.callblock.utils;

public class Commons$CompetitorAppConfig {
  public static String[] competitorPackages = {"evberia.callgogolook2", "com.truecaller"};

  /**
   * Always false without a delegate or in debug mode.
   */
  public static boolean hasCompetitorInstalled() {
    if (Commons.delegate == null || DebugMode.enabled) {
      return false;
    }
    for (String pkg : competitorPackages) {
      if (Commons.delegate.isPackageInstalled(pkg)) {
        return true;
      }
    }
    return false;
  }
}
