package stella.vision;

import java.awt.Component;
import java.awt.FlowLayout;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

import stella.gui.JSMessageDialog;

/** The licence module: registration, use history, key-file guard and the licence dialogs. */
public class VAuthEx {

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
        long last = System.currentTimeMillis();

        HST(File file) {
            this.file = file;
            try {
                used = Long.parseLong(Files.readString(file.toPath()));
            } catch (IOException e) {
            }
        }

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

        boolean checkLimit(int term_type, long term) {
            return term_type != 2 || used <= term;
        }
    }

    static class KEY {
        final File fkey;
        final long keytime;

        KEY(File home) {
            fkey = new File(home, "jv.key");
            keytime = fkey.lastModified();
            Runtime.getRuntime().addShutdownHook(new VAuthEx$KEY$1(this));
        }
    }

    /** True when Vision may start. */
    static boolean auth(File home) {
        key = new KEY(home);
        reg = new REG(key.fkey);
        hst = new HST(new File(home, "jv.hst"));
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

    static void watch() {
        Timer timer = new Timer(true);
        if (reg.term_type == 1)
            timer.schedule(new VAuthEx$6(), 0, 60000);
        else if (reg.term_type == 2)
            timer.schedule(new VAuthEx$4(), 0, 60000);
    }

    /** Hands a licence file chosen with filter to the licence check. */
    static void chooseLicence(Component parent, FileFilter filter) {
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(filter);
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION
                && !Authorization.apply(chooser.getSelectedFile(), reg))
            JSMessageDialog.errorOK(parent, null, 1, new Object[] {chooser.getSelectedFile()});
    }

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
            ok.addActionListener(e -> dispose());
            pack();
            setLocationRelativeTo(null);
        }
    }

    static class LicenceUpdateDialog extends LicenceDialog {

        LicenceUpdateDialog() {
            super("Choose a new licence file.");
            filter = new VAuthEx$LicenceUpdateDialog$1(this);
        }
    }

    static class TrialConfirmDialog extends LicenceDialog {

        TrialConfirmDialog() {
            super("Trial version, until " + new Date(reg.term) + ".");
            filter = new VAuthEx$TrialConfirmDialog$1(this);
        }
    }

    static class LimitedRegularConfirmDialog extends LicenceDialog {

        LimitedRegularConfirmDialog() {
            super("Limited regular version.");
            filter = new VAuthEx$LimitedRegularConfirmDialog$1(this);
        }
    }

    static class UnApprovedDialog extends LicenceDialog {
        final REG reg;
        /** The Stella-use sequence, typed with Alt. */
        final char[] sep = "stellause".toCharArray();
        int sepc;

        UnApprovedDialog(REG reg) {
            super("Vision is not approved. Choose a licence file.");
            this.reg = reg;
            filter = new VAuthEx$UnApprovedDialog$2(this);
            VAuthEx$UnApprovedDialog$1 keys = new VAuthEx$UnApprovedDialog$1(this, reg);
            file.addKeyListener(keys);
            ok.addKeyListener(keys);
        }
    }

    static class ViewerLicenceUpdateMenuItem extends JMenuItem {

        ViewerLicenceUpdateMenuItem() {
            super("Viewer licence update...");
            addActionListener(e -> chooseLicence(this, new VAuthEx$ViewerLicenceUpdateMenuItem$1(this)));
        }
    }
}
