package stella.vision;

import java.io.File;

import javax.swing.filechooser.FileFilter;

  class VAuthEx$TrialConfirmDialog$1 extends FileFilter {

     final VAuthEx.TrialConfirmDialog owner;

     public boolean accept(File file)
     {
         // Directories are always accepted so the user can move through folders.
         if(file.isDirectory())
         {
             return true;
         } else
         {
             String s = file.getName();
             int j = s.lastIndexOf('.');
             // Needs a dot after the first character and a case-insensitive ".VAF" ending. A name
             // with no dot gives -1 and is rejected.
             if(j > 0 && s.substring(j).equalsIgnoreCase(".VAF"))
                 return true;
         }
         return false;
     }

     public String getDescription()
     {
         return "AUTHORIZATION.VAF";
     }

    VAuthEx$TrialConfirmDialog$1(VAuthEx.TrialConfirmDialog trialconfirmdialog) {

      owner = trialconfirmdialog;
        super();
    }
}
