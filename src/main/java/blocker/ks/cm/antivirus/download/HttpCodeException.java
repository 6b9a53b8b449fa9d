package blocker.ks.cm.antivirus.download;

/**
 * Thrown by UrlFetcher when the server answers with a code other than 200. httpCode is that code;
 * 304 means the file has not changed since the time the ModifiedTimeStore gave.
 */
public class HttpCodeException extends Exception {
    public final int httpCode;

    public HttpCodeException(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
    }
}
