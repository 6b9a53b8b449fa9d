// Stands in for the classifier library's model type: a liblinear 2.44 model (de.bwaldvogel.liblinear.Model).
package classifier.svm.core;

import de.bwaldvogel.liblinear.Model;

public class SvmModel {
    final Model model;

    protected SvmModel(Model model) {
        this.model = model;
    }
}
