package blocker.com.alterel.security.callblock.cloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagList {

    /** A list of available tags in the default set */
    public List<Tag> tags;

    /** Parses the tag list from the server response */
    public TagList(JSONObject json) {
        // With a null response, tags stays null rather than empty.
        if (json == null) return;
        try {
            json.toString();
            json.getString("Locale");
            JSONArray array = json.getJSONArray("Tags");
            // The list is created before the loop, so a bad element partway through keeps only the
            // tags parsed before it.
            tags = new ArrayList<Tag>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                Tag tag = new Tag(array.getJSONObject(i));
                tags.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
