package stella.vision;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class VAuthEx$LicenceUpdateDialog$1 extends FileFilter {
    final VAuthEx.LicenceUpdateDialog owner;

    public boolean accept(File f) {
        // Directories must pass so the chooser can still browse into folders.
        if (f.isDirectory())
            return true;
        String s = f.getName();
        int j = s.lastIndexOf('.');
        // j > 0 rejects names that start with the dot, so ".VAF" alone does not match. The match
        // ignores case.
        if (j > 0 && s.substring(j).equalsIgnoreCase(".VAF"))
            return true;
        else
            return false;
    }

    public String getDescription() {
        return "AUTHORIZATION.VAF";
    }

    VAuthEx$LicenceUpdateDialog$1(VAuthEx.LicenceUpdateDialog licenceupdatedialog) {
        owner = licenceupdatedialog;
        super();
    }
}
