package stella.vision;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class VAuthEx$ViewerLicenceUpdateMenuItem$1 extends FileFilter {

    final VAuthEx.ViewerLicenceUpdateMenuItem owner;

    public boolean accept(File f) {
        // Accepts only the exact name VIEWER.MNU in any case, plus folders so the user can browse.
        if (f.isDirectory() || f.getName().toUpperCase().equals("VIEWER.MNU"))
            return true;
        else
            return false;
    }

    public String getDescription() {
        return "VIEWER.MNU";
    }

    VAuthEx$ViewerLicenceUpdateMenuItem$1(VAuthEx.ViewerLicenceUpdateMenuItem viewerlicenceupdatemenuitem) {
        owner = viewerlicenceupdatemenuitem;
        super();
    }
}
