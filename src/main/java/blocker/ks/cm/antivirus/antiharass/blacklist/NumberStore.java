/*
 * Keeps phone-number entries in the provider at the UserWhiteListContract URI: each row holds a
 * CallInfo's phoneNumber, markText and tagText as matcher_number, name and matcher_from. Every
 * public method is synchronized on the instance, and lookups first make sure that one
 * ContentProviderClient is acquired and kept for the process. Lookups and adds normalize the
 * number in place on the caller's CallInfo. Removal also parses the number for the current country
 * and retries the delete with other formats, so a row stored in a different form can still match.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.provider.UserWhiteListContract;

import java.util.ArrayList;
import java.util.List;

public final class NumberStore {
  private ContentResolver resolver;

  public NumberStore(Context context) {
    resolver = context.getContentResolver();
  }

  /**
   * Returns one CallInfo per row in cursor order. It returns null rather than an empty list when
   * the cursor is null or empty or when any Throwable occurs, and a failure midway discards the
   * rows already read.
   */
  public final synchronized List<CallInfo> getBlockedNumbers() {
    acquireClient(UserWhiteListContract.contentUri);
    Cursor cursor = null;
    try {
      cursor = resolver.query(UserWhiteListContract.contentUri, null, null, null, null);
      if (cursor != null && cursor.getCount() > 0) {
        List<CallInfo> list = new ArrayList<>();
        // getColumnIndex gives -1 for a column the provider does not return.
        int numberColumnIndex = cursor.getColumnIndex("matcher_number");
        int nameColumnIndex = cursor.getColumnIndex("name");
        int fromColumnIndex = cursor.getColumnIndex("matcher_from");
        while (cursor.moveToNext()) {
          CallInfo blockedNumber = new CallInfo();
          blockedNumber.phoneNumber = cursor.getString(numberColumnIndex);
          blockedNumber.markText = cursor.getString(nameColumnIndex);
          blockedNumber.tagText = cursor.getString(fromColumnIndex);
          list.add(blockedNumber);
        }
        return list;
      }
    } catch (Throwable ignored) {
      // any failure yields null
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception ignored) {
        }
      }
    }
    return null;
  }

  /**
   * Returns true without inserting when hasBlockedNumber finds the number, or finds the name when
   * the number is empty. Otherwise it inserts and returns true only if a row URI comes back, so an
   * empty number that is not found gives false.
   */
  public final synchronized boolean addBlockedNumber(CallInfo blockedNumber) {
    boolean result = true;
    // The check normalizes blockedNumber.phoneNumber in place, so the values below store the
    // normalized form.
    if (!hasBlockedNumber(blockedNumber)) {
      ContentValues values = new ContentValues(4);
      values.put("matcher_number", blockedNumber.phoneNumber);
      values.put("name", blockedNumber.markText);
      values.put("matcher_from", blockedNumber.tagText);
      Uri newItem = null;
      if (!TextUtils.isEmpty(blockedNumber.phoneNumber)) {
        try {
          newItem = resolver.insert(UserWhiteListContract.contentUri, values);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (newItem == null) {
        result = false;
      }
    }
    return result;
  }


  /**
   * Deletes rows matching the number in up to four forms, tried in order and stopping at the first
   * that removes anything. It returns true if any row went, and it normalizes the caller's number
   * in place first.
   */
  public final synchronized boolean removeBlockedNumber(CallInfo blockedNumber) {
    boolean result = false;
    blockedNumber.phoneNumber =
        VerificationCodeParser.normalizeNumber(blockedNumber.phoneNumber);
    String countryCode = CallerLocationUtil.getCurrentCountryCode();
    // PhoneNumberUtil takes region codes as upper-case two-letter codes.
    String countryCodeUpper = countryCode.toUpperCase();
    String e164 = null;
    String national = null;
    PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
    try {
      PhoneNumber parsedNumber = numberUtil.parse(blockedNumber.phoneNumber, countryCodeUpper);
      // For 2015550123 parsed in region US, E164 gives "+12015550123" and NATIONAL gives "(201)
      // 555-0123", which becomes "(201)555-0123" once spaces are removed.
      e164 = numberUtil.format(parsedNumber, PhoneNumberFormat.E164);
      national = numberUtil.format(parsedNumber, PhoneNumberFormat.NATIONAL);
      national = national.replace("NATIONAL:", "").replace(" ", "");
    } catch (NumberParseException ex) {
      national = null;
    } catch (Exception ignored) {
      national = null;
    }
    int rowCount = 0;
    try {
      // Try the stored form first, then the other formats of the same number
      String[] args = new String[]{blockedNumber.phoneNumber};
      rowCount = resolver.delete(UserWhiteListContract.contentUri, "matcher_number=?", args);
      // Each later form is tried only while rowCount is still 0.
      if (rowCount == 0 && e164 != null) {
        String[] args1 = new String[]{e164};
        rowCount = resolver.delete(UserWhiteListContract.contentUri, "matcher_number=?", args1);
      }
      if (rowCount == 0 && e164 != null) {
        // Strips the "+86" prefix from the E.164 text. When that prefix is absent the string is
        // unchanged, and this repeats the previous delete.
        String[] args2 = new String[]{e164.replace("+86", "")};
        rowCount = resolver.delete(UserWhiteListContract.contentUri, "matcher_number=?", args2);
      }
      // The national form, e.g. "(201)555-0123" from the example above.
      if (rowCount == 0 && national != null) {
        String[] args2 = new String[]{national};
        rowCount = resolver.delete(UserWhiteListContract.contentUri, "matcher_number=?", args2);
      }
    } catch (Exception e) {
      // A throwing delete leaves rowCount at 0, because every attempt after the first runs only on
      // a zero count, so the method returns false.
      e.printStackTrace();
    }
    if (rowCount != 0) {
      result = true;
    }
    return result;
  }

  /**
   * Queries by the normalized number when it is non-empty, otherwise by name when markText is
   * non-empty. When both are empty no query runs and the result is false. The normalized number is
   * written back into the caller's object.
   */
  private synchronized boolean hasBlockedNumber(CallInfo number) {
    boolean result = false;
    Cursor cursor = null;
    acquireClient(UserWhiteListContract.contentUri);
    number.phoneNumber =
        VerificationCodeParser.normalizeNumber(number.phoneNumber);
    try {
      if (!TextUtils.isEmpty(number.phoneNumber)) {
        String[] args = new String[]{number.phoneNumber};
        cursor = resolver.query(UserWhiteListContract.contentUri, null,
            "matcher_number=?", args, null);
      } else if (!TextUtils.isEmpty(number.markText)) {
        String[] args = new String[]{number.markText};
        cursor = resolver.query(UserWhiteListContract.contentUri, null,
            "name=?", args, null);
      }
      if (cursor != null && cursor.getCount() > 0) {
        result = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception ignored) {
        }
      }
    }
    return result;
  }

  public final synchronized boolean isNumberBlocked(String number) {
    return hasBlockedNumber(new CallInfo(number));
  }

  /**
   * The number passed is empty, and hasBlockedNumber searches by name only when the normalized
   * number is empty.
   */
  public final synchronized boolean isNameBlocked(String name) {
    return hasBlockedNumber(new CallInfo("", name));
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
      // The method is static and the client is shared by all instances, so it uses the application
      // context.
      Context ctx = AntiharassApplication.getContext();
      ContentResolver resolver = ctx.getContentResolver();
      client = resolver.acquireContentProviderClient(uri);
      if (client != null) {
        client.hashCode();
      }
    }
  }

}
