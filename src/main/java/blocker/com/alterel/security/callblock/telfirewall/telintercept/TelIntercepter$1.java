package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.util.Singleton;

/**
 * Singleton factory: create() builds one TelIntercepter on the first get().
 */
final class TelIntercepter$1
  extends Singleton
{
  @Override
  protected Object create()
  {
    return createInstance();
  }
  
  protected TelIntercepter createInstance()
  {
    return new TelIntercepter();
  }
}
