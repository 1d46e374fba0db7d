/*
 * Declares the native screen-drawing calls of the minilcd7003 library, which is loaded once when
 * the class initializes. A load failure is only logged, so the first native call would then throw
 * UnsatisfiedLinkError. Each method returns an int status, and Minilcd wraps these calls.
 */
package android.pt;

import android.util.Log;

public class Cminilcd {
    static {
        try {
            Log.i("guanjie", "load minilcd7003 lib");
            System.loadLibrary("minilcd7003");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e("guanjie", "can not load minilcd7003 lib");
            e.printStackTrace();
        }
    }

    /**
     * Minilcd treats a negative result here as failure and makes no drawing call until an open
     * succeeds.
     */
    public native int open();

    public native int close();

    //清屏
    public native int fullScreen(int color);

    /**
     * Minilcd only forwards values from 0 to 65535 here.
     */
    public native int fullScreenByRGB(int color);

    //显示文本
    //fontColor:字体的颜色
    //bkColor为背景颜色
    public native int displayString(int x0, int y0, int fontColor, int bkColor, byte[] str, int size);

    //显示图像
    public native int  displayPicture(int x0, int y0, int wide, int high, byte[] str, int size);

    public native int  displayPictureFromFlash(int flashaddress,int wide,int hight);

    //下传图像头
    public native int downloadPictureHeader(int iNum, int wide, int high, int offset, int dataSize);

    //下传图像体
    public native int downloadPictureBody(int iNum, byte[] buf, int size);

    //下传图像尾

    public native int downloadPictureTail(int iNum);

    //画线 (x0,y0)为起点，(x1,y1)为终点

    public native int drawLine(int x0, int y0, int x1, int y1, int color);

    //矩形填充 (x0,y0)为左上角，(x1,y1)为右下角
    public native int fillRectangle(int x0, int y0, int x1, int y1, int color);

    //设置屏幕语言模式
    public native int setLangage(int langage);

}
