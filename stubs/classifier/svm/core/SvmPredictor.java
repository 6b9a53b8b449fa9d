// Stands in for the classifier library's predictor: hands on to liblinear 2.44 Linear.predict (returns the label, +1/-1).
package classifier.svm.core;

import de.bwaldvogel.liblinear.Linear;

public final class SvmPredictor {
    public static double predict(SvmModel model, SvmNode[] x) {
        return Linear.predict(model.model, x);
    }
}
