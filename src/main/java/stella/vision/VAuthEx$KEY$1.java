package stella.vision;

import stella.gui.JSMessageDialog;
import stella.util.ThreadEx;

class VAuthEx$KEY$1 extends Thread {
     final VAuthEx.KEY owner;

     public void run()
     {
       // Acts only when the key file's modification time differs from the recorded keytime.
       if(owner.fkey.lastModified() != owner.keytime)
       {
         // The short pause comes before the timestamp is restored.
         ThreadEx.sleeping(10L);
         // Puts the file's date back to keytime, so later checks see the recorded value again.
         owner.fkey.setLastModified(owner.keytime);
         // The error dialog is shown only when isStellaUse is true; the date is reset either way.
         if(Vision.isStellaUse())
           JSMessageDialog.errorOK(null, null, 0, new Object[] {
               "jv.key\u66F4\u65B0\u6642\u306B\u7570\u5E38\u767A\u751F\u3002\u30D5\u30C3\u30AF\u30B9\u30EC\u30C3\u30C9\u3067\u88DC\u8DB3\u3057\u3001\u30D5\u30A1\u30A4\u30EB\u306E\u65E5\u4ED8\u3092\u3082\u3068\u306B\u623B\u3057\u3066\u304A\u304D\u307E\u3057\u305F\u3002"
           });
       }
     }

    VAuthEx$KEY$1(VAuthEx.KEY owner) {

      this.owner = owner;
        super();
    }
}
