package stella.util;

import java.awt.EventQueue;

public class ThreadEx {

    /** Runs r on the AWT event thread and waits for it; at once when already there. */
    public static void invokeAndWait(Runnable r) {
        // EventQueue.invokeAndWait throws an Error when called from the event thread, so that case
        // runs r directly.
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            // An exception thrown by r comes back wrapped and is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * An interrupt only ends the sleep early, and the interrupt flag stays cleared.
     */
    public static void sleeping(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
