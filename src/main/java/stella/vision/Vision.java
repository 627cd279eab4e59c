/*
 * Builds Vision's window, a menu bar with a Licence menu over a text area. main runs auth on the
 * event thread and, only if it allows, opens the window and then starts the watches. command and
 * input stay null until open runs, and the watch tasks call them, so open must come first.
 */
package stella.vision;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Vision {

    /** Vision's commands: its menu bar. */
    static class Command extends JMenuBar {

        /**
         * Disables each top-level menu, which puts its items out of reach too.
         */
        void limitOver() {
            for (int i = 0; i < getMenuCount(); i++)
                getMenu(i).setEnabled(false);
        }
    }

    static class Input extends JTextArea {

        void setInputDisabled(boolean disabled) {
            setEnabled(!disabled);
        }
    }

    private static Command command;
    private static Input input;

    static Command command() {
        return command;
    }

    static Input input() {
        return input;
    }

    /**
     * Needs auth to have loaded reg.
     */
    static boolean isStellaUse() {
        return VAuthEx.reg.run_mode == -1;
    }

    static void open() {
        JMenuItem update = new JMenuItem("Licence update...");
        update.addActionListener(e -> new VAuthEx.LicenceUpdateDialog().setVisible(true));
        JMenu menu = new JMenu("Licence");
        menu.add(update);
        menu.add(new VAuthEx.ViewerLicenceUpdateMenuItem());
        command = new Command();
        command.add(menu);
        input = new Input();
        JFrame frame = new JFrame("Vision");
        frame.setJMenuBar(command);
        frame.add(new JScrollPane(input));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(640, 480);
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            // Home is the working folder, where jv.key and jv.hst are read.
            if (VAuthEx.auth(new File(System.getProperty("user.dir")))) {
                open();
                VAuthEx.watch();
            }
        });
    }
}
