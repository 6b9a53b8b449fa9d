// Stands in for the classifier library's sparse vector element: liblinear 2.44's Feature.
package classifier.svm.core;

import de.bwaldvogel.liblinear.Feature;

public interface SvmNode extends Feature {
}
