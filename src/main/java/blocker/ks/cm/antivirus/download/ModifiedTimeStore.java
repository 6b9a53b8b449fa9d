package blocker.ks.cm.antivirus.download;

/**
 * Keeps the Last-Modified time of a downloaded file, so UrlFetcher asks for it only when it has
 * changed (If-Modified-Since).
 */
public interface ModifiedTimeStore {
    long getLastModified();

    void setLastModified(long time);
}
