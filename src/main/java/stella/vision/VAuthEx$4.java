package stella.vision;

import java.util.TimerTask;

import stella.util.ThreadEx;

class VAuthEx$4 extends TimerTask {

    public void run() {
        // The counter must be refreshed before checkLimit, or the limit test uses stale counts.
        VAuthEx.hst.update();
        // Only a failed limit check runs the warning, and the timer thread waits until it is done.
        if (!VAuthEx.hst.checkLimit(VAuthEx.reg.term_type, VAuthEx.reg.term))
            ThreadEx.invokeAndWait(new VAuthEx$4$1(this));
    }


    VAuthEx$4() {
    }
}
