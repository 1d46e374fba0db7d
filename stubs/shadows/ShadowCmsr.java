/*
 * Stand-in for the terminal's magnetic stripe reader, a device: a Robolectric shadow of
 * android.pt.Cmsr (registered in src/test/resources/robolectric.properties). swipe() passes a card
 * through the reader opened last; poll reports it, and the track calls read its tracks.
 */
package shadows;

import android.pt.Cmsr;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cmsr.class)
public class ShadowCmsr {
    private static ShadowCmsr lastOpened;
    private final byte[][] tracks = new byte[4][];
    private boolean swiped;

    @Implementation
    protected int open() {
        synchronized (ShadowCmsr.class) {
            lastOpened = this;
        }
        return 0;
    }

    @Implementation
    protected int close() {
        return 0;
    }

    // 0 once a swipe waits, else -2 after the timeout
    @Implementation
    protected synchronized int poll(int timeout) {
        long end = System.currentTimeMillis() + timeout;
        try {
            while (!swiped) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return -2;
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            return -2;
        }
        swiped = false;
        return 0;
    }

    @Implementation
    protected synchronized int getTrackError(int track) {
        return tracks[track] != null ? 0 : -1;
    }

    @Implementation
    protected synchronized int getTrackDataLength(int track) {
        return tracks[track] != null ? tracks[track].length : 0;
    }

    @Implementation
    protected synchronized int getTrackData(int track, byte[] buf, int size) {
        int length = Math.min(size, getTrackDataLength(track));
        System.arraycopy(tracks[track], 0, buf, 0, length);
        return length;
    }

    /** A card with these tracks (null for a track it hasn't) passes through the reader opened last. */
    public static void swipe(String track1, String track2, String track3) {
        ShadowCmsr reader;
        synchronized (ShadowCmsr.class) {
            reader = lastOpened;
        }
        synchronized (reader) {
            String[] given = {null, track1, track2, track3};
            for (int i = 1; i < 4; i++) {
                reader.tracks[i] = given[i] == null ? null : given[i].getBytes(StandardCharsets.US_ASCII);
            }
            reader.swiped = true;
            reader.notifyAll();
        }
        System.out.println("[msr] card swiped");
    }

    // a fresh device for the next test
    public static synchronized void reset() {
        lastOpened = null;
    }
}
