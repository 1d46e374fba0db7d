/*
 * Stand-in for the terminal's receipt printer, a device: a Robolectric shadow of android.pt.Cprinter
 * (registered in src/test/resources/robolectric.properties). It has paper, keeps what it prints
 * (text decoded by the language code as Printer encodes it, barcodes, 2-D codes and picture bands)
 * and echoes each to standard output.
 */
package shadows;

import android.pt.Cprinter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cprinter.class)
public class ShadowCprinter {
    private static final String[] ONEBAR = {"UPC-A", "UPC-E", "EAN-13", "EAN-8", "CODE39", "ITF", "CODABAR", "CODE93", "CODE128"};
    private static final List<String> printed = new ArrayList<>();
    private static int language;
    private String word = "";

    @Implementation
    protected int open() {
        return 0;
    }

    @Implementation
    protected int close() {
        return 0;
    }

    // stat[0] 0: paper loaded
    @Implementation
    protected int queState(byte[] stat) {
        stat[0] = 0;
        return 0;
    }

    @Implementation
    protected int setLangage(int langage) {
        synchronized (ShadowCprinter.class) {
            language = langage;
        }
        return 0;
    }

    @Implementation
    protected int sentWord(byte[] dat, int size) {
        String charset = language == 48 ? "KSC5601" : (language >= 49 && language <= 51) ? "GBK" : "UTF-16BE";
        word = new String(dat, 0, size, Charset.forName(charset));
        return 0;
    }

    @Implementation
    protected int print() {
        add(word);
        word = "";
        return 0;
    }

    @Implementation
    protected int printOnebar(byte type, byte[] dat, int size) {
        return add("[" + ONEBAR[type - 65] + "] " + new String(dat, 0, size, StandardCharsets.ISO_8859_1));
    }

    @Implementation
    protected int printQR(int zoomIn, byte[] dat, int size) {
        return add("[QR] " + new String(dat, 0, size, Charset.forName("GBK")));
    }

    @Implementation
    protected int printDataMatrix(int zoomIn, byte[] dat, int size) {
        return add("[DataMatrix] " + new String(dat, 0, size, Charset.forName("GBK")));
    }

    // one band of 24 rows
    @Implementation
    protected int printPic(int width, byte[] dat, int size) {
        return add("[picture] " + width + " dots wide, " + size / ((width + 7) / 8) + " rows");
    }

    private static synchronized int add(String item) {
        printed.add(item);
        System.out.println("[printer] " + item);
        return 0;
    }

    /** Everything printed so far, in order. */
    public static synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    /** The language code set before the last text. */
    public static synchronized int language() {
        return language;
    }

    // a fresh device for the next test
    public static synchronized void reset() {
        printed.clear();
        language = 0;
    }
}
