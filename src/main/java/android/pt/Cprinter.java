package android.pt;

/**
 * JNI bindings for the receipt printer. If the library fails to load, the error is printed and
 * later native calls fail.
 */
public class Cprinter {
    static {
        // UnsatisfiedLinkError is an Error, not an Exception, so it has to be named here for the
        // class to still load when the library is missing.
        try {
            System.loadLibrary("printer7003");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public native int open();

    public native int close();

    public native int init();

    // stat[0] gets the raw paper state
    public native int queState(byte[] stat);

    public native int setBold(int flg);

    public native int setPrintOrientation(int ori);

    public native int setInverse(int flg);

    public native int setWordLine(int flg);

    public native int setLineSpace(int n);

    public native int setCharSpace(int n);

    public native int setWordWide(int n);

    public native int setWordHigh(int n);

    public native int setLeftMargin(int n);

    public native int setRightMargin(int n);

    public native int setAlignType(int tpy);

    public native int setOnebarWide(int n);

    public native int setOnebarHigh(int n);

    public native int setFontStyle(int style);

    public native int setFontSize(int size);

    public native int setPrintConcentration(int con);

    public native int setLangage(int langage);

    // text in the encoding that the language set before it selects
    public native int sentWord(byte[] word, int size);

    /**
     * Nothing prints until this is called; sentWord and the other send calls only pass data to the
     * device.
     */
    public native int print();

    public native int printBlankSpOrLine(int type, int n);

    public native int printOnebar(byte type, byte[] dat, int size);

    public native int printQR(int zoomIn, byte[] dat, int size);

    public native int printDataMatrix(int zoomIn, byte[] dat, int size);

    /**
     * The printPic data below holds 24 rows at one bit a pixel, so a picture 200 dots wide takes
     * 24 × 200 bits, which is 600 bytes.
     */
    public native int printPDF417(int arg1, int zoomIn, int arg2, byte[] dat, int size);

    // size bytes of 24 packed rows, one bit a pixel
    public native int printPic(int width, byte[] dat, int size);
}
