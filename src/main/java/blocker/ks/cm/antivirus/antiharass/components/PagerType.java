/*
 * Maps codes 0, 1 and 2 to the rubbish SMS, call history and blacklist pages. fromCode scans every
 * value and returns null for any other code.
 */
package blocker.ks.cm.antivirus.antiharass.components;

public enum PagerType
{
    RUBBISH_SMS(0), CALL_HISTORY(1), BLACK_LIST(2);
    private int code = 0;

    private PagerType(int code)
    {
      this.code = code;
    }
    
    public static PagerType fromCode(int code)
    {
      for (PagerType pageType : values())
      {
        if (code == pageType.code) {
          return pageType;
        }
      }
      return null;
    }
}
