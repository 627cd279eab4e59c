// Stand-in for the maker's licence check, which verifies a licence file (AUTHORIZATION.VAF,
// VIEWER.MNU) and grants the registration it holds. That check can't be had here, so, as a
// licence server's stand-in must, this one refuses every file and leaves the registration alone.
package stella.vision;

import java.io.File;

class Authorization {

    static boolean apply(File licence, VAuthEx.REG reg) {
        return false;
    }
}
