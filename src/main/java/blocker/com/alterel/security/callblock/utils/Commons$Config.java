package blocker.com.alterel.security.callblock.utils;

public class Commons$Config {
  /**
   * In milliseconds (4 seconds); mutable, so callers read the current value.
   */
  public static long timeoutMillis = 4000L;

  public Commons$Config() {}
}
