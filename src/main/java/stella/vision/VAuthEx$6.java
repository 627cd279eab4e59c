package stella.vision;

import java.util.TimerTask;

import stella.util.ThreadEx;

class VAuthEx$6 extends TimerTask {

    public void run() {
        // The term is compared as epoch milliseconds, so reg.term must hold an absolute time, not
        // a duration.
        if (System.currentTimeMillis() > VAuthEx.reg.term)
            ThreadEx.invokeAndWait(new VAuthEx$6$1(this));
    }



    VAuthEx$6() {
    }
}
