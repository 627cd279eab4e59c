package stella.vision;

import stella.gui.JSMessageDialog;

class VAuthEx$4$1 implements Runnable {

  final VAuthEx$4 owner;

  public void run()
  {
    // Runs on the thread ThreadEx.invokeAndWait hands it to. It warns with message 226, then
    // blocks commands and input.
    JSMessageDialog.warningOK(null, null, 226, new Object[0]);
    Vision.command().limitOver();
    Vision.input().setInputDisabled(true);
  }

   VAuthEx$4$1(VAuthEx$4 owner)
  {
    super();
    this.owner = owner;
  }
}
