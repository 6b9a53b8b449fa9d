/*
 * Builds a string key from a phone number and an optional name.
 */
package blocker.ks.cm.antivirus.antiharass.key;

import android.text.TextUtils;

public final class CompoundKey {
  private String phoneNumber = "";
  private String markText = "";

  public CompoundKey(String number, String name) {
    this.phoneNumber = number;
    this.markText = name == null ? "" : name;
  }

  /**
   * An empty or null name gives the number alone; ("5551234", "spam") gives 5551234-spam.
   */
  public final String combinedKey() {
    if (TextUtils.isEmpty(this.markText)) {
      return this.phoneNumber;
    }
    return this.phoneNumber + "-" + this.markText;
  }
}
