/*
 * Stand-in for the terminal's customer LCD, a device: a Robolectric shadow of android.pt.Cminilcd
 * (registered in src/test/resources/robolectric.properties). It keeps what is on the screen, a
 * clear empties it, and it echoes each text and shape to standard output.
 */
package shadows;

import android.pt.Cminilcd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cminilcd.class)
public class ShadowCminilcd {
    private static final List<String> shown = new ArrayList<>();

    @Implementation
    protected int open() {
        return 0;
    }

    @Implementation
    protected int close() {
        return 0;
    }

    @Implementation
    protected int fullScreen(int color) {
        return clear();
    }

    @Implementation
    protected int fullScreenByRGB(int color) {
        return clear();
    }

    @Implementation
    protected int displayString(int x0, int y0, int fontColor, int bkColor, byte[] str, int size) {
        return show(new String(str, 0, size, StandardCharsets.UTF_8));
    }

    @Implementation
    protected int drawLine(int x0, int y0, int x1, int y1, int color) {
        return show("line " + x0 + "," + y0 + " to " + x1 + "," + y1);
    }

    private static synchronized int clear() {
        shown.clear();
        return 0;
    }

    private static synchronized int show(String item) {
        shown.add(item);
        System.out.println("[lcd] " + item);
        return 0;
    }

    /** What the screen shows now, in the order it was drawn. */
    public static synchronized List<String> shown() {
        return new ArrayList<>(shown);
    }

    // a fresh device for the next test
    public static synchronized void reset() {
        shown.clear();
    }
}
