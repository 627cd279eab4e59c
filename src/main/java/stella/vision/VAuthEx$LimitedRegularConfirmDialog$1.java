package stella.vision;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class VAuthEx$LimitedRegularConfirmDialog$1 extends FileFilter {

    final VAuthEx.LimitedRegularConfirmDialog owner;

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String s = f.getName();
        int j = s.lastIndexOf('.');
        // Only the text after the last dot is tested, so "a.b.vaf" matches but "x.vaf.bak" does
        // not.
        if (j > 0 && s.substring(j).equalsIgnoreCase(".VAF"))
            return true;
        else
            return false;
    }

    /**
     * The chooser shows this text as the filter name, and it matches what the other licence file
     * pickers show.
     */
    public String getDescription() {
        return "AUTHORIZATION.VAF";
    }

    VAuthEx$LimitedRegularConfirmDialog$1(VAuthEx.LimitedRegularConfirmDialog limitedregularconfirmdialog) {
        owner = limitedregularconfirmdialog;
        super();
    }
}
