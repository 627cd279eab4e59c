package stella.vision;

import java.io.File;

import javax.swing.filechooser.FileFilter;

  class VAuthEx$UnApprovedDialog$2 extends FileFilter {

     final VAuthEx.UnApprovedDialog owner;

     public boolean accept(File file)
     {
         if(file.isDirectory())
         {
             return true;
         } else
         {
             String s = file.getName();
             int j = s.lastIndexOf('.');
             // Same ".VAF" rule as the other licence pickers. A name that starts with the dot is
             // rejected, because j must be above 0.
             if(j > 0 && s.substring(j).equalsIgnoreCase(".VAF"))
                 return true;
         }
         return false;
     }

     public String getDescription()
     {
         return "AUTHORIZATION.VAF";
     }

    VAuthEx$UnApprovedDialog$2(VAuthEx.UnApprovedDialog unapproveddialog) {

      owner = unapproveddialog;
        super();
    }
}
