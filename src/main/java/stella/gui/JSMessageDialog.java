/*
 * Shows modal message boxes with an OK button. The text comes from the stella.gui.message resource
 * bundle, looked up by message number and filled in by MessageFormat with the given arguments. The
 * three public methods differ only in the JOptionPane message type they pass to show.
 */
package stella.gui;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/** Modal message boxes with OK; the text is message no of message.properties. */
public class JSMessageDialog {

    public static void warningOK(Component parent, String title, int no, Object[] args) {
        show(parent, title, no, args, JOptionPane.WARNING_MESSAGE);
    }

    public static void errorOK(Component parent, String title, int no, Object[] args) {
        show(parent, title, no, args, JOptionPane.ERROR_MESSAGE);
    }

    public static void informationOK(Component parent, String title, int no, Object[] args) {
        show(parent, title, no, args, JOptionPane.INFORMATION_MESSAGE);
    }

    static void show(Component parent, String title, int no, Object[] args, int type) {
        // The key is the number as decimal text, so message 226 reads key "226". A missing key
        // makes getString throw MissingResourceException before any box appears.
        String text = ResourceBundle.getBundle("stella.gui.message").getString(String.valueOf(no));
        JOptionPane.showMessageDialog(parent, MessageFormat.format(text, args), title, type);
    }
}
