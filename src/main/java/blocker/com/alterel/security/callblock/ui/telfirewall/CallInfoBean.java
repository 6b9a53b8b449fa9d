/*
 * Holds one caller's number, name, location, tags and cloud search response for display. setAll
 * replaces all of them at once, and the string getters turn null into the empty string, so
 * PhoneNumberHelper can test the text without null checks.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.Tag;

public final class CallInfoBean {
    private String number = "";
    private String name = "";
    private String location = "";
    /**
     * Reading this public field directly gives null where getTagName would give the empty string.
     */
    public String tagName = "";
    private String localTag = "";
    private QuerySearchTask.SearchResponse searchResponse = null;

    /**
     * Starts at 1 and changes only through setNumberType.
     */
    private int numberType = 1;

    public final void setAll(String number, String name, String location,
            String tagName, String localTag,
            QuerySearchTask.SearchResponse searchResponse)
    {
        this.number = number;
        this.name = name;
        this.location = location;
        this.tagName = tagName;
        this.localTag = localTag;
        this.searchResponse = searchResponse;
    }

    public final String getLocalTag() {
        return null == localTag ? "" : localTag;
    }

    public final String getTagName() {
        return null == tagName ? "" : tagName;
    }

    public final String getNumber() {
        return null == number ? "" : number;
    }

    public final String getName() {
        return null == name ? "" : name;
    }

    public final String getLocation() {
        return null == location ? "" : location;
    }

    /**
     * Returns the vote count of the first default tag when it is positive. A missing response, an
     * empty list, a null first tag or a vote of zero or less gives 0. With votes 12 then 40, the
     * result is 12.
     */
    public final int getTagCount() {
        if (searchResponse != null && searchResponse.defaultTags != null
                && searchResponse.defaultTags.size() > 0) {
            Tag tag = searchResponse.defaultTags.get(0);
            if (tag != null && tag.vote > 0) {
                return tag.vote;
            }
        }

        return 0;
    }

    public final void setNumberType(int type)
    {
        numberType = type;
    }

    public final int getNumberType()
    {
        return numberType;
    }
}
