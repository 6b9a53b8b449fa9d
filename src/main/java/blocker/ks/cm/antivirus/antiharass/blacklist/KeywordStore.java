/*
 * Reads and edits a set of keyword strings kept in the keywords_name column of the provider at the
 * SubscribeKeywordsWhiteListContract URI, using the resolver taken in the constructor. Reads first
 * make sure that one ContentProviderClient is acquired and kept for the process. Resolver
 * exceptions are printed and turned into an empty list or false, never thrown.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.provider.SubscribeKeywordsWhiteListContract;

import java.util.ArrayList;
import java.util.List;

public final class KeywordStore {
  private ContentResolver resolver;

  public KeywordStore(Context context) {
    resolver = context.getContentResolver();
  }

  /**
   * Returns each keywords_name value in the order the cursor gives. A null or empty cursor, or a
   * failing query, gives an empty list, and a failure midway keeps the rows already read.
   */
  public final List<String> getKeywords() {
    acquireClient(SubscribeKeywordsWhiteListContract.contentUri);
    ArrayList<String> keywords = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor =
          resolver.query(SubscribeKeywordsWhiteListContract.contentUri, null, null, null, null);
      if (cursor != null && cursor.getCount() > 0) {
        int columnIndex = cursor.getColumnIndex("keywords_name");
        while (cursor.moveToNext()) {
          keywords.add(cursor.getString(columnIndex));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (cursor != null) {
          cursor.close();
        }
      } catch (Exception e2) {
      }
    }
    return keywords;
  }

  /**
   * The existence check runs first, so a keyword already stored returns true with no duplicate
   * insert. Otherwise null or empty input gives false, and an insert gives true only if the
   * provider returned a row URI.
   */
  public final boolean addKeyword(String keyword) {
    boolean result = true;
    if (hasKeyword(keyword)) {
      AntiharassLogger.logInfo("SubscribeKeywords", "isInKeywordsWhiteList: true keyword: " + keyword);
      return result;
    } else if (TextUtils.isEmpty(keyword)) {
      return false;
    } else {

      ContentValues values = new ContentValues(1);
      values.put("keywords_name", keyword);
      Uri newItem = null;
      try {
        newItem = resolver.insert(SubscribeKeywordsWhiteListContract.contentUri, values);
        AntiharassLogger.logInfo("SubscribeKeywords", "addToKeywordsWhiteList: " + keyword);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // A thrown insert also leaves newItem null, so a failure and a refusal both give false.
      if (newItem == null) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Deletes every row whose keywords_name equals the argument and returns true if at least one
   * went. Empty input or a thrown delete gives false.
   */
  public final boolean removeKeyword(String keyword) {
    boolean result = false;
    if (!TextUtils.isEmpty(keyword)) {
      String[] args = new String[]{keyword};
      int rowCount = 0;
      try {
        rowCount = resolver.delete(SubscribeKeywordsWhiteListContract.contentUri, "keywords_name=?", args);
        AntiharassLogger.logInfo("SubscribeKeywords", "delFromKeywordsWhiteList: " + keyword + " rows: " + rowCount);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (rowCount > 0) {
        result = true;
      }
    }
    return result;
  }

  /**
   * True only when the equality query returns at least one row. A null cursor or a thrown query
   * counts as not found.
   */
  public final boolean hasKeyword(String keyword) {
    boolean result = false;
    Cursor cursor = null;
    acquireClient(SubscribeKeywordsWhiteListContract.contentUri);
    String[] args = new String[]{keyword};
    try {
      cursor =
          resolver.query(SubscribeKeywordsWhiteListContract.contentUri, null, "keywords_name=?",
              args, null);
      if (cursor != null && cursor.getCount() > 0) {
        result = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e2) {
        }
      }
    }
    return result;
  }


  private static boolean clientAcquired = false;
  private static Object lock = new Object();
  private static ContentProviderClient client = null;

  // Acquires the provider client once and keeps it for the rest of the process.
  private static void acquireClient(Uri uri) {
    synchronized (lock) {
      if (clientAcquired) {
        return;
      }
      // Setting the flag before acquiring means a null or failed acquire is not retried in this
      // process.
      clientAcquired = true;
      // The method is static and its client is shared by all instances, so it uses the application
      // context rather than an instance's.
      Context ctx = AntiharassApplication.getContext();
      ContentResolver resolver = ctx.getContentResolver();
      client = resolver.acquireContentProviderClient(uri);
      if (client != null) {
        client.hashCode();
      }
    }
  }


}
