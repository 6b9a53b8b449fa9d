// Stands in for liblinear's Model under its obfuscated name RA.RA.RA.RD (liblinear 2.44); RA(File) = Model.load.
package RA.RA.RA;

import classifier.svm.core.SvmModel;

import de.bwaldvogel.liblinear.Model;

import java.io.File;
import java.io.IOException;

public final class RD extends SvmModel {
    private RD(Model model) {
        super(model);
    }

    public static RD RA(File file) throws IOException {
        return new RD(Model.load(file.toPath()));
    }
}
