package blocker.com.alterel.security.callblock.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Container of the number-search result and its callback. The server answers with a JSON object
 * ("DefaultTags", "ContactsTags", "CustomTags", "Location", "ResponseCode", "VendorCode",
 * "RequestId"), which SearchResponse keeps both parsed and raw.
 */
public final class QuerySearchTask {

    private QuerySearchTask() {
    }

    /**
     * Result of one number search.
     */
    public static class SearchResponse implements Parcelable {
        public List<Tag> defaultTags;
        public List<Tag> contactsTags;
        public List<Tag> customTags;
        /** Candidate tags, sent with responseCode 2. */
        public List<Tag> suggestions;
        public String location;
        public int responseCode;
        public int vendorCode;
        public String requestId;
        /** The JSON the response was built from, as text; it is what the cache stores. */
        public String rawData;
        public boolean retrySucceed;
        public String secondaryLabel;
        public List<Tag> userTags;
        public List<Tag> reportTags;
        public String name;
        public String description;
        public int source;
        public int category;
        public int status;
        public String userTag;
        public String tagData;
        public String extraInfo;
        public boolean isLocalResult;
        public JSONObject jsonObject;

        public SearchResponse() {
        }

        public SearchResponse(JSONObject json) {
            setData(json);
        }

        public final void setData(JSONObject json) {
            if (json == null) {
                return;
            }
            jsonObject = json;
            rawData = json.toString();
            defaultTags = readTags(json.optJSONArray("DefaultTags"));
            contactsTags = readTags(json.optJSONArray("ContactsTags"));
            customTags = readTags(json.optJSONArray("CustomTags"));
            suggestions = readTags(json.optJSONArray("Suggestions"));
            location = json.optString("Location", null);
            responseCode = json.optInt("ResponseCode", 0);
            vendorCode = json.optInt("VendorCode", 0);
            requestId = json.optString("RequestId", null);
            secondaryLabel = json.optString("SecondaryLabel", null);
            userTags = readTags(json.optJSONArray("UserTags"));
            reportTags = readTags(json.optJSONArray("ReportTags"));
            name = json.optString("Name", null);
            description = json.optString("Description", null);
            source = json.optInt("Source", 0);
            category = json.optInt("Category", 0);
            status = json.optInt("Status", 0);
            userTag = json.optString("UserTag", null);
            tagData = json.optString("TagData", null);
            extraInfo = json.optString("ExtraInfo", null);
            isLocalResult = json.optBoolean("IsLocalResult", false);
        }

        private static List<Tag> readTags(JSONArray array) {
            List<Tag> tags = new ArrayList<Tag>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        tags.add(new Tag(item));
                    }
                }
            }
            return tags;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the raw JSON and the retry flag travel; the reader parses the JSON again.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(rawData);
            dest.writeByte((byte) (retrySucceed ? 1 : 0));
        }

        public static final Parcelable.Creator<SearchResponse> CREATOR = new Parcelable.Creator<SearchResponse>() {
            public SearchResponse createFromParcel(Parcel in) {
                SearchResponse response = new SearchResponse();
                String raw = in.readString();
                if (raw != null) {
                    try {
                        response.setData(new JSONObject(raw));
                    } catch (JSONException e) {
                        response.rawData = raw;
                    }
                }
                response.retrySucceed = in.readByte() != 0;
                return response;
            }

            public SearchResponse[] newArray(int size) {
                return new SearchResponse[size];
            }
        };

        @Override
        public String toString() {
            return "SearchResponse [responseCode=" + responseCode + ", vendorCode=" + vendorCode
                    + ", location=" + location + ", defaultTags=" + defaultTags + "]";
        }
    }

    /**
     * Callback of a number search.
     */
    public interface ICloudSearchResponse {
        void onSearchReceived(SearchResponse response, int code);

        void onSearchError(Exception e, int code);
    }
}
