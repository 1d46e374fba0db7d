/*
 * Wraps the native Cminilcd screen calls with a state flag and argument checks. open creates a new
 * Cminilcd and marks the screen usable only when the native open returns zero or more. close
 * releases it and returns 0 even when nothing is open. Every drawing method returns -1 before a
 * successful open, -3 for arguments outside its checked range, and otherwise the native result.
 */
package android.pt.minilcd;

import android.graphics.Bitmap;
import android.pt.Cminilcd;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class Minilcd {
	/**
	 * Screen size in pixels, used only as upper bounds in the coordinate checks.
	 */
	private final int LCD_WIDE = 480;
	private final int LCD_HIGH = 320;

	Cminilcd cminiLcd;
	boolean use;

	public Minilcd() {
		this.cminiLcd = null;
		this.use = false;
	}

	public int open() {
		close(); // an earlier Cminilcd is closed first
		cminiLcd = new Cminilcd();
		int ret;
		Log.i("guanjie", "open1");
		ret = cminiLcd.open();
		Log.i("guanjie", "open2");
		// On a negative native result use stays false, so every drawing call keeps returning -1
		// until a later open succeeds.
		if (ret < 0) {
			return -1;
		} else {
			use = true;
			return ret;
		}
	}

	public int close() {
		if (!use)
			return 0;
		cminiLcd.close();
		use = false;
		cminiLcd = null;
		return 0;
	}

	public int fullScreen(int clr) {
		if (!use)
			return -1;
		// Only colour codes 1 to 13 pass; for example, 14 or 0 returns -3 without a native call.
		if (clr > 13 || clr < 1)
			return -3;
		return cminiLcd.fullScreen(clr);
	}

	public int fullScreenByRGB(int clr) {
		if (!use)
			return -1;
		Log.i("123", "color1" + clr);
		if (clr > 65535 || clr < 0)
			return -3;
		Log.i("123", "color2" + clr);
		return cminiLcd.fullScreenByRGB(clr);
	}

	// 显示文本
	// fontclr:字体的颜色
	// bkclr为背景颜色
	public int displayString(int x, int y, int fontclr, int bkclr, String str) {
		if (!use)
			return -1;
		// Only upper bounds are checked, so negative coordinates reach the native call.
		if (x >= LCD_WIDE || y >= LCD_HIGH)
			return -3;
		byte[] dat = null;
		try {
			// The native call gets UTF-8 bytes and their count, so a non-ASCII character adds more
			// than one to size.
			dat = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return cminiLcd.displayString(x, y, fontclr, bkclr, dat, dat.length);
	}

	// 显示图像
	public int displayPicture(int x, int y, int wide, int hight, Bitmap bitmap) {
		if (!use)
			return -1;
		if (x > LCD_WIDE || y > LCD_HIGH)
			return -3;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap reaches the native side as PNG-encoded bytes, not raw pixels, and wide and
		// hight are passed on unchecked.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] dat = baos.toByteArray();
		Log.i("123", "leng:" + dat.length);
		return cminiLcd.displayPicture(x, y, wide, hight, dat, dat.length);
	}

	// 矩形填充 将以(x0,y0)为左上角，(x1,y1)为右下角的矩形区域画成color颜色的矩形块

	public int fillRectangle(int x0, int y0, int x1, int y1, int color) {
		if (!use)
			return -1;
		// Both corners are checked only against the upper bounds.
		if (x0 > LCD_WIDE || y0 > LCD_HIGH)
			return -3;
		if (x1 > LCD_WIDE || y1 > LCD_HIGH)
			return -3;
		return cminiLcd.fillRectangle(x0, y0, x1, y1, color);
	}

	// 画线
	public int drawLine(int x0, int y0, int x1, int y1, int color) {
		if (!use)
			return -1;
		if (x0 > LCD_WIDE || y0 > LCD_HIGH)
			return -3;
		if (x1 > LCD_WIDE || y1 > LCD_HIGH)
			return -3;
		return cminiLcd.drawLine(x0, y0, x1, y1, color);
	}
}
