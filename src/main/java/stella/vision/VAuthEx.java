/*
 * Decides at startup whether Vision may run, from a registration file (jv.key) and a use-history
 * file (jv.hst) in the home folder, and then polls each minute for the end of a date or use term.
 * auth must run first, because it fills the shared static key, reg and hst that REG.save, the
 * watch tasks, the dialogs and Vision.isStellaUse read. Each modal licence dialog sends a file
 * picked under its own filter to Authorization.apply. A shutdown hook restores jv.key's
 * modification time.
 */
package stella.vision;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

import stella.gui.JSGuiTools;
import stella.gui.JSMessageDialog;
import stella.util.ThreadEx;

/** The licence module: registration, use history, key-file guard and the licence dialogs. */
public class VAuthEx {

    /**
     * These are null until auth sets them. key is set before reg because REG.save reads
     * key.keytime.
     */
    static REG reg;
    static HST hst;
    static KEY key;

    /** The registration, kept in jv.key as a Properties file. */
    static class REG {
        final File file;
        /** 0 not approved, 1 trial, 2 limited regular, 3 regular, -1 Stella use. */
        int run_mode;
        /** 0 none, 1 date (term is epoch milliseconds), 2 use (term is milliseconds of use). */
        int term_type;
        long term;

        /**
         * A missing or unreadable file leaves each value at 0. A value that isn't a number makes
         * parseInt or parseLong throw NumberFormatException.
         */
        REG(File file) {
            this.file = file;
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
            }
            run_mode = Integer.parseInt(p.getProperty("run_mode", "0"));
            term_type = Integer.parseInt(p.getProperty("term_type", "0"));
            term = Long.parseLong(p.getProperty("term", "0"));
        }

