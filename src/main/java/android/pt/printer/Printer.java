/*
 * Exposes a printer through int-returning methods that check an open flag, validate arguments and
 * then forward to one Cprinter instance. open() must succeed first: until then, and after close(),
 * every public method other than getVersion, open and close returns -1 without touching the
 * device. Results follow one convention: -1 for not open or a failed text encoding, -3 for
 * rejected input or an unreadable image, and otherwise whatever Cprinter returns. Text goes
 * through a locale-chosen language code and charset, barcodes through per-symbology checks and a
 * fixed type byte, and pictures through grayscale conversion, scaling, 1-bit packing and 24-row
 * bands.
 */
package android.pt.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.pt.Cprinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class Printer {
    /**
     * Device handle, replaced on every open() and set to null by close(); guarded methods only use
     * it while use is true.
     */
    Cprinter cprinter=null;
    /**
     * True only between an open() whose Cprinter.open() returned a non-negative value and the next
     * close(); every guarded method checks it first.
     */
    boolean  use=false;

    /**
     * @return version string
     */
    public static String getVersion(){
        // Fixed string in the class itself; the device is not queried.
        return "V1.4";
    }

    /**
     * return :>=0 success, -1 open fail
     */
    public int open(){
        int fd;
        // A new Cprinter is created on each call; an earlier one is closed first.
        close();
        cprinter=new Cprinter();
        fd=cprinter.open();
        // A negative fd leaves use false, so later calls return -1 as if never opened; on success
        // the fd itself is returned, so 0 also counts as success.
        if(fd<0){
            return -1;
        }
        use=true;
        return fd;
    }

    /**
     * return :0
     */
    public int close(){
        // Closing when not open is a no-op returning 0, which is what lets open() call close()
        // unconditionally.
        if(!use){
            return 0;
        }
        cprinter.close();
        use=false;
        cprinter=null;
        return 0;
    }
    /**
     * return :0 success <0 fail
     */
    public int init(){
        int ret=0;
        if(!use){
            return -1;
        }
        ret=cprinter.init();
        return ret;
    }
    /**
     * return printer state
     * <0 fail
     */
    public int queState(){
        int ret=0;
        if(!use){
            return -1;
        }
        // One-byte out buffer that Cprinter.queState fills with a raw state code.
        byte []stat=new byte[1];
        ret=cprinter.queState(stat);
        if(ret<0){
            return ret;
        }

        // Raw codes are remapped: 1 becomes 3, 2 becomes 1 and 3 becomes 2. Any other raw value
        // leaves ret as the non-negative value queState returned, so raw 0 with a 0 return yields
        // 0.
        if(stat[0]==1){
            ret=3;
        }else if(stat[0]==2){
            ret=1;
        }else if(stat[0]==3){
            ret=2;
        }
        return ret;
    }
    /**
     * return :0 success other command fail
     */
    public int setBold(boolean flg){
        int ret=0;
        if(!use){
            return -1;
        }
        // The boolean reaches Cprinter as 1 for true and 0 for false; setInverse and setUnderline
        // use the same convention.
        if(flg){
            ret=cprinter.setBold(1);
        }else{
            ret=cprinter.setBold(0);
        }
        return ret;
    }
    /**
     * return :0 success other command fail
     */
    public int setPrintOrientation(int ori){
        int ret=0;
        if(!use){
            return -1;
        }
        // Only 0 to 3 reach the device; 4 or -1 return -3 and nothing is sent.
        if((ori>3)||(ori<0)){
            return -3;
        }else
        {
            ret=cprinter.setPrintOrientation(ori);
        }
        return ret;
    }
    /**
     * return :0 success other command fail
     */
    public int setInverse(boolean flg){
        int ret;
        if(!use){
            return -1;
        }
        if(flg){
            ret=cprinter.setInverse(1);
        }else{
            ret=cprinter.setInverse(0);
        }
        return ret;
    }
    /**
     * return :0 success other command fail
     */
    public int setUnderline(boolean flg){
        int ret;
        if(!use){
            return -1;
        }
        if(flg){
            // Underline is sent through Cprinter's setWordLine.
            ret=cprinter.setWordLine(1);
        }else{
            ret=cprinter.setWordLine(0);
        }
        return ret;
    }
    /**
     * return :0 success other command fail
     */
    public int setLineSpacing(int n){
        if(!use){
            return -1;
        }
        // No range check here: n is forwarded as given and Cprinter alone decides whether it is
        // valid, as with the spacing, zoom, margin and bar size setters below.
        return cprinter.setLineSpace(n);
    }
    /**
     * return :0 success other command fail
     */
    public int setCharacterSpacing(int n){
        if(!use){
            return -1;
        }
        return cprinter.setCharSpace(n);
    }

    /**
     * @param n
     *            font width zoom factor
     * @return :0 success other command fail
     */
    public int setFontwidthZoomIn(int n){
        if(!use){
            return -1;
        }
        // Width factor goes to setWordWide unchecked; the height factor in the next method goes to
        // setWordHigh.
        return  cprinter.setWordWide(n);
    }
    /**
     * @param n
     *            font height zoom factor
     * @return :0 success other command fail
     */
    public int setFontHeightZoomIn(int n){
        if(!use){
            return -1;
        }
        return  cprinter.setWordHigh(n);
    }
    /**
     * return :0 success other command fail
     */
    public int setLeftMargin(int n){
        if(!use){
            return -1;
        }
        return cprinter.setLeftMargin(n);
    }
    /**
     * return :0 success other command fail
     */
    public int setRightMargin(int n){
        if(!use){
            return -1;
        }
        return  cprinter.setRightMargin(n);
    }
    /**
     * return :0 success other command fail
     */
    public int setAlignment(int tpy){
        if(!use){
            return -1;
        }
        // The alignment code tpy is forwarded unchecked to setAlignType.
        return  cprinter.setAlignType(tpy);
    }

    /**
     * @param n
     *            bar code width zoom factor
     * @return :0 success other command fail
     */
    public int setOnebarWidthZoomIn(int n){
        if(!use){
            return -1;
        }
        return  cprinter.setOnebarWide(n);
    }
    /**
     * @param n
     *            bar code's height
     * @return :0 success other command fail
     */
    public int setOnebarHeight(int n){
        if(!use){
            return -1;
        }
        return  cprinter.setOnebarHigh(n);
    }
    /**
     * @param tpy
     *            tpy is :"Songti" "Arial"
     * @return :0 success other command fail
     */
    public int setFontType(String tpy){
        int ret=-1;
        if(!use){
            return -1;
        }
        // Matching is exact and case-sensitive: "Arial" sends 1, "Songti" sends 0, and anything
        // else, such as "arial", returns -3. A null tpy throws NullPointerException here.
        if(tpy.equals("Arial")){
            ret=cprinter.setFontStyle(1);
        }else if(tpy.equals("Songti")){
            ret=cprinter.setFontStyle(0);
        }else{
            return -3;
        }
        return ret;
    }
    /**
     * @param fontsize
     *            fontsize is [0-2]
     * @return :0 success other command fail
     */
    public int setFontSize(int fontsize){
        if(!use){
            return -1;
        }
        // Accepts 0, 1 or 2; 3 returns -3 without calling the device.
        if((fontsize<0)||(fontsize>2)){
            return -3;
        }
        return  cprinter.setFontSize(fontsize);
    }
    /**
     * @param con
     *            con  is [0-4]
     * @return :0 success other command fail
     */
    public int setPrintConcentration(int con){
        if(!use){
            return -1;
        }
        // Accepts 0 to 4 only; 5 or -1 returns -3.
        if((con<0)||(con>4)){
            return -3;
        }
        return  cprinter.setPrintConcentration(con);
    }
    /**
     * return :0 success other command fail
     */
    public int printString(String content){
        int ret = 0;
        if(!use){
            return -1;
        }
        // lang is a numeric code picked from the default locale's language and country pair; it
        // also selects the byte encoding used for content below.
        int lang=0;
        Locale locale=Locale.getDefault();
        String language=locale.getLanguage();
        String country=locale.getCountry();
        // Branches are tried in order and both parts must match exactly, so a listed language with
        // an unlisted country, such as en-AU or zh-SG, falls through to the default.
        if ((country.equals("PK"))&&(language.equals("ur"))){  //printing Urdu
            lang=1;
        }
        else if ((country.equals("EG"))&&(language.equals("ar"))){  //printing ar
            lang=2;
        }
        else if ((country.equals("IR"))&&(language.equals("fa"))){  //printing fa
            lang=3;
        }
        else if ((country.equals("ID"))&&(language.equals("in"))){  //printing id
            lang=4;
        }
        else if ((country.equals("MY"))&&(language.equals("ms"))){
            lang=5;
        }
        else if ((country.equals("ES"))&&(language.equals("ca"))){
            lang=6;
        }
        else if ((country.equals("CZ"))&&(language.equals("cs"))){
            lang=7;
        }
        else if ((country.equals("DK"))&&(language.equals("da"))){
            lang=8;
        }
        else if ((country.equals("DE"))&&(language.equals("de"))){
            lang=9;
        }
        else if ((country.equals("AT"))&&(language.equals("de"))){
            lang=10;
        }
        else if ((country.equals("EE"))&&(language.equals("et"))){
            lang=11;
        }
        else if ((country.equals("GB"))&&(language.equals("en"))){
            lang=12;
        }
        else if ((country.equals("US"))&&(language.equals("en"))){
            lang=13;
        }
        else if ((country.equals("ES"))&&(language.equals("es"))){
            lang=14;
        }
        else if ((country.equals("US"))&&(language.equals("es"))){
            lang=15;
        }
        else if ((country.equals("PH"))&&(language.equals("fil"))){
            lang=16;
        }
        else if ((country.equals("FR"))&&(language.equals("fr"))){
            lang=17;
        }
        else if ((country.equals("HR"))&&(language.equals("hr"))){
            lang=18;
        }
        else if ((country.equals("IT"))&&(language.equals("it"))){
            lang=19;
        }
        else if ((country.equals("LV"))&&(language.equals("lv"))){
            lang=20;
        }
        else if ((country.equals("LT"))&&(language.equals("lt"))){
            lang=21;
        }
        else if ((country.equals("HU"))&&(language.equals("hu"))){
            lang=22;
        }
        else if ((country.equals("NL"))&&(language.equals("nl"))){
            lang=23;
        }
        else if ((country.equals("NO"))&&(language.equals("nb"))){
            lang=24;
        }
        else if ((country.equals("PL"))&&(language.equals("pl"))){
            lang=25;
        }
        else if ((country.equals("BR"))&&(language.equals("pt"))){
            lang=26;
        }
        else if ((country.equals("PT"))&&(language.equals("pt"))){
            lang=27;
        }
        else if ((country.equals("RO"))&&(language.equals("ro"))){
            lang=28;
        }
        else if ((country.equals("SK"))&&(language.equals("sk"))){
            lang=29;
        }
        else if ((country.equals("SI"))&&(language.equals("sl"))){
            lang=30;
        }
        else if ((country.equals("FI"))&&(language.equals("fi"))){
            lang=31;
        }
        else if ((country.equals("SE"))&&(language.equals("sv"))){
            lang=32;
        }
        else if ((country.equals("VN"))&&(language.equals("vi"))){
            lang=33;
        }
        else if ((country.equals("TR"))&&(language.equals("tr"))){
            lang=34;
        }
        else if ((country.equals("GR"))&&(language.equals("el"))){
            lang=35;
        }
        else if ((country.equals("BG"))&&(language.equals("bg"))){
            lang=36;
        }
        else if ((country.equals("KZ"))&&(language.equals("kk"))){
            lang=37;
        }
        else if ((country.equals("RU"))&&(language.equals("ru"))){
            lang=38;
        }
        else if ((country.equals("RS"))&&(language.equals("sr"))){
            lang=39;
        }
        else if ((country.equals("UA"))&&(language.equals("uk"))){
            lang=40;
        }
        else if ((country.equals("AM"))&&(language.equals("hy"))){
            lang=41;
        }
        else if ((country.equals("IL"))&&(language.equals("iw"))){
            lang=42;
        }
        else if ((country.equals("IN"))&&(language.equals("hi"))){
            lang=43;
        }
        else if ((country.equals("IN"))&&(language.equals("bn"))){
            lang=44;
        }
        else if ((country.equals("TH"))&&(language.equals("th"))){
            lang=45;
        }
        else if ((country.equals("MM"))&&(language.equals("my"))){
            lang=46;
        }
        else if ((country.equals("KH"))&&(language.equals("km"))){
            lang=47;
        }
        else if ((country.equals("KR"))&&(language.equals("ko"))){
            lang=48;
        }
        else if ((country.equals("CN"))&&(language.equals("zh"))){
            lang=49;
        }
        else if ((country.equals("TW"))&&(language.equals("zh"))){
            lang=50;
        }
        else if ((country.equals("HK"))&&(language.equals("zh"))){
            lang=51;
        }
        else if ((country.equals("JP"))&&(language.equals("ja"))){
            lang=52;
        }
        else{
            // Unmatched locales get 13, the same code as en-US.
            lang=13;
        }

        byte word[] = null;
        // The language code must be set before the text bytes are sent; a negative result stops
        // here and no text is sent or printed.
        ret = cprinter.setLangage(lang);
        if (ret<0){
            return ret;
        }

        try {
            // With locale ko-KR the text is encoded as KSC5601, and zh-CN, zh-TW and zh-HK (49 to
            // 51) use GBK. Every other code, including the fallback 13, sends UTF-16 big-endian
            // without a byte-order mark, so "hi" becomes the four bytes 00 68 00 69. A null
            // content throws in getBytes.
            if(lang==48){
                word = content.getBytes("KSC5601");
            }else if((lang>=49)&&(lang<=51)){
                word = content.getBytes("GBK");
            }else{
                word = content.getBytes("UnicodeBigUnmarked");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }


        // The whole encoded text goes to the device in one call, with its length in bytes rather
        // than characters.
        ret=cprinter.sentWord(word,word.length);
        if(ret<0){
            return ret;
        }

        // print() runs only after sentWord succeeds, and its result becomes the method's result.
        ret=cprinter.print();
        return  ret;
    }
    /**
     * @param n
     *            line num
     * @return :0 success other command fail
     */
    public int printBlankLines(int n){
        if(!use){
            return -1;
        }

        // A fixed first argument of 1 goes with the line count n; n is not range-checked.
        return cprinter.printBlankSpOrLine(1,n);

    }
    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printUPCA(String content){
        if(!use){
            return -1;
        }

        // Each one-dimensional barcode method follows the same steps: it encodes as UTF-8, checks
        // the length and the characters, then calls printOnebar with its own fixed type byte.
        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        // UPC-A input must be exactly 11 digits, as in "01234567891". A non-ASCII character adds
        // extra UTF-8 bytes, so it fails either the length check or the digit check.
        if(dat.length!=11){
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            if((dat[i]<'0')||(dat[i]>'9')){
                return -3;
            }
        }

        // Each symbology has its own type byte: 65 here and 66 to 73 in the methods below.
        return cprinter.printOnebar((byte)65,dat,dat.length);
    }
    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printUPCE(String content){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        // UPC-E input must be exactly 8 digits.
        if(dat.length!=8){
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            if((dat[i]<'0')||(dat[i]>'9')){
                return -3;
            }
        }

        return cprinter.printOnebar((byte)66,dat,dat.length);
    }
    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printEAN13(String content){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        // EAN-13 input must be exactly 12 digits.
        if(dat.length!=12){
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            if((dat[i]<'0')||(dat[i]>'9')){
                return -3;
            }
        }

        return cprinter.printOnebar((byte)67,dat,dat.length);
    }
    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printEAN8(String content){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        // EAN-8 input must be exactly 7 digits.
        if(dat.length!=7){
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            if((dat[i]<'0')||(dat[i]>'9')){
                return -3;
            }
        }
        return cprinter.printOnebar((byte)68,dat,dat.length);
    }
    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printCODE39(String content){
        if(!use){
            return -1;
        }

        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        if(dat.length<1){
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            // Only '0'-'9' and 'A'-'Z' pass, so lowercase letters, spaces and symbols such as '-'
            // return -3. "ABC123" passes and "abc" does not.
            if((dat[i]<'0')||((dat[i]>'9')&&(dat[i]<'A'))||(dat[i]>'Z')){
                return -3;
            }
        }
        return cprinter.printOnebar((byte)69,dat,dat.length);
    }
    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printITF(String content){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        // ITF needs a non-empty, even count of digits: "1234" passes, while "123" and "" return
        // -3.
        if((dat.length<1)||(dat.length%2!=0)){//even
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            if((dat[i]<'0')||(dat[i]>'9')){
                return -3;
            }
        }
        return cprinter.printOnebar((byte)70,dat,dat.length);
    }

    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printCODABAR(String content){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        if(dat.length<1){
            return -3;
        }
        // The first and last characters must be letters A-Z. "A40156B" passes; "40156" fails here
        // before the per-character check.
        if((dat[0]<'A')||(dat[0]>'Z')){
            return -3;
        }
        if((dat[dat.length-1]<'A')||(dat[dat.length-1]>'Z')){
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            // Allowed bytes are '$', '+', '-', '.', '/', the digits, ':' and 'A'-'Z'. The gaps
            // between them, such as '%' to '*', ',' and ';' to '@', are rejected.
            if((dat[i]<'$')||((dat[i]>'$')&&(dat[i]<'+'))||((dat[i]>'+')&&(dat[i]<'-'))||((dat[i]>':')&&(dat[i]<'A'))||(dat[i]>'Z')){
                return -3;
            }
        }

        return cprinter.printOnebar((byte)71,dat,dat.length);
    }

    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printCODE93(String content){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        if(dat.length<1){
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            // Allowed bytes are space, '$', '%', '+', '-', '.', '/', the digits and 'A'-'Z'.
            // "AB-12 $" passes; "ab" and "A:B" return -3.
            if((dat[i]<' ')||((dat[i]>' ')&&(dat[i]<'$'))||((dat[i]>'%')&&(dat[i]<'+'))||((dat[i]>'+')&&(dat[i]<'-'))||((dat[i]>'9')&&(dat[i]<'A'))||(dat[i]>'Z')){
                return -3;
            }
        }

        return cprinter.printOnebar((byte)72,dat,dat.length);
    }
    /**
     * @param content
     *            barcode content
     * @return :0 success other command fail
     */
    public int printCODE128(String content){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            dat=content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        if(dat.length<1){
            return -3;
        }
        for(int i=0;i<dat.length;i++){
            // Bytes are signed: the UTF-8 bytes of non-ASCII characters are negative.
            if((dat[i]<0)||(dat[i]>126)){//126是CODE128 中允许的最大的asicc码值
                return -3;
            }
        }

        return cprinter.printOnebar((byte)73,dat,dat.length);
    }

    /**
     * @param ZoomIn
     *            n is between [1,7]
     * @return :0 success other command fail
     */
    public int printQR(String content,int ZoomIn){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            // Two-dimensional codes encode text as GBK rather than the UTF-8 used for linear
            // barcodes, so Chinese text reaches the symbol as GBK bytes.
            dat=content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }

        // Empty content and a zoom outside 1 to 7 both return -3; zoom 8, for example, is rejected
        // before anything is sent.
        if(dat.length<1){
            return -3;
        }
        if((ZoomIn<1)||(ZoomIn>7)){
            return -3;
        }
        return cprinter.printQR(ZoomIn,dat,dat.length);
    }

    /**
     * @param ZoomIn
     *            n is between [1,7]
     * @return :0 success other command fail
     */
    public int printDataMatrix(String content,int ZoomIn){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            // Same GBK encoding and the same checks as printQR, with a zoom range of 1 to 7.
            dat=content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        if(dat.length<1){
            return -3;
        }
        if((ZoomIn<1)||(ZoomIn>7)){
            return -3;
        }
        return cprinter.printDataMatrix(ZoomIn,dat,dat.length);
    }
    /**
     * @param ZoomIn
     *            n is between [3,7]
     * @return :0 success other command fail
     */
    public int printPDF417(String content,int ZoomIn){
        if(!use){
            return -1;
        }
        byte[] dat=null;
        try {
            dat=content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        if(dat.length<1){
            return -3;
        }
        // PDF417 accepts zoom 3 to 7 only; the fixed values 5 and 7 around it are passed unchanged
        // on every call.
        if((ZoomIn<3)||(ZoomIn>7)){
            return -3;
        }
        return cprinter.printPDF417(5,ZoomIn,7,dat,dat.length);
    }

    /**
     * @param bmp
     *            picture
     * @return :new Bitmap(size width=printWidth height=printHeight)
     */
    private Bitmap convertToBlackWhite(Bitmap bmp,int printWidth,int printHeight)
    {
        // Reads every pixel into one row-major array, in which pixel (x, y) sits at y*width + x.
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        // Each output pixel is forced fully opaque, so the source alpha plays no part in later
        // thresholding.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // 获得像素的颜色
                int color = pixels[width * i + j];
                int red = ((color & 0x00FF0000) >> 16);
                int green = ((color & 0x0000FF00) >> 8);
                int blue = color & 0x000000FF;
                // Weighted luminance: pure red 0xFFFF0000 gives (int)(255*0.3) = 76, written back
                // to all three channels as 0xFF4C4C4C. The result is gray; the black-or-blank
                // decision happens in the picture methods.
                color = (int)(red * 0.3 + green * 0.59 + blue * 0.11);
                color = alpha | (color << 16) | (color << 8) | color;
                pixels[width * i + j] = color;
            }
        }
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        // extractThumbnail scales and center-crops to exactly printWidth by printHeight, so the
        // caller's sizes decide the printed size whatever the source aspect ratio.
        Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(newBmp, printWidth, printHeight);
        return resizeBmp;
    }
    /**
     * @param Width
     *            print width, must be below 384
     * @param Height
     *            print height
     * @return :0 success other command fail
     */
    public int printPicture(Bitmap pic,int Width,int Height){
        int ret=-1;
        if(!use){
            return -1;
        }
        // A null picture and widths of 384 or more return -3 before any conversion.
        if(pic==null){
            return -3;
        }
        if(Width>=384){
            return -3;
        }
        // pic_dat holds one 24-row band at up to 48 bytes per row (24*48 = 1152), and widedat
        // holds one packed row. A width below 384 keeps every row within 48 bytes.
        byte[] pic_dat=new byte[1152];
        byte[] widedat=new byte[48];
        Bitmap bmp=convertToBlackWhite(pic,Width,Height);
        int[] pixels = new int[bmp.getByteCount()];
        int height=bmp.getHeight();
        int width=bmp.getWidth();

        bmp.getPixels(pixels,0, width,0,0, width,height);
        int sent_line=0;
        int offset=0;
        for (int i = 0; i < height; i++) {
            // The row buffer is cleared for each row because bits are only ever OR-ed into it.
            for(int k=0;k<widedat.length;k++){
                widedat[k]=0;
            }
            int index=0;
            for (int j = 0; j < width; j++) {
                // 获得像素的颜色
                int color = pixels[i*width+ j];
                int red = ((color & 0x00FF0000) >> 16);
                int green = ((color & 0x0000FF00) >> 8);
                int blue = color & 0x000000FF;
                // A pixel becomes a dot when all three channels are under 100. After the grayscale
                // step, gray 76 prints and gray 100 or more stays blank.
                if(red<100&&green<100&&blue<100){
                    // Pixels are packed most significant bit first: pixel 10 sets bit 7-2 = 5 of
                    // byte 1, mask 0x20.
                    int ior=index%8;
                    int iir=index/8;
                    int xor=1;
                    xor=xor<<(7-ior);
                    widedat[iir]=(byte)(widedat[iir]|xor);
                }
                index++;
            }
            // cnt is the number of bytes per row, rounded up (width 100 gives 13), and each row is
            // stored at offset*cnt within the band.
            int cnt=(index+7)/8;
            System.arraycopy(widedat,0,pic_dat,offset*cnt,cnt);
            offset++;
            sent_line++;
            //fill zero
            if(height-sent_line==0){
                // A partial last band is padded with blank rows up to 24. Height 100 leaves 4 rows
                // in the final band, so 20 zero rows fill offsets 4 to 23.
                if(sent_line%24!=0) {
                    int fill_zero_line = 24 - sent_line % 24;
                    for (int n = 0; n < widedat.length; n++) {
                        widedat[n] = 0;
                    }
                    for (int m = 0; m < fill_zero_line; m++) {
                        System.arraycopy(widedat,0,pic_dat,(offset+m)*cnt,cnt);
                        sent_line++;
                    }
                }
            }
            // Each full band goes out as 24*cnt bytes and offset restarts at 0. A negative
            // printPic result stops at once; otherwise ret keeps the last band's result.
            if(sent_line%24==0){
                offset=0;
                ret=cprinter.printPic(width,pic_dat,24*cnt);
                if(ret<0){
                    return ret;
                }
            }
        }

        return ret;

    }

    /**
     * Loads the image as a class resource, then thresholds and prints it band by band as
     * printPicture does.
     */
    public int printPictureByRelativePath(String path,int Width,int Height) {
        int ret = -1;
        if (!use) {
            return -1;
        }
        Bitmap bitmap;
        // getResourceAsStream resolves a path starting with '/' from the classpath root and any
        // other path relative to this class's package. The stream is closed as soon as decoding
        // ends.
        try (InputStream in=this.getClass().getResourceAsStream(path)) {
            bitmap=BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return -3;
        }
        // A missing or undecodable resource returns -3; the width limit is checked only after
        // decoding.
        if(bitmap==null){
            return -3;
        }
        if(Width>=384){
            return -3;
        }
        // From here the conversion, packing and 24-row banding repeat printPicture step for step,
        // so a change to the band format has to be made in all three picture methods.
        byte[] pic_dat=new byte[1152];
        byte[] widedat=new byte[48];
        Bitmap bmp=convertToBlackWhite(bitmap,Width,Height);
        int[] pixels = new int[bmp.getByteCount()];
        int height=bmp.getHeight();
        int width=bmp.getWidth();

        bmp.getPixels(pixels,0, width,0,0, width,height);
        int sent_line=0;
        int offset=0;
        for (int i = 0; i < height; i++) {
            for(int k=0;k<widedat.length;k++){
                widedat[k]=0;
            }
            int index=0;
            for (int j = 0; j < width; j++) {
                // 获得像素的颜色
                int color = pixels[i*width+ j];
                int red = ((color & 0x00FF0000) >> 16);
                int green = ((color & 0x0000FF00) >> 8);
                int blue = color & 0x000000FF;
                if(red<100&&green<100&&blue<100){
                    int ior=index%8;
                    int iir=index/8;
                    int xor=1;
                    xor=xor<<(7-ior);
                    widedat[iir]=(byte)(widedat[iir]|xor);
                }
                index++;
            }

            int cnt=(index+7)/8;
            System.arraycopy(widedat,0,pic_dat,offset*cnt,cnt);
            offset++;
            sent_line++;
            //fill zero
            if(height-sent_line==0){
                if(sent_line%24!=0) {
                    int fill_zero_line = 24 - sent_line % 24;
                    for (int n = 0; n < widedat.length; n++) {
                        widedat[n] = 0;
                    }
                    for (int m = 0; m < fill_zero_line; m++) {
                        System.arraycopy(widedat,0,pic_dat,(offset+m)*cnt,cnt);
                        sent_line++;
                    }
                }
            }
            if(sent_line%24==0){
                offset=0;
                ret=cprinter.printPic(width,pic_dat,24*cnt);
                if(ret<0){
                    return ret;
                }
            }

        }
        return ret;
    }

    /**
     * Decodes the image from a filesystem path with BitmapFactory.decodeFile instead of a
     * resource; everything after that matches printPicture.
     */
    public int printPictureByAbsolutePath(String path,int Width,int Height) {
        int ret = -1;
        if (!use) {
            return -1;
        }
        Bitmap bitmap=BitmapFactory.decodeFile(path);
        // An unreadable or non-image file gives a null bitmap, which returns -3.
        if(bitmap==null){
            return -3;
        }
        if(Width>=384){
            return -3;
        }
        byte[] pic_dat=new byte[1152];
        byte[] widedat=new byte[48];
        Bitmap bmp=convertToBlackWhite(bitmap,Width,Height);
        int[] pixels = new int[bmp.getByteCount()];
        int height=bmp.getHeight();
        int width=bmp.getWidth();

        bmp.getPixels(pixels,0, width,0,0, width,height);
        int sent_line=0;
        int offset=0;
        for (int i = 0; i < height; i++) {
            for(int k=0;k<widedat.length;k++){
                widedat[k]=0;
            }
            int index=0;
            for (int j = 0; j < width; j++) {
                // 获得像素的颜色
                int color = pixels[i*width+ j];
                int red = ((color & 0x00FF0000) >> 16);
                int green = ((color & 0x0000FF00) >> 8);
                int blue = color & 0x000000FF;
                if(red<100&&green<100&&blue<100){
                    int ior=index%8;
                    int iir=index/8;
                    int xor=1;
                    xor=xor<<(7-ior);
                    widedat[iir]=(byte)(widedat[iir]|xor);
                }
                index++;
            }

            int cnt;
            cnt=(index+7)/8;
            System.arraycopy(widedat,0,pic_dat,offset*cnt,cnt);
            offset++;
            sent_line++;
            //fill zero
            if(height-sent_line==0){
                // Same padding as printPicture: height 30 ends with 6 rows, which are padded by 18
                // blank rows.
                if(sent_line%24!=0) {
                    int fill_zero_line = 24 - sent_line % 24;
                    for (int n = 0; n < widedat.length; n++) {
                        widedat[n] = 0;
                    }
                    for (int m = 0; m < fill_zero_line; m++) {
                        System.arraycopy(widedat,0,pic_dat,(offset+m)*cnt,cnt);
                        sent_line++;
                    }
                }
            }
            if(sent_line%24==0){
                offset=0;
                // The width sent is the scaled bitmap's width, which is the Width argument after
                // extractThumbnail.
                ret=cprinter.printPic(width,pic_dat,24*cnt);
                if(ret<0){
                    return ret;
                }
            }
        }

        return ret;
    }


    /*print demo*/
    private int printSelfInfo(){
        // Demo sequence: every step whose result is checked ends the sequence on any non-zero
        // value and returns that value.
        int ret;
        ret=printString("hello world");
        if(ret!=0 ){
            return ret;
        }
        ret=printString("printUPCA");
        if(ret!=0 ){
            return ret;
        }

        printUPCA("01234567891");
        ret=printString("printQR");
        if(ret!=0 ){
            return ret;
        }

        ret=printQR("hello world",4);
        if(ret!=0 ){
            return ret;
        }
        ret=printString("printDataMatrix");
        if(ret!=0 ){
            return ret;
        }

        ret=printDataMatrix("hello world",4);
        if(ret!=0 ){
            return ret;
        }

        ret=printString("printpicture");
        if(ret!=0){
            return ret;
        }

        // The leading '/' makes the resource path absolute on the classpath. The picture is scaled
        // to 100 by 100, and success here needs the final band's printPic call to return 0.
        ret=printPictureByRelativePath("/res/drawable-hdpi/ic_launcher.png",100,100);
        if(ret!=0){
            return ret;
        }
        return ret;
    }


}
