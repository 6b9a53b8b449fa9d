/*
 * load reads the model file twice, once as plain text for the weight list and once through
 * liblinear for the Model. It then decrypts the keyword file into word and index pairs and sorts
 * them longest first. computeVector scans message text against that sorted list, counting each
 * keyword and cutting its matches out before shorter keywords are tried, and scales the counts to
 * unit length. The class itself never applies the weights or the Model to a vector; getModel hands
 * the Model out, loading it from the default model path if load never did. computeVector is
 * synchronized, but load, reset and clear are not.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

import android.util.SparseArray;

import blocker.com.alterel.security.callblock.smsfirewall.util2.AesCipher;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;

import de.bwaldvogel.liblinear.Feature;
import de.bwaldvogel.liblinear.FeatureNode;
import de.bwaldvogel.liblinear.Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Loads an encrypted keyword list and weights, and turns message text into a normalised sparse
 * keyword vector for the liblinear Model.
 */
public final class KeywordScorer {
    /**
     * Sorted by descending word length after load; computeVector relies on this order so a long
     * keyword is consumed before any shorter keyword inside it.
     */
    private ArrayList<Keyword> keywords = null;
    private Model model;
    /**
     * One entry per model-file line from the seventh on; entry i belongs to keyword index i+1.
     */
    private ArrayList<Double> weights = null;
    /**
     * Cleared only at the end of a load that threw nothing; reset sets it again without touching
     * the lists or the Model.
     */
    private boolean unloaded = true;

    // counts non-overlapping occurrences of word in text
    private static int countOccurrences(String text, String word) {
        // Scanning resumes after each match, so overlaps are not counted: "aa" in "aaaa" gives 2,
        // not 3.
        int fromIndex = 0;
        int count = 0;
        while (true) {
            int indexOf = text.indexOf(word, fromIndex);
            if (indexOf == -1) {
                return count;
            }
            fromIndex = indexOf + word.length();
            count++;
        }
    }

