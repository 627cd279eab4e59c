/*
 * Drives the licence module through its static entry points against a temporary home folder. A
 * Swing timer, started once for the class, closes every showing JDialog every 100 ms and records
 * the last one in shown. This lets modal dialogs opened by auth or the watches return without a
 * user. Each test calls auth itself, which resets VAuthEx's shared static key, reg and hst.
 */
package stella.vision;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VisionTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * Written on the event thread by the timer, and read by a test after the modal call returns.
     */
    static Window shown;

    static {
        // Closes each showing dialog, as a user pressing OK would.
        new javax.swing.Timer(100, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    shown = w;
                    w.dispose();
                }
        }).start();
    }

    /**
     * auth's result is ignored. With an empty home it returns false, yet open still builds the
     * menus and input that the watches act on.
     */
    void start() {
        VAuthEx.auth(home.getRoot());
        Vision.open();
    }

    void assertOn(boolean on) {
        assertEquals(on, Vision.input().isEnabled());
        assertEquals(on, Vision.command().getMenu(0).isEnabled());
    }

    @Test
    public void notApproved() {
        shown = null;
        assertFalse(VAuthEx.auth(home.getRoot()));
        assertTrue(shown instanceof VAuthEx.UnApprovedDialog);
    }

    @Test
    public void termWatch() {
        start();
        // An hour ahead passes. term 0 then lies before now, so the second run disables
        // everything; TermWatch ignores term_type, so that needn't be set.
        VAuthEx.reg.term = System.currentTimeMillis() + 3600000;
        new VAuthEx.TermWatch().run();
        assertOn(true);
        VAuthEx.reg.term = 0;
        new VAuthEx.TermWatch().run();
        assertOn(false);
    }

    @Test
    public void useLimitWatch() {
        start();
        VAuthEx.reg.term_type = 2;
        // The fresh history holds only the milliseconds since auth, well under an hour. term -1 is
        // below any total, so the second run fails the limit.
        VAuthEx.reg.term = 3600000;
        new VAuthEx.UseLimitWatch().run();
        assertOn(true);
        VAuthEx.reg.term = -1;
        new VAuthEx.UseLimitWatch().run();
        assertOn(false);
        // update wrote the total, so reading jv.hst again must give the same number.
        assertEquals(VAuthEx.hst.used, new VAuthEx.HST(VAuthEx.hst.file).used);
    }

    @Test
    public void keyFileGuard() throws Exception {
        // The file must exist so that keytime is a real time. The guard is run directly instead of
        // at exit, and run_mode is 0, so no dialog appears.
        home.newFile("jv.key");
        VAuthEx.auth(home.getRoot());
        VAuthEx.key.fkey.setLastModified(VAuthEx.key.keytime + 5000);
        new VAuthEx.KEY.DateGuard(VAuthEx.key).run();
        assertEquals(VAuthEx.key.keytime, VAuthEx.key.fkey.lastModified());
    }

    @Test
    public void licenceFileFilters() {
        for (FileFilter f : new FileFilter[] {new VAuthEx.LicenceUpdateDialog.LicenceFilter(null),
                new VAuthEx.TrialConfirmDialog.LicenceFilter(null),
                new VAuthEx.LimitedRegularConfirmDialog.LicenceFilter(null),
                new VAuthEx.UnApprovedDialog.LicenceFilter(null)}) {
            // Owners are null, which the filters never use.
            assertTrue(f.accept(new File("a.b.vaf")) && f.accept(home.getRoot()));
            assertFalse(f.accept(new File(".VAF")) || f.accept(new File("x.vaf.bak")));
        }
        FileFilter viewer = new VAuthEx.ViewerLicenceUpdateMenuItem.ViewerFilter(null);
        assertTrue(viewer.accept(new File("viewer.mnu")));
        assertFalse(viewer.accept(new File("viewer.mnu.vaf")));
    }

    @Test
    public void stellaUseSequence() {
        VAuthEx.auth(home.getRoot());
        VAuthEx.UnApprovedDialog d = new VAuthEx.UnApprovedDialog(VAuthEx.reg);
        // Only 8 of the 9 characters are typed, because the ninth would call System.exit and end
        // the test JVM.
        for (int i = 0; i < 8; i++)
            type(d, d.sep[i], true);
        assertEquals(8, d.sepc);
        type(d, 'x', true);
        assertEquals(0, d.sepc);
        type(d, d.sep[0], true);
        // The first character again, then one without Alt, which resets the count.
        type(d, d.sep[1], false);
        assertEquals(0, d.sepc);
    }

    void type(VAuthEx.UnApprovedDialog d, char c, boolean alt) {
        // Calls the listeners directly. The event's ALT_DOWN_MASK shows up in getModifiers as
        // ALT_MASK, which isAlt tests.
        for (KeyListener l : d.ok.getKeyListeners())
            l.keyTyped(new KeyEvent(d.ok, KeyEvent.KEY_TYPED, 0, alt ? KeyEvent.ALT_DOWN_MASK : 0,
                    KeyEvent.VK_UNDEFINED, c));
    }

    @Test
    public void registration() {
        VAuthEx.auth(home.getRoot());
        // With an empty home, no jv.key existed at auth, so keytime is 0 and save sets the new
        // file's time to 0.
        VAuthEx.REG reg = new VAuthEx.REG(VAuthEx.key.fkey);
        reg.run_mode = -1;
        reg.save();
        assertEquals(-1, new VAuthEx.REG(VAuthEx.key.fkey).run_mode);
        assertEquals(VAuthEx.key.keytime, VAuthEx.key.fkey.lastModified());
    }
}
