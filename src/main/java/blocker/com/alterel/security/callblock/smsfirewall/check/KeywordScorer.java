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
    private ArrayList<Keyword> keywords = null;
    private Model model;
    private ArrayList<Double> weights = null;
    private boolean unloaded = true;

    // counts non-overlapping occurrences of word in text
    private static int countOccurrences(String text, String word) {
        int fromIndex = 0;
        int count = 0;
        while (true) {
            int indexOf = text.indexOf(word, fromIndex);
            if (indexOf == -1) {
                return count;
            }
            // Resumes after the match, so "aaaa" with "aa" gives 2, not 3.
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
            if (this.keywords == null) {
                this.keywords = new ArrayList();
            }
            if (this.weights == null) {
                this.weights = new ArrayList();
            }
            loadWeights(modelFile);
            parseKeywords(AesCipher.decrypt(readFile(keywordFile)));
            // longest keywords first
            Collections.sort(this.keywords, new Comparator() {
                @Override
                public final int compare(Object obj, Object obj2) {
                    int length = ((Keyword) obj2).word.length();
                    int length2 = ((Keyword) obj).word.length();
                    return length < length2 ? -1 : length == length2 ? 0 : 1;
                }
            });
            // The model is read only once; later loads keep the first one.
            if (this.model == null) {
                this.model = Model.load(new File(modelFile));
            }
            this.unloaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        // Only sets the flag; keywords, weights and model stay in memory.
        this.unloaded = true;
    }

    public final void clear() {
        // Drops the lists so isLoaded turns false, but keeps the model and leaves the unloaded
        // flag alone.
        if (this.keywords != null) {
            this.keywords = null;
        }
        if (this.weights != null) {
            this.weights = null;
        }
    }

    private static String readFile(String path) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(new File(path)));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Lines are joined with no separator; an IOException returns whatever was read so
                // far.
                stringBuilder.append(readLine);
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
            int i = 1;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // weights start at line 7 of the model file
                if (i >= 7) {
                    double parseDouble = Double.parseDouble(readLine);
                    this.weights.add(Double.valueOf(parseDouble));
                }
                i++;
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
            for (String line : content.split("\n")) {
                // Each line is "word<TAB>index". A line without a tab throws and aborts the whole
                // load.
                String[] parts = line.split("\t");
                Keyword keyword = new Keyword();
                keyword.index = Integer.parseInt(parts[1]);
                keyword.word = parts[0];
                // The index is 1-based into weights; an index past the end throws here and aborts
                // the load.
                this.weights.get(keyword.index - 1);
                this.keywords.add(keyword);
            }
        }
    }

    // keyword counts as an L2-normalised feature vector
    public final synchronized Feature[] computeVector(String str) {
        FeatureNode[] rbArr;
        if (this.keywords == null || this.keywords.size() <= 0) {
            rbArr = null;
        } else {
            SparseArray sparseArrayCompat = new SparseArray();
            int i = 0;
            String str2 = str;
            while (i < this.keywords.size()) {
                Keyword keyword = this.keywords.get(i);
                int count = countOccurrences(str2, keyword.word);
                if (count > 0) {
                    sparseArrayCompat.put(keyword.index, Double.valueOf((double) count));
                    // Removing every occurrence stops shorter keywords contained in this one from
                    // being counted again.
                    str2 = str2.replace(keyword.word, "");
                }
                i++;
            }
            int size = sparseArrayCompat.size();
            double d = 0.0d;
            i = 0;
            while (i < size) {
                double doubleValue = ((Double) sparseArrayCompat.valueAt(i)).doubleValue();
                if (doubleValue != 0.0d) {
                    d += doubleValue * doubleValue;
                }
                i++;
            }
            rbArr = new FeatureNode[size];
            d = Math.sqrt(d);
            // Every stored count is positive, so d is zero only when size is zero.
            if (d != 0.0d) {
                for (int j = 0; j < size; j++) {
                    int keyAt = sparseArrayCompat.keyAt(j);
                    // Rounded to 12 decimals. Locale.US keeps '.' as the separator, so parseDouble
                    // accepts the text.
                    rbArr[j] = new FeatureNode(keyAt, Double.parseDouble(String.format(Locale.US, "%.12f", Double.valueOf(((Double) sparseArrayCompat.get(keyAt)).doubleValue() / d))));
                }
            }
        }
        return rbArr;
    }

    public final boolean isLoaded() {
        // Only checks that the lists exist, not that load succeeded; this is separate from
        // isUnloaded.
        return (this.keywords == null || this.weights == null) ? false : true;
    }

    public final Model getModel() {
        if (this.model == null) {
            // If the read fails, the model stays null and the next call tries again.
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
