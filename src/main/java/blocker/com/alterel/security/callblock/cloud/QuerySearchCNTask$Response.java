package blocker.com.alterel.security.callblock.cloud;

class QuerySearchCNTask$Response {
    public int code = 0;
    public String body;
}