    /**
     * keywordFile is the encrypted keyword file; modelFile is the model file, read for both the
     * weights and the Model. Weights must load first, because parseKeywords adds nothing while weights is
     * empty. Any exception leaves unloaded true, with the lists possibly half filled.
     */
    public final void load(String keywordFile, String modelFile) {
        try {
            // The lists are created but never emptied here, so a second load without clear appends
            // the same entries again.
            if (this.keywords == null) {
                this.keywords = new ArrayList();
            }
            if (this.weights == null) {
                this.weights = new ArrayList();
            }
            loadWeights(modelFile);
            // readFile joins lines without separators, so the newlines parseKeywords splits on
            // must come from the decrypted text.
            parseKeywords(AesCipher.decrypt(readFile(keywordFile)));
            // longest keywords first
            Collections.sort(this.keywords, new Comparator() {
                @Override
                public final int compare(Object lhs, Object rhs) {
                    int rhsLength = ((Keyword) rhs).word.length();
                    int lhsLength = ((Keyword) lhs).word.length();
                    // Negative when lhs is longer, giving descending length; Collections.sort is
                    // stable, so equal lengths keep file order.
                    return rhsLength < lhsLength ? -1 : rhsLength == lhsLength ? 0 : 1;
                }
            });
            // An existing Model is kept, so a later load only refreshes the lists.
            if (this.model == null) {
                this.model = Model.load(new File(modelFile));
            }
            // Reached only when nothing above threw, including parse errors raised from
            // parseKeywords.
            this.unloaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the scorer unloaded without freeing anything; the keywords and the Model stay usable
     * by computeVector.
     */
    public final void reset() {
        this.unloaded = true;
    }

    /**
     * Drops both lists so computeVector returns null and isLoaded returns false; the Model and the
     * unloaded flag are untouched.
     */
    public final void clear() {
        if (this.keywords != null) {
            this.keywords = null;
        }
        if (this.weights != null) {
            this.weights = null;
        }
    }

    /**
     * Returns whatever was read before an IOException, or an empty string if the file could not be
     * opened.
     */
    private static String readFile(String path) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(new File(path)));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    private void loadWeights(String path) {
        File file = new File(path);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            int lineNumber = 1;
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // weights start at line 7 of the model file
                if (lineNumber >= 7) {
                    // A non-numeric line throws and ends the read; weights added so far stay, and
                    // the exception is caught here so load carries on.
                    double weight = Double.parseDouble(line);
                    this.weights.add(Double.valueOf(weight));
                }
                lineNumber++;
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void parseKeywords(String content) {
        if (this.weights != null && this.weights.size() > 0) {
            // Each line is expected as word, tab, index; a line without a tab or with a
            // non-integer index throws into load's catch, keeping the keywords parsed so far.
            for (String line : content.split("\n")) {
                String[] parts = line.split("\t");
                Keyword keyword = new Keyword();
                keyword.index = Integer.parseInt(parts[1]);
                keyword.word = parts[0];
                // This lookup throws unless the index lies in 1..weights.size(), which stops
                // parsing and leaves unloaded true.
                this.weights.get(keyword.index - 1);
                this.keywords.add(keyword);
            }
        }
    }

    // keyword counts as an L2-normalised feature vector
    public final synchronized Feature[] computeVector(String text) {
        FeatureNode[] vector;
        // Null means nothing is loaded; an empty array means keywords exist but none matched.
        if (this.keywords == null || this.keywords.size() <= 0) {
            vector = null;
        } else {
            SparseArray counts = new SparseArray();
            int i = 0;
            String remaining = text;
            while (i < this.keywords.size()) {
                Keyword keyword = this.keywords.get(i);
                // Example: with keywords "free gift" then "gift" on "free gift gift", the first
                // counts 1 and leaves " gift", then the second counts 1, so the inner word is not
                // counted twice.
                int count = countOccurrences(remaining, keyword.word);
                if (count > 0) {
                    // SparseArray keeps keys sorted, so the vector comes out in ascending index
                    // order as liblinear expects; if two matching keywords share an index, the
                    // later, shorter one's count remains.
                    counts.put(keyword.index, Double.valueOf((double) count));
                    remaining = remaining.replace(keyword.word, "");
                }
                i++;
            }
            int size = counts.size();
            double norm = 0.0d;
            i = 0;
            while (i < size) {
                double value = ((Double) counts.valueAt(i)).doubleValue();
                if (value != 0.0d) {
                    norm += value * value;
                }
                i++;
            }
            vector = new FeatureNode[size];
            // Example: counts 3 and 4 give a norm of 5 and values 0.6 and 0.8.
            norm = Math.sqrt(norm);
            // Every stored count is positive, so norm is zero only when size is zero.
            if (norm != 0.0d) {
                for (int j = 0; j < size; j++) {
                    int keywordIndex = counts.keyAt(j);
                    // Rounded to twelve decimals through Locale.US formatting, so the decimal
                    // point is a dot that parseDouble accepts.
                    vector[j] = new FeatureNode(keywordIndex, Double.parseDouble(String.format(Locale.US, "%.12f", Double.valueOf(((Double) counts.get(keywordIndex)).doubleValue() / norm))));
                }
            }
        }
        return vector;
    }

    public final boolean isLoaded() {
        // Depends only on the lists existing, which load creates before anything can fail, so this
        // can be true while isUnloaded is also true.
        return (this.keywords == null || this.weights == null) ? false : true;
    }

    public final Model getModel() {
        // Falls back to the path from RuleFileManager when load has not set a Model; on
        // IOException it returns null and retries on the next call.
        if (this.model == null) {
            try {
                this.model = Model.load(new File(RuleFileManager.getTmsModelPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this.model;
    }

    public final boolean isUnloaded() {
        return this.unloaded;
    }
}
