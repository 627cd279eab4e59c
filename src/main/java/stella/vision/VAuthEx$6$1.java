package stella.vision;

import stella.gui.JSMessageDialog;

class VAuthEx$6$1 implements Runnable {
    final VAuthEx$6 owner;

    public void run() {
        // Same steps as the usage-limit warning, but with message 230, shown when the term date
        // has passed.
        JSMessageDialog.warningOK(null, null, 230, new Object[0]);
        Vision.command().limitOver();
        Vision.input().setInputDisabled(true);
    }


    VAuthEx$6$1(VAuthEx$6 owner) {
        this.owner = owner;
    }
}
