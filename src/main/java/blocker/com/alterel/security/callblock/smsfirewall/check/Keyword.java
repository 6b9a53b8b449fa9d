/*
 * Pairs one keyword string with its one-based feature index in the model.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

final class Keyword {
    public int index;
    public String word;

    Keyword() {
    }
}
