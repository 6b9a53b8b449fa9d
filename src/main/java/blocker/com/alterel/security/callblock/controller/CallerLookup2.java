/*
 * Resolves a phone number to caller details from the device contacts, the contacts stored on the
 * SIM card, offline name and location data, and optional text mapping files. queryCallerInfo and
 * queryCallerName try contacts provider lookups first and then fall back to the SIM contact cache.
 * loadSimContacts fills that cache once and keeps it in a static map shared by both methods.
 * getCallerInfo uses only offline data and retries without the area code, which stripAreaCode
 * removes. The map methods replace a number using a whitespace-separated file in the public
 * Downloads folder and return the input unchanged when no mapping applies.
 */
package blocker.com.alterel.security.callblock.controller;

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
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.config.CallerNameResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class CallerLookup2 {
    /**
     * Cursors are read by column position, so this order matters: 0 is the contact id, 1 the
     * display name, 2 the stored number and 4 the photo id. Reordering it breaks every getInt and
     * getString index below.
     */
    private static String[] projection = new String[]{"_id", "display_name", "number", "label", "photo_id"};

    /**
     * Returns a random replacement for number from number_map.txt, or number itself when the file
     * or key is absent.
     */
    public static String mapNumber(String number) {
        return CallerLookup2.readMappingFile("number_map.txt", number);
    }

    /**
     * Same as mapNumber but reads province_map.txt.
     */
    public static String mapProvince(String number) {
        return CallerLookup2.readMappingFile("province_map.txt", number);
    }

    /**
     * Same as mapNumber but reads ip_map.txt.
     */
    public static String mapIp(String number) {
        return CallerLookup2.readMappingFile("ip_map.txt", number);
    }

    /**
     * Tries three sources in order and stops at the first hit: contacts filtered by the parsed
     * national number and checked with libphonenumber, contacts filtered by the raw string, then
     * the SIM cache. With no hit the name stays the input number. If the number parses in neither
     * region, the NumberParseException skips all three sources.
     */
    public static CallerInfo queryCallerInfo(Context context, String number) {
        Cursor cursor = null;
        String contactName = number;
        String photoUri = "";
        boolean isContact = false;
        Uri rawContactUri = null;
        PhoneNumberUtil helper = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber phoneNumber;
            try {
                // Region "ZZ" means unknown, so a number starting with + is read from its own
                // country code, while any other number takes the current country as its default
                // region.
                phoneNumber = helper.parse(number, number.startsWith("+") ? "ZZ" : CallerLocationUtil.getCurrentCountryCode());
            } catch (Exception e) {
                // A failure in this retry is not caught locally, so it goes to the outer
                // NumberParseException handler and no lookup is made.
                phoneNumber = helper.parse(number, number.startsWith("+") ? "ZZ" : CallerLocationUtil.getSimCountryCode());
            }

            // Searching by national number alone finds contacts stored with or without a country
            // prefix; each row is then checked with isNumberMatch so loose filter hits are
            // rejected.
            rawContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(String.valueOf(phoneNumber.getNationalNumber())));
            try {
                cursor = context.getContentResolver().query(rawContactUri, projection, null, null, null);
                PhoneNumber cursorPhoneNumber;
                while (cursor.moveToNext()) {
                    String cursorNumber = cursor.getString(2);
                    if (cursorNumber != null) {
                        try {
                            // Stored numbers are parsed the same way as the incoming one, with the
                            // region upper-cased. A row that parses in neither region is skipped
                            // and does not end the scan.
                            cursorPhoneNumber = helper.parse(cursorNumber, cursorNumber.startsWith("+") ? "ZZ" : CallerLocationUtil.getCurrentCountryCode().toUpperCase());
                        } catch (Exception e) {
                            try {
                                cursorPhoneNumber = helper.parse(cursorNumber, cursorNumber.startsWith("+") ? "ZZ" : CallerLocationUtil.getSimCountryCode().toUpperCase());
                            } catch (Exception simParseError) {
                                continue;
                            }
                        }

                        // Any result other than NO_MATCH or NOT_A_NUMBER counts as a hit. For
                        // example, "+12025550123" and a stored "202-555-0123" parsed with region
                        // US share country code 1 and national number 2025550123, so they match.
                        MatchType compResult = helper.isNumberMatch(phoneNumber, cursorPhoneNumber);
                        if (compResult != MatchType.NO_MATCH && compResult != MatchType.NOT_A_NUMBER) {
                            isContact = true;
                            int contactId = cursor.getInt(0);
                            contactName = cursor.getString(1);
                            // A positive photo_id means the contact has a photo, and only then is
                            // a photo URI built from the contact id.
                            if (cursor.getInt(4) > 0) {
                                photoUri = getContactPhotoUri(contactId);
                            }
                            // The first matching row wins, so later rows are never examined.
                            break;
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Fall back to a lookup by the number exactly as given
            if (!isContact) {
                // This query uses the number unchanged and accepts the first row it returns
                // without any match check.
                rawContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number));
                try {
                    cursor = context.getContentResolver().query(rawContactUri, projection, null, null, null);
                    if (cursor.moveToNext()) {
                        isContact = true;
                        int contactId = cursor.getInt(0);
                        contactName = cursor.getString(1);
                        if (cursor.getInt(4) > 0) {
                            photoUri = getContactPhotoUri(contactId);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // Fall back to the contacts stored on the SIM card
            if (!isContact) {
                // The cache is keyed by the exact stored string, so "+12025550123" does not find a
                // SIM entry saved as "2025550123".
                loadSimContacts(context);
                if (adnCache.containsKey(number)) {
                    isContact = true;
                    contactName = adnCache.get(number);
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
        }

        CallerInfo info = CallerInfo.builder().setNumber(number).setName(contactName).build();
        // location is always empty here, whether or not a contact was found.
        info.location = "";
        if (isContact) {
            info.isKnownContact = true;
            // The photo URI goes into the carrier field, and it stays empty for a contact without
            // a photo.
            info.carrier = photoUri;
        }
        return info;
    }

    /**
     * Looks up a name without parsing the number. It first wants a row whose stored number equals
     * number exactly, then takes the first row of the same filter query, then checks the SIM
     * cache. The name is an empty string when nothing is found.
     */
    public static CallerInfo queryCallerName(Context context, String number) {
        boolean contactFound = false;
        Cursor cursor = null;
        String contactName = "";
        try {
            Uri rawContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            cursor = context.getContentResolver().query(rawContactUri, projection, null, null, null);
            while (cursor != null) {
                if (!cursor.moveToNext()) {
                    break;
                }
                // This is a plain string comparison, so a stored "202-555-0123" does not equal
                // "2025550123" and the loop goes on.
                if (number.equals(cursor.getString(2))) {
                    contactName = cursor.getString(1);
                    contactFound = true;
                    break;
                }
            }
            // This cursor is closed before the variable is reassigned, and the finally block
            // closes whichever cursor is current at the end.
            if (cursor != null) {
                cursor.close();
            }
            if (!contactFound) {
                rawContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number));
                cursor = context.getContentResolver().query(rawContactUri, projection, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    contactFound = true;
                    contactName = cursor.getString(1);
                }
            }

            if (!contactFound) {
                loadSimContacts(context);
                if (adnCache.containsKey(number)) {
                    contactFound = true;
                    contactName = adnCache.get(number);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        CallerInfo info = CallerInfo.builder().setNumber(number).setName(contactName).build();
        if (contactFound) {
            info.isKnownContact = true;
        }
        return info;
    }

    /**
     * Maps each SIM number string to its name and is shared by both lookups. Only loadSimContacts
     * writes it and nothing clears it, so once filled it keeps its first contents for the life of
     * the process.
     */
    private static HashMap<String, String> adnCache;

    /**
     * Reads the SIM contacts through the icc/adn content URI, but only while the cache is empty.
     * An empty SIM or a failed query leaves the cache empty, so the next call queries again. Blank
     * numbers are skipped, and a repeated number keeps the last name read.
     */
    public static void loadSimContacts(Context context) {
        Cursor cursor = null;
        if (adnCache == null) {
            adnCache = new HashMap<>();
        }
        if (adnCache.size() <= 0) {
            try {
                cursor = context.getContentResolver().query(Uri.parse("content://icc/adn"),
                        new String[]{"name", "number"}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(1);
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        adnCache.put(phoneNumber, cursor.getString(0));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // Rows read before a failure stay in the cache, which then counts as loaded and is
                // not read again.
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    cursor.close();
                }
                // Only throwables that are not Exceptions reach this branch, and they are rethrown
                // after the cursor is closed.
                throw t;
            }
        }
    }

    /**
     * Builds caller info from offline data only. A name found for the number, or for the number
     * without its area code, is stored as the yellow-page name. Otherwise a location, or a display
     * name chosen by CallerNameResolver, only sets isOfflineData.
     */
    public static CallerInfo getCallerInfo(String query) {
        String location = null;
        CallerInfo info = CallerInfo.builder().setNumber(query).build();
        String name = CallerLocationUtil.lookupCallerName(info);
        if (TextUtils.isEmpty(name)) {
            // Retry with the number stripped of its area code
            String strippedNumber = stripAreaCode(query);
            // stripAreaCode returns "" when it has nothing different to offer, so the second
            // lookup is skipped.
            if (!TextUtils.isEmpty(strippedNumber)) {
                if (strippedNumber == null) {
                    name = null;
                } else {
                    name = CallerLocationUtil.lookupCallerName(CallerInfo.builder().setNumber(strippedNumber).build());
                }
            }
        }
        if (!TextUtils.isEmpty(name)) {
            info.yellowPageName = name;
            // A name found in offline data also marks the caller as spam-flagged.
            info.isSpamFlagged = true;
            info.isOfflineData = true;
        } else {
            String region = CallerLocationUtil.lookupLocation(info);
            // The home country alone is not shown as a location
            if (!"\u4e2d\u56fd".equals(region)) {
                location = region;
            }
            if (!TextUtils.isEmpty(location)) {
                info.location = location;
                info.isOfflineData = true;
            } else if (!TextUtils.isEmpty(CallerNameResolver.pickDisplayName(info))) {
                info.isOfflineData = true;
            }
        }
        return info;
    }

    /**
     * Returns the national significant number without its geographic area code. It returns "" for
     * empty or unparsable input, and also when the result would only repeat the input.
     */
    private static String stripAreaCode(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String phoneNumber = "";
        int areaCodeLength = 0;
        try {
            PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
            // Only NumberParseException is caught here; other exceptions from parsing or substring
            // reach the caller.
            PhoneNumber parsedNumber = numberUtil.parse(number, CallerLocationUtil.getCurrentCountryCode().toUpperCase());
            phoneNumber = numberUtil.getNationalSignificantNumber(parsedNumber);
            areaCodeLength = numberUtil.getLengthOfGeographicalAreaCode(parsedNumber);
            // The area code length is 0 for numbers with no geographic area code, and then the
            // whole national significant number is kept.
            if (areaCodeLength > 0) {
                // Drops the leading area code digits from the national significant number, e.g.
                // length 2 turns "1012345678" into "12345678".
                phoneNumber = phoneNumber.substring(areaCodeLength);
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
            phoneNumber = "";
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        } else if (number.equals(phoneNumber) || number.equals("0" + phoneNumber)) {
            return "";
        }
        return phoneNumber;
    }

    /**
     * Reports whether the call log has at least one entry. The sort string appends "limit 1", so
     * at most one row is fetched. Any Exception, such as a SecurityException when call log access
     * is not granted, gives false.
     */
    public static boolean hasCallLog(Context context) {
        Cursor cursor = null;
        boolean hasEntries = false;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "_id asc limit 1");
            if (cursor != null && cursor.getCount() > 0) {
                hasEntries = true;
            }
            if (cursor == null) {
                return hasEntries;
            }
            try {
                // A failure while closing is logged and does not change the result.
                cursor.close();
                return hasEntries;
            } catch (Exception e) {
                e.printStackTrace();
                return hasEntries;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null) {
                return false;
            }
            try {
                cursor.close();
                return false;
            } catch (Exception closeError) {
                closeError.printStackTrace();
                return false;
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
            throw t;
        }
    }

    /**
     * Builds the contact's photo URI by appending the id and then the photo segment to the
     * contacts URI.
     */
    private static String getContactPhotoUri(int contactId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), "photo").toString();
    }

    /**
     * Parses the whole file on every call, with no caching. Each line made of exactly two
     * whitespace-separated tokens maps a key to a value, and repeated keys collect several values.
     * For example, the lines "100 200" and "100 300" map "100" to [200, 300].
     */
    private static String readMappingFile(String fileName, String number) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (!file.exists()) {
            return number;
        }
        HashMap<String, List<String>> data = new HashMap<>();
        BufferedReader reader = null;
        try {
            // The reader uses the platform default charset.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Leading whitespace produces an empty first token, so " 100 200" splits into
                // three parts and that line is ignored.
                String[] parts = line.split("\\s+");
                if (parts.length == 2) {
                    String key = parts[0];
                    String value = parts[1];
                    List<String> values = data.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                    }
                    values.add(value);
                    data.put(key, values);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (Throwable t) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw t;
        }
        // Lines read before a failure are still used
        if (data.containsKey(number)) {
            List<String> values = data.get(number);
            if (!values.isEmpty()) {
                // A new Random is made on every call, so a key with several values may return a
                // different one each time.
                return values.get(new Random().nextInt(values.size()));
            }
        }
        return number;
    }
}
