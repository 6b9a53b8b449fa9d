package blocker.com.alterel.security.callblock.data;

import android.net.Uri;

class TagManager$UserTags {

    public static String userTagsTable = "user_tags";

    public static String userMatcherNumberColumn = "matcher_number";

    public static String tagColumn = "tag";

    /**
     * Resolves to contentUri followed by "/user_tags". matcher_number holds the number without
     * '+', and tag holds Tag JSON.
     */
    public static Uri userTagsUri = Uri.withAppendedPath(TagManager.contentUri,
            userTagsTable);

}
