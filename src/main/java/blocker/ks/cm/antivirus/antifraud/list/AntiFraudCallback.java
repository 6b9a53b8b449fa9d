/*
 * Receives the progress of a record load: start, then an optional error, then completion with the
 * loaded list.
 */
package blocker.ks.cm.antivirus.antifraud.list;

import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;

import java.util.List;

public interface AntiFraudCallback {

	public void onStart();

	public void onError();

	public void onComplete(List<AntiFraudInfo> infos);
}
