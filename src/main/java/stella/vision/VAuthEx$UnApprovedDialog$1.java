package stella.vision;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import stella.gui.JSGuiTools;
import stella.gui.JSMessageDialog;

  class VAuthEx$UnApprovedDialog$1 extends KeyAdapter
     {

         final VAuthEx.UnApprovedDialog owner;
         private final VAuthEx.REG reg;

         public void keyTyped(KeyEvent keyevent)
         {
             int i = keyevent.getModifiers();
             int j = keyevent.getKeyChar();
             // Only Alt-held characters move the sequence on. Any other key resets it to the
             // start.
             if(JSGuiTools.isAlt(i))
             {
               // sepc indexes sep, so sep needs at least 9 entries or this lookup runs past the
               // end.
               if(j == owner.sep[owner.sepc])
               {

                 owner.sepc++;

                 // After nine matching characters in a row, run_mode becomes -1 and is saved. A
                 // message is shown, then the process exits.
                 if(owner.sepc == 9)
                 {
                     owner.reg.run_mode = -1;
                     reg.save();
                     JSMessageDialog.informationOK(null, null, 69, new Object[0]);
                     System.exit(0);
                 }
               }
               else
               {
                 // A wrong Alt character drops all progress, and the sequence starts again from
                 // the beginning.
                 owner.sepc = 0;
               }

             } else
             {
               owner.sepc = 0;
             }
         }

    VAuthEx$UnApprovedDialog$1(VAuthEx.UnApprovedDialog unapproveddialog, VAuthEx.REG reg) {
      owner = unapproveddialog;
        this.reg = reg;
        super();
    }
     }
