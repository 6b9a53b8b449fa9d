// Stands in for liblinear's Feature under its obfuscated name RA.RA.RA.RA_2 (liblinear 2.44).
package RA.RA.RA;

import classifier.svm.core.SvmNode;

public interface RA_2 extends SvmNode {
}
