/*
 * Checks the Printer, Msr and Minilcd wrappers against shadowed native devices under Robolectric.
 * The asserts show the return codes: 0 for success, -1 for a device that is closed or was never
 * opened, and -3 for an argument the wrapper refuses. The shadows record only what reaches the
 * device, so an empty record after a refused call shows the check happened in the wrapper.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.pt.minilcd.Minilcd;
import android.pt.msr.Msr;
import android.pt.printer.Printer;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadows.ShadowCminilcd;
import shadows.ShadowCmsr;
import shadows.ShadowCprinter;

// Printer, Msr and Minilcd check their arguments before they reach the device
@RunWith(RobolectricTestRunner.class)
public class DeviceWrappersTest {
    /**
     * Captured when the instance is made, before any test changes the default, and put back after
     * each test because the printString test sets other locales.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        TestHelper.resetDevices();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static Printer openPrinter() {
        Printer printer = new Printer();
        assertEquals(0, printer.open());
        return printer;
    }

    @Test
    public void aClosedDeviceRefusesEveryCall() {
        Printer printer = openPrinter();
        assertEquals(0, printer.close());
        assertEquals(0, printer.close());
        // Once closed, the printer answers queries and prints with -1.
        assertEquals(-1, printer.queState());
        assertEquals(-1, printer.printString("receipt"));
        assertEquals(-1, printer.printQR("receipt", 1));
        // A new Msr or Minilcd that was never opened refuses in the same way.
        assertEquals(-1, new Msr().poll(10));
        Minilcd lcd = new Minilcd();
        assertEquals(-1, lcd.displayString(0, 0, 1, 1, "total"));
        assertEquals(-1, lcd.drawLine(0, 0, 10, 10, 1));
        assertTrue(ShadowCprinter.printed().isEmpty());
        assertTrue(ShadowCminilcd.shown().isEmpty());
    }

    @Test
    public void theReaderTakesTracksOneToThree() {
        Msr msr = new Msr();
        assertEquals(0, msr.open());
        // Track numbers outside 1 to 3 are refused for error, data and length queries alike.
        for (int track : new int[]{0, 4}) {
            assertEquals(-3, msr.getTrackError(track));
            assertEquals(-3, msr.getTrackData(track, new byte[8]));
        }
        assertEquals(-3, msr.getTrackDataLength(-1));
        assertEquals(-3, msr.getTrackDataLength(4));

        ShadowCmsr.swipe(TestHelper.TRACK1, null, null);
        assertEquals(0, msr.poll(1000));
        assertEquals(0, msr.getTrackError(1));
        // The buffer is sized from the reported length, and getTrackData returns the count of
        // bytes it copied.
        byte[] track = new byte[msr.getTrackDataLength(1)];
        assertEquals(track.length, msr.getTrackData(1, track));
        assertEquals(TestHelper.TRACK1, new String(track));
    }

    @Test
    public void theLcdKeepsToItsPanelAndColours() {
        Minilcd lcd = new Minilcd();
        assertEquals(0, lcd.open());
        // fullScreen refuses 0 and 14, and fullScreenByRGB refuses 65536, one past the largest
        // 16-bit value.
        assertEquals(-3, lcd.fullScreen(0));
        assertEquals(-3, lcd.fullScreen(14));
        assertEquals(-3, lcd.fullScreenByRGB(65536));
        // The panel's coordinates run from 0 to 479 across and 0 to 319 down: 480 or 320 is
        // refused, while 479,319 is accepted.
        assertEquals(-3, lcd.displayString(480, 0, 1, 1, "off the panel"));
        assertEquals(-3, lcd.displayString(0, 320, 1, 1, "off the panel"));
        assertEquals(-3, lcd.drawLine(0, 0, 481, 0, 1));
        assertEquals(-3, lcd.fillRectangle(0, 321, 10, 10, 1));
        assertEquals(0, lcd.displayString(479, 319, 1, 1, "corner"));
        assertEquals(0, lcd.drawLine(0, 0, 100, 100, 1));
        assertEquals(Arrays.asList("corner", "line 0,0 to 100,100"), ShadowCminilcd.shown());
    }

    @Test
    public void thePrinterRefusesSettingsOutOfRange() {
        Printer printer = openPrinter();
        assertEquals(-3, printer.setPrintOrientation(4));
        assertEquals(-3, printer.setFontSize(3));
        assertEquals(-3, printer.setPrintConcentration(5));
        assertEquals(-3, printer.setFontType("Courier"));
        assertEquals(-3, printer.printQR("receipt", 8));
        assertEquals(-3, printer.printDataMatrix("", 4));
        assertEquals(-3, printer.printPDF417("receipt", 2));
        // A null bitmap is refused, as is a 10 by 10 bitmap passed with the sizes 384 and 10.
        assertEquals(-3, printer.printPicture(null, 100, 100));
        assertEquals(-3, printer.printPicture(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 384, 10));
        assertTrue(ShadowCprinter.printed().isEmpty());
    }

    @Test
    public void barcodesTakeOnlyTheirOwnContent() {
        Printer printer = openPrinter();
        // UPC-A takes exactly eleven digits: ten digits, or ten digits plus a letter, are refused;
        // CODE128 refuses a non-ASCII character while spaces and # pass.
        assertEquals(-3, printer.printUPCA("0123456789"));
        assertEquals(-3, printer.printUPCA("0123456789A"));
        assertEquals(-3, printer.printEAN13("01234567890"));
        assertEquals(-3, printer.printCODE39("abc"));
        assertEquals(-3, printer.printITF("123"));
        assertEquals(-3, printer.printCODABAR("1234"));
        assertEquals(-3, printer.printCODE93("a"));
        assertEquals(-3, printer.printCODE128("café"));
        assertEquals(0, printer.printUPCA("01234567891"));
        // CODABAR accepts A12-34B, with letters at both ends, but refuses the bare digits 1234.
        assertEquals(0, printer.printCODABAR("A12-34B"));
        assertEquals(0, printer.printCODE128("Order #42"));
        assertEquals(Arrays.asList("[UPC-A] 01234567891", "[CODABAR] A12-34B", "[CODE128] Order #42"), ShadowCprinter.printed());
    }

    @Test
    public void printStringEncodesForTheTerminalsLanguage() {
        Printer printer = openPrinter();
        // Each row sets the default locale, prints text in that language and expects the language
        // code the wrapper passed to the printer; the two Slovenian rows differ only in country
        // yet expect different codes.
        Object[][] cases = {
                {Locale.KOREA, "안녕하세요", 48},
                {Locale.CHINA, "谢谢惠顾", 49},
                {new Locale("sl", "SI"), "Hvala za nakup", 30},
                {Locale.GERMANY, "Grüße", 9},
                {new Locale("sl", "SL"), "Hvala", 13},
        };
        for (Object[] c : cases) {
            Locale.setDefault((Locale) c[0]);
            assertEquals(0, printer.printString((String) c[1]));
            // The shadow's last line equals the input, so the text survives the encoding chosen
            // for that language.
            assertEquals(c[1], ShadowCprinter.printed().get(ShadowCprinter.printed().size() - 1));
            assertEquals(c[2], ShadowCprinter.language());
        }
    }
}