        /**
         * Rewrites all three values, then sets the file's time back to key.keytime, so saving
         * keeps the date seen at startup. An I/O failure is rethrown unchecked.
         */
        void save() {
            Properties p = new Properties();
            p.setProperty("run_mode", String.valueOf(run_mode));
            p.setProperty("term_type", String.valueOf(term_type));
            p.setProperty("term", String.valueOf(term));
            try (OutputStream out = new FileOutputStream(file)) {
                p.store(out, null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            file.setLastModified(key.keytime);
        }
    }

    /** The use history, kept in jv.hst: the milliseconds Vision has been used. */
    static class HST {
        final File file;
        long used;
        /**
         * Start of the span not yet added to used. It is set when the object is made, so the first
         * update counts from then.
         */
        long last = System.currentTimeMillis();

        /**
         * A missing or unreadable jv.hst leaves used at 0. Text that isn't a number makes
         * parseLong throw.
         */
        HST(File file) {
            this.file = file;
            try {
                used = Long.parseLong(Files.readString(file.toPath()));
            } catch (IOException e) {
            }
        }

        /**
         * Adds the time since the previous update, or since construction, to used and writes the
         * total back. For example, last 1,000 and now 61,000 add 60,000 ms.
         */
        void update() {
            long now = System.currentTimeMillis();
            used += now - last;
            last = now;
            try {
                Files.writeString(file.toPath(), String.valueOf(used));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /**
         * Only use-limited terms (type 2) can fail. With term 3,600,000, a total of 3,600,000
         * still passes and 3,600,001 fails; every other type passes.
         */
        boolean checkLimit(int term_type, long term) {
            return term_type != 2 || used <= term;
        }
    }

    /**
     * Records jv.key's modification time at startup. File.lastModified gives 0 when the file does
     * not exist, so keytime is then 0.
     */
    static class KEY {
        final File fkey;
        final long keytime;

        KEY(File home) {
            fkey = new File(home, "jv.key");
            keytime = fkey.lastModified();
            // Each KEY adds another hook, so every call to auth registers one more DateGuard.
            Runtime.getRuntime().addShutdownHook(new DateGuard(this));
        }

        /**
         * Runs at JVM exit. When jv.key's time no longer matches keytime, it waits 10 ms and sets
         * the time back; in Stella use only, it also shows message 0 with a fixed text argument.
         */
        static class DateGuard extends Thread {
            final VAuthEx.KEY owner;

            public void run()
            {
                if(owner.fkey.lastModified() != owner.keytime)
                {
                    ThreadEx.sleeping(10L);
                    owner.fkey.setLastModified(owner.keytime);
                    if(Vision.isStellaUse())
                        JSMessageDialog.errorOK(null, null, 0, new Object[] {
                            "jv.key\u66F4\u65B0\u6642\u306B\u7570\u5E38\u767A\u751F\u3002\u30D5\u30C3\u30AF\u30B9\u30EC\u30C3\u30C9\u3067\u88DC\u8DB3\u3057\u3001\u30D5\u30A1\u30A4\u30EB\u306E\u65E5\u4ED8\u3092\u3082\u3068\u306B\u623B\u3057\u3066\u304A\u304D\u307E\u3057\u305F\u3002"
                        });
                }
            }

            DateGuard(VAuthEx.KEY owner) {
                this.owner = owner;
                super();
            }
        }
    }

    /** True when Vision may start. */
    static boolean auth(File home) {
        // reg is loaded from the same jv.key whose time KEY has just recorded.
        key = new KEY(home);
        reg = new REG(key.fkey);
        hst = new HST(new File(home, "jv.hst"));
        // The confirm dialogs are modal, so auth returns only after they close. Run modes 1 to 3
        // let Vision start; 0, -1 and any other value show the not-approved dialog and return
        // false.
        switch (reg.run_mode) {
        case 1:
            new TrialConfirmDialog().setVisible(true);
            return true;
        case 2:
            new LimitedRegularConfirmDialog().setVisible(true);
            return true;
        case 3:
            return true;
        default:
            new UnApprovedDialog(reg).setVisible(true);
            return false;
        }
    }

    /**
     * The timer's thread is a daemon, so it doesn't keep the JVM alive. A task starts at once and
     * repeats every 60,000 ms, and term type 0 schedules none.
     */
    static void watch() {
        Timer timer = new Timer(true);
        if (reg.term_type == 1)
            timer.schedule(new TermWatch(), 0, 60000);
        else if (reg.term_type == 2)
            timer.schedule(new UseLimitWatch(), 0, 60000);
    }

    static class UseLimitWatch extends TimerTask {

        /**
         * Runs on the timer thread: it first adds the elapsed time to the history and saves it,
         * then checks the limit. invokeAndWait blocks here until the modal warning closes. Nothing
         * cancels the task, so each minute past the limit repeats the warning.
         */
        public void run() {
            VAuthEx.hst.update();
            if (!VAuthEx.hst.checkLimit(VAuthEx.reg.term_type, VAuthEx.reg.term))
                ThreadEx.invokeAndWait(new LimitOver(this));
        }

        UseLimitWatch() {
        }

        /**
         * Shows warning 226, then disables every menu and the input area. These Swing calls are
         * why it runs on the event thread, and they need Vision.open to have set command and
         * input.
         */
        static class LimitOver implements Runnable {

            final UseLimitWatch owner;

            public void run()
            {
                JSMessageDialog.warningOK(null, null, 226, new Object[0]);
                Vision.command().limitOver();
                Vision.input().setInputDisabled(true);
            }

            LimitOver(UseLimitWatch owner)
            {
                super();
                this.owner = owner;
            }
        }
    }

    static class TermWatch extends TimerTask {

        /**
         * term is compared as epoch milliseconds, without looking at term_type. The comparison is
         * strict, so the exact term millisecond still passes.
         */
        public void run() {
            if (System.currentTimeMillis() > VAuthEx.reg.term)
                ThreadEx.invokeAndWait(new TermOver(this));
        }

        TermWatch() {
        }

        static class TermOver implements Runnable {
            final TermWatch owner;

            /**
             * Same effect as LimitOver, with message 230.
             */
            public void run() {
                JSMessageDialog.warningOK(null, null, 230, new Object[0]);
                Vision.command().limitOver();
                Vision.input().setInputDisabled(true);
            }

            TermOver(TermWatch owner) {
                this.owner = owner;
            }
        }
    }

    /** Hands a licence file chosen with filter to the licence check. */
    static void chooseLicence(Component parent, FileFilter filter) {
        // With the all-files choice turned off, only the filter decides what is listed. Cancelling
        // does nothing; a file that Authorization.apply refuses brings error 1 with the file as
        // argument.
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(filter);
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION
                && !Authorization.apply(chooser.getSelectedFile(), reg))
            JSMessageDialog.errorOK(parent, null, 1, new Object[] {chooser.getSelectedFile()});
    }

    /**
     * Modal base dialog with a text, a licence-file button and OK. Subclasses set filter after
     * super; this works because the button's lambda reads the field only when clicked.
     */
    static class LicenceDialog extends JDialog {
        final JButton file = new JButton("Licence file...");
        final JButton ok = new JButton("OK");
        FileFilter filter;

        LicenceDialog(String text) {
            setTitle("Vision");
            setModal(true);
            setLayout(new FlowLayout());
            add(new JLabel(text));
            add(file);
            add(ok);
            file.addActionListener(e -> chooseLicence(this, filter));
            // OK only disposes, so whatever auth decided from run_mode stands.
            ok.addActionListener(e -> dispose());
            pack();
            setLocationRelativeTo(null);
        }
    }

    static class LicenceUpdateDialog extends LicenceDialog {

        LicenceUpdateDialog() {
            super("Choose a new licence file.");
            filter = new LicenceFilter(this);
        }

        static class LicenceFilter extends FileFilter {
            final VAuthEx.LicenceUpdateDialog owner;

            public boolean accept(File f) {
                if (f.isDirectory())
                    return true;
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                // dot > 0 rejects names that start with the dot, so ".VAF" alone does not match. The match
                // ignores case.
                if (dot > 0 && name.substring(dot).equalsIgnoreCase(".VAF"))
                    return true;
                else
                    return false;
            }

            public String getDescription() {
                return "AUTHORIZATION.VAF";
            }

            LicenceFilter(VAuthEx.LicenceUpdateDialog licenceupdatedialog) {
                owner = licenceupdatedialog;
                super();
            }
        }
    }

    static class TrialConfirmDialog extends LicenceDialog {

        TrialConfirmDialog() {
            // reg must already be loaded. Date's default text shows term in the local time zone.
            super("Trial version, until " + new Date(reg.term) + ".");
            filter = new LicenceFilter(this);
        }

        /**
         * Same rule as the other licence filters. For example, "a.b.vaf" gives dot 3 and suffix
         * ".vaf", which matches; "x.vaf.bak" ends in ".bak" and fails; a name without a dot gives
         * -1 and fails.
         */
        static class LicenceFilter extends FileFilter {

            final VAuthEx.TrialConfirmDialog owner;

            public boolean accept(File file)
            {
                if(file.isDirectory())
                {
                    return true;
                } else
                {
                    String name = file.getName();
                    int dot = name.lastIndexOf('.');
                    if(dot > 0 && name.substring(dot).equalsIgnoreCase(".VAF"))
                        return true;
                }
                return false;
            }

            public String getDescription()
            {
                return "AUTHORIZATION.VAF";
            }

            LicenceFilter(VAuthEx.TrialConfirmDialog trialconfirmdialog) {
                owner = trialconfirmdialog;
                super();
            }
        }
    }

    static class LimitedRegularConfirmDialog extends LicenceDialog {

        LimitedRegularConfirmDialog() {
            super("Limited regular version.");
            filter = new LicenceFilter(this);
        }

        static class LicenceFilter extends FileFilter {

            final VAuthEx.LimitedRegularConfirmDialog owner;

            public boolean accept(File f) {
                if (f.isDirectory())
                    return true;
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && name.substring(dot).equalsIgnoreCase(".VAF"))
                    return true;
                else
                    return false;
            }

            public String getDescription() {
                return "AUTHORIZATION.VAF";
            }

            LicenceFilter(VAuthEx.LimitedRegularConfirmDialog limitedregularconfirmdialog) {
                owner = limitedregularconfirmdialog;
                super();
            }
        }
    }

    /**
     * Besides the licence button, listens for a hidden sequence typed with Alt that sets Stella
     * use and exits.
     */
    static class UnApprovedDialog extends LicenceDialog {
        final REG reg;
        /** The Stella-use sequence, typed with Alt. */
        final char[] sep = "stellause".toCharArray();
        /**
         * How many characters of sep have matched so far, from 0 to 9.
         */
        int sepc;

        UnApprovedDialog(REG reg) {
            super("Vision is not approved. Choose a licence file.");
            this.reg = reg;
            filter = new LicenceFilter(this);
            // The listener goes on both buttons, the components that can hold focus, so keys count
            // whichever one has it.
            StellaUseKeys keys = new StellaUseKeys(this, reg);
            file.addKeyListener(keys);
            ok.addKeyListener(keys);
        }

        static class StellaUseKeys extends KeyAdapter
        {

            final VAuthEx.UnApprovedDialog owner;
            private final VAuthEx.REG reg;

            /**
             * Each character typed with Alt must equal the next one in sep. A wrong character, or
             * one typed without Alt, resets to 0, and that character is not taken as a new first
             * one. For example, Alt s, s, t gives 1, then 0, then 0.
             */
            public void keyTyped(KeyEvent keyevent)
            {
                int modifiers = keyevent.getModifiers();
                int keyChar = keyevent.getKeyChar();
                if(JSGuiTools.isAlt(modifiers))
                {
                    if(keyChar == owner.sep[owner.sepc])
                    {

                        owner.sepc++;

                        // 9 is the length of "stellause". Run mode -1 is stored through save,
                        // which keeps jv.key's time; then message 69 is shown and the JVM exits,
                        // which runs the shutdown hooks, DateGuard among them.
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
                        owner.sepc = 0;
                    }

                } else
                {
                    owner.sepc = 0;
                }
            }

            StellaUseKeys(VAuthEx.UnApprovedDialog unapproveddialog, VAuthEx.REG reg) {
                owner = unapproveddialog;
                this.reg = reg;
                super();
            }
        }

        static class LicenceFilter extends FileFilter {

            final VAuthEx.UnApprovedDialog owner;

            public boolean accept(File file)
            {
                if(file.isDirectory())
                {
                    return true;
                } else
                {
                    String name = file.getName();
                    int dot = name.lastIndexOf('.');
                    // Same ".VAF" rule as the other licence pickers. A name that starts with the dot is
                    // rejected, because dot must be above 0.
                    if(dot > 0 && name.substring(dot).equalsIgnoreCase(".VAF"))
                        return true;
                }
                return false;
            }

            public String getDescription()
            {
                return "AUTHORIZATION.VAF";
            }

            LicenceFilter(VAuthEx.UnApprovedDialog unapproveddialog) {
                owner = unapproveddialog;
                super();
            }
        }
    }

    static class ViewerLicenceUpdateMenuItem extends JMenuItem {

        ViewerLicenceUpdateMenuItem() {
            super("Viewer licence update...");
            // A new filter is made for each click, with the menu item as the chooser's parent.
            addActionListener(e -> chooseLicence(this, new ViewerFilter(this)));
        }

        static class ViewerFilter extends FileFilter {

            final VAuthEx.ViewerLicenceUpdateMenuItem owner;

            /**
             * Besides folders, only a file named VIEWER.MNU in any case passes, so
             * "viewer.mnu.vaf" fails.
             */
            public boolean accept(File f) {
                if (f.isDirectory() || f.getName().toUpperCase().equals("VIEWER.MNU"))
                    return true;
                else
                    return false;
            }

            public String getDescription() {
                return "VIEWER.MNU";
            }

            ViewerFilter(VAuthEx.ViewerLicenceUpdateMenuItem viewerlicenceupdatemenuitem) {
                owner = viewerlicenceupdatemenuitem;
                super();
            }
        }
    }
}
