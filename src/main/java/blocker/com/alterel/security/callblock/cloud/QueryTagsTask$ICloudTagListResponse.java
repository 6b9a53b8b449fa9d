package blocker.com.alterel.security.callblock.cloud;

public interface QueryTagsTask$ICloudTagListResponse {
    void onTagsReceived(QueryTagsTask$TagResponse response);

    void onTagsError(Exception e, int code);
}
