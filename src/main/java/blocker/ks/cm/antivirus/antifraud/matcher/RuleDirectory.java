/*
 * Builds the path of the private directory holding the IM rule files, ending in a slash so callers
 * append a file name directly.
 */
package blocker.ks.cm.antivirus.antifraud.matcher;

import android.content.Context;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.io.File;

public final class RuleDirectory {

    public static String getRulesDir() {
        File dir = AntiharassApplication.getContext().getApplicationContext().getDir("files", Context.MODE_PRIVATE);
        return dir.getAbsolutePath() + "/IM_rules/";
    }
}
