/*
 * Single callback RollTextView runs when its translation animation finishes.
 */
package blocker.ks.cm.antivirus.view;

interface EndCallback {
  void onComplete();
}
