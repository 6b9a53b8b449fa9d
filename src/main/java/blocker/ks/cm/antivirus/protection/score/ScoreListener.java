/*
 * Notified by ScoreManager after every calculateScore run, with the caller's request code.
 */
package blocker.ks.cm.antivirus.protection.score;

public interface ScoreListener {
    void onScoreFinished(int requestCode);
}
