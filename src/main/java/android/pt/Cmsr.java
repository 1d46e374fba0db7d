/*
 * Declares native calls backed by the msr7003 library, which is loaded once when the class
 * initializes; a load failure only prints a stack trace.
 */
package android.pt;

public class Cmsr {
    static {
        try {
            System.loadLibrary("msr7003");
        	
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public native int open();

    public native int close();

    public native int poll(int timeout);

    public native int getTrackError(int track);

    public native int getTrackDataLength(int track);

    public native int getTrackData(int track, byte[] buf,int size);
}
