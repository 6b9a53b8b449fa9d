/*
 * Records blocked-call log entries by inserting the number, name and update time of a CallInfo
 * into the call-block logs provider, returning whether the insert produced a Uri.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.provider.CallBlockLogsContract;

public final class BlockLogStore {

  private ContentResolver resolver;
  private static ContentProviderClient providerClient = null;
  private static boolean initialized = false;
  /**
   * Guards the one-time acquisition of a provider client, shared across all instances and
   * independent of the flag in BlacklistStore.
   */
  private static Object lock = new Object();

  public BlockLogStore(Context paramContext) {

    this.resolver = paramContext.getContentResolver();
  }


  public final synchronized boolean addBlockLog(CallInfo blockInfo) {
    Uri uriBlock;
    Uri localUri = CallBlockLogsContract.contentUri;
    synchronized (lock) {
      // initialized is set before acquiring, so a null client is never retried.
      if (!initialized) {
        initialized = true;
        BlockLogStore.providerClient = AntiharassApplication.getContext().getContentResolver().acquireContentProviderClient(localUri);

        if (BlockLogStore.providerClient != null)
          BlockLogStore.providerClient.hashCode();

      }
    }

    ContentValues localContentValues = new ContentValues(4);
    localContentValues.put("number", blockInfo.phoneNumber);
    localContentValues.put("name", blockInfo.markText);
    localContentValues.put("block_date", Long.valueOf(blockInfo.updateTime));

    try {

      // Any exception from the insert is printed and reported as false.
      uriBlock = this.resolver.insert(CallBlockLogsContract.contentUri, localContentValues);

    } catch (Exception ex) {

      uriBlock = null;

      ex.printStackTrace();
    }
    return uriBlock != null;
  }


}
