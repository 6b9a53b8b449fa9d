/*
 * Template for a background config refresh. start hands one job to the shared default executor,
 * and that job downloads text from getUrl, checks it with isValidResponse and passes it to
 * parseConfig only if the check succeeds.
 */
package blocker.ks.cm.antivirus.antiharass.libupdate;

import blocker.com.alterel.security.executor.AppExecutors;

public abstract class ConfigUpdateTask<T> {
    public abstract String getUrl();

    public abstract String downloadConfig(String str);

    public abstract boolean isValidResponse(String str);

    public abstract void parseConfig(String str);

    /**
     * Returns at once; all four hooks run on the executor's thread, in the order URL, download,
     * validate, parse.
     */
    public final void start() {
        AppExecutors.getDefaultExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                String configJson = downloadConfig(getUrl());
                if (isValidResponse(configJson)) {
                    parseConfig(configJson);
                }
            }
        });
    }
}
