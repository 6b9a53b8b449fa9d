// Stands in for liblinear's FeatureNode under its obfuscated name RA.RA.RA.RB (liblinear 2.44).
package RA.RA.RA;

import de.bwaldvogel.liblinear.FeatureNode;

public class RB extends FeatureNode implements RA_2 {
    public RB(int index, double value) {
        super(index, value);
    }
}
