package blocker.com.alterel.security.callblock.cloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTagsTask$TagResponse {
    public String rawJson;
    public String locale;
    public List<Tag> tags;

    public QueryTagsTask$TagResponse(JSONObject json) {
        if (json != null) {
            try {
                rawJson = json.toString();
                locale = json.getString("Locale");
                JSONArray array = json.getJSONArray("Tags");
                tags = new ArrayList<>();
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
}
