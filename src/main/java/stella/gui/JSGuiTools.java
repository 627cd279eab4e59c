/*
 * Tests an input event's modifier bits for the Alt key.
 */
package stella.gui;

import java.awt.event.InputEvent;

public class JSGuiTools {

    public static boolean isAlt(int modifiers) {
        return (modifiers & InputEvent.ALT_MASK) != 0;
    }
}
