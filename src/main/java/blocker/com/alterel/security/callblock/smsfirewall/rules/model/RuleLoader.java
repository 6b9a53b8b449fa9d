/*
 * Base for the rule loaders. It holds the loaded groups, a dirty flag that starts true so the
 * first check calls for a load, and one RuleParser for subclasses to use; readFile supplies the
 * raw file text.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public abstract class RuleLoader {

    protected static final String TAG = RuleLoader.class.getName();

    protected ArrayList<RuleGroup> rules;

    protected boolean dirty = true;

    protected RuleParser parser = new RuleParser();

    public final ArrayList<RuleGroup> getRules() {
        return rules;
    }

    public final boolean hasRules() {
        return rules != null && rules.size() > 0;
    }

    public final void markDirty() {
        this.dirty = true;
    }

    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Joins lines with no separator between them. When the file is missing or reading fails, it
     * returns an empty string or whatever was read before the error.
     */
    protected static String readFile(final String path) {
        StringBuilder strBuilder = new StringBuilder();

        final File file = new File(path);
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(file));

            String line;
            while ((line = br.readLine()) != null)
                strBuilder.append(line);

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strBuilder.toString();
    }

}
