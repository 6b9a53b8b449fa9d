/*
 * Resolves a phone number to caller details for call blocking: a contact name and photo from the
 * device contacts, then SIM phonebook entries, or else a place, location or tag through the
 * country-code and tag helpers. Contact lookups parse numbers with libphonenumber and compare them
 * by match type. SIM entries sit in a static map that is filled on first use and then reused. The
 * class also remaps numbers from a text file in Downloads, checks whether the call log has any
 * rows, and builds contact photo URIs.
 */
package blocker.com.alterel.security.callblock.phonestate;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.MatchType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.utils.CountryCodeUtil;
import blocker.com.alterel.security.callblock.utils.TagUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ContactUtils {
  /**
   * Queries read these columns by position: 0 is the id, 1 the display name, 2 the number and 4
   * the photo id, so reordering the array changes what each method reads.
   */
  private static String[] contactProjection = new String[] {"_id", "display_name", "number", "label",
      "photo_id"};

  /**
   * Replaced on every mapNumberFromFile call, so it only holds the mappings from the most recent
   * read of the file.
   */
  private static HashMap<String, List<String>> numberMappings = null;
  /**
   * Keyed by the number string exactly as stored on the SIM. It is null until loadSimContacts
   * first runs.
   */
  private static HashMap<String, String> simContacts;

  /**
   * Rereads the file on every call and returns a random mapped value for number. If the file is
   * absent, has no entry for number, or fails to read before that key's line, number comes back
   * unchanged.
   */
  public static String mapNumberFromFile(String number) {
    numberMappings = new HashMap<>();
    File file = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        "number_map.txt");
    if (file.exists()) {
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(file)));
        String line;
        while ((line = reader.readLine()) != null) {
          // Lines are split on runs of whitespace and kept only with exactly two tokens. For
          // example, "123 456" maps 123 to 456, while "123 456 789" is skipped.
          String[] parts = line.split(
              "\\s+");  
          if (parts.length == 2) {
            String key = parts[0];
            String value = parts[1];
            List<String> values = numberMappings.get(key);
            if (values == null) {
              values = new ArrayList<>(); 
            }
            values.add(value);
            // A key that appears on several lines collects every value, so it has several
            // candidates.
            numberMappings.put(key, values);
          }
        }
      } catch (Exception e) {
        // keep the mappings read so far
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      if (numberMappings.containsKey(number)) {
        List<String> possibleNumbers = numberMappings.get(number);
        if (!possibleNumbers.isEmpty()) {
          // Picks uniformly among the candidates: with values [A, B], each is returned about half
          // the time.
          String mappedNumber =
              possibleNumbers.get(new Random().nextInt(possibleNumbers.size()));
          return mappedNumber;
        }
      }
    }

    return number;
  }
  /**
   * Runs up to three stages and stops at the first hit: a contact lookup on the parsed national
   * number with a match check on each row, then a lookup on the raw number taking the first row,
   * then the SIM cache. name starts as number, so an unresolved caller shows its own digits.
   */
  public static CallerInfo queryCallerInfo(Context context, String number) {
    boolean success = false;
    String name = number;
    String photo = "";
    PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
    try {
      PhoneNumber myNumber;
      try {
        // "ZZ" is libphonenumber's unknown region and only parses numbers that start with a plus.
        // Otherwise the device's country is tried first, and the secondary country is tried if
        // that parse throws.
        myNumber = pnu.parse(number, number.startsWith("+") ? "ZZ" : CountryCodeUtil.getMyCountryIso());
      } catch (Exception e) {
        myNumber = pnu.parse(number,
            number.startsWith("+") ? "ZZ" : CountryCodeUtil.getSecondaryCountryIso());
      }
      // Using the national number drops the country code, so +44 20 7946 0000 becomes 2079460000
      // and can match contacts saved without the prefix.
      String phoneNumber = String.valueOf(myNumber.getNationalNumber());
      Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
          Uri.encode(phoneNumber));
      Cursor cursor = null;
      try {
        cursor = context.getContentResolver().query(uri, contactProjection, null, null, null);
        while (cursor.moveToNext()) {
          String hasNumber = cursor.getString(2);
          if (hasNumber != null) {
            PhoneNumber hasN;
            try {
                hasN = pnu.parse(hasNumber, hasNumber.startsWith("+") ? "ZZ"
                    : CountryCodeUtil.getMyCountryIso().toUpperCase());
            } catch (Exception e) {
              hasN = pnu.parse(hasNumber, hasNumber.startsWith("+") ? "ZZ" :
                  CountryCodeUtil.getSecondaryCountryIso().toUpperCase());
            }
            // Every match type except NO_MATCH and NOT_A_NUMBER is accepted, including short and
            // national-only matches.
            MatchType n = pnu.isNumberMatch(myNumber, hasN);
            if (n != MatchType.NO_MATCH && n != MatchType.NOT_A_NUMBER) {
              success = true;
              int id = cursor.getInt(0);
              name = cursor.getString(1);
              // A photo URI is only built when the row's photo id is positive.
              if (cursor.getInt(4) > 0) {//photo id
                photo = getContactPhotoUri(id);
              }
              break;
            }
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      if (!success) {
        uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(number));
        cursor = null;
        try {
          cursor = context.getContentResolver().query(uri, contactProjection, null, null, null);
          if (cursor.moveToNext()) {
            success = true;
            int id = cursor.getInt(0);
            name = cursor.getString(1);
            if (cursor.getInt(4) > 0) {//photo id
              photo = getContactPhotoUri(id);
            }
          }
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      if (!success) {
        loadSimContacts(context);
        // The SIM stage needs the exact input string, with no parsing or normalising.
        if (simContacts.containsKey(number)) {
          success = true;
          name = simContacts.get(number);
        }
      }
    } catch (NumberParseException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // other failures keep what was found so far
    }
    // On failure the result keeps number as its name, and photoUri is left unset.
    CallerInfo info = CallerInfo.builder().setNumber(number).setName(name).build();
    info.location = "";
    if (success) {
      info.isKnownContact = true;
      info.photoUri = photo;
    }
    return info;
  }
  /**
   * Works like queryCallerInfo without any parsing. In the first pass a row counts only if its
   * number column equals the input string exactly. name starts empty, and no photo is looked up.
   */
  public static CallerInfo queryCallerInfoByLookup(Context context, String number) {
    boolean success = false;
    String name = "";
    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
        Uri.encode(number));
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, contactProjection, null, null, null);
      while (cursor != null && cursor.moveToNext()) {
        String hasNumber = cursor.getString(2);
        if (number.equals(hasNumber)) {
          success = true;
          name = cursor.getString(1);
          break;
        }
      }
      // The first cursor is closed before the variable is reassigned, because the finally block
      // only closes the last cursor.
      if (!success) {
        if (cursor != null) {
          cursor.close();
        }
        uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(number));
        cursor = context.getContentResolver().query(uri, contactProjection, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
          success = true;
          cursor.getInt(0);
          name = cursor.getString(1);
        }
      }
      if (!success) {
        loadSimContacts(context);
        if (simContacts.containsKey(number)) {
          success = true;
          name = simContacts.get(number);
        }
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    }catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    CallerInfo info = CallerInfo.builder().setNumber(number).setName(name).build();
    if (success) {
      info.isKnownContact = true;
    }
    return info;
  }

  /**
   * Queries the SIM only while the cache is empty. After any entry is stored, later calls return
   * at once. If the query fails or finds nothing, the next call tries again.
   */
  public static void loadSimContacts(Context context) {
    if (simContacts == null) {
      simContacts = new HashMap<>();
    }
    if (simContacts.size() > 0) {
      return;
    }
    Cursor cursor = null;
    try {
      // This is the SIM phonebook (ADN) content provider; some devices may not expose it, and the
      // catch below then leaves the cache empty.
      Uri simContactsUri = Uri.parse("content://icc/adn"); 
      String[] projection = new String[]{"name", "number"};
      cursor = context.getContentResolver().query(simContactsUri, projection, null, null, null);
      while (cursor != null && cursor.moveToNext()) {
        String number = cursor.getString(1);
        if (!TextUtils.isEmpty(number)) {
          // Entries without a number are skipped. A later entry with the same number overwrites
          // the earlier name.
          simContacts.put(number, cursor.getString(0));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  /**
   * Fills a CallerInfo without any contact lookup. It takes the first of: a place name, a place
   * name for the number with its area code removed, a location, or a tag. hasInfo is set when any
   * of them is found, and address and location are never both set.
   */
  public static CallerInfo resolveCallerInfo(String number) {
    CallerInfo cInfo = CallerInfo.builder().setNumber(number).build();
    String address = CountryCodeUtil.getPlaceName(cInfo);
    if (TextUtils.isEmpty(address)) {
      String secondNumber = getNationalNumber(number);
      if (!TextUtils.isEmpty(secondNumber)) {
        address = CountryCodeUtil.getPlaceNameForNumber(secondNumber);
      }
    }
    if (!TextUtils.isEmpty(address)) {
      cInfo.address = address;
      cInfo.hasAddress = true;
      cInfo.hasInfo = true;
    } else {
      String location = CountryCodeUtil.getLocationInfo(cInfo);

      // This one location value is treated as no location, so the tag step runs instead.
      if ("\u4e2d\u56fd".equals(location)) {
        location = null;
      }
      if (!TextUtils.isEmpty(location)) {
        cInfo.location = location;
        cInfo.hasInfo = true;
      } else {
        // The tag name is not stored on cInfo here; it only decides hasInfo.
        String tagName = TagUtils.resolveDisplayName(cInfo);
        if (!TextUtils.isEmpty(tagName)) {
          cInfo.hasInfo = true;
        }
      }
    }
    return cInfo;
  }

  /**
   * Parses number with the device's country and removes the geographic area code from the national
   * significant number. For example, with a two-digit area code, 2079460000 becomes 79460000.
   * Returns "" on empty input or a parse failure.
   */
  private static String getNationalNumber(String number) {
    if (TextUtils.isEmpty(number)) {
      return "";
    }
    PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
    String countryIso = CountryCodeUtil.getMyCountryIso().toUpperCase();
    PhoneNumber myNumber;
    String nationalNumber = "";
    try {
      myNumber = pnu.parse(number, countryIso);
      nationalNumber = pnu.getNationalSignificantNumber(myNumber);
      int ccIndex = pnu.getLengthOfGeographicalAreaCode(myNumber);
      if (ccIndex > 0) {
        nationalNumber.substring(0, ccIndex);
        nationalNumber = nationalNumber.substring(ccIndex);
      }
    } catch (NumberParseException e) {
      e.printStackTrace();
      nationalNumber = "";
    }
    if (TextUtils.isEmpty(nationalNumber)) {
      return "";
    }
    // Rejects a result that only repeats the input, with or without a leading trunk zero, because
    // it would give no new lookup key.
    if (number.equals(nationalNumber) || number.equals("0" + nationalNumber)) {
      return "";
    }
    return nationalNumber;
  }
  /**
   * Returns true when the call log has at least one row. It returns false for an empty log, a null
   * cursor, or any exception such as a missing permission.
   */
  public static boolean hasCallLog(final Context context) {
    Cursor cursor = null;
    boolean hasCallLog = false;
    try {
      cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
          "_id asc limit 1");
      if (cursor != null && cursor.getCount() > 0) {
        hasCallLog = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return hasCallLog;
  }
  /**
   * Builds the contact's photo subdirectory URI without checking that the contact has a photo. The
   * callers above check the photo id first.
   */
  public static String getContactPhotoUri(int contactId) {
    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    Uri res = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    return res.toString();
  }
}
