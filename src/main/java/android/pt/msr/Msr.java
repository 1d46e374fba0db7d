package android.pt.msr;

import android.pt.Cmsr;

/**
 * Wraps one Cmsr at a time; use is true only between a successful open and the next close, and
 * every call checks it before touching cmsr.
 */
public class  Msr {
	Cmsr cmsr=null;
	boolean use=false;

	public static String getVersion(){
		return "V1.3";
	}

	/*
	 *	Open MSR Device
	 *	return -1 means open failed, otherwise the device open result
	 */
	public int open(){
		int ret;
		// A new Cmsr is made on every call; an earlier one is closed first.
		close();
		cmsr=new Cmsr();
		ret=cmsr.open();
		// Every negative device result collapses to -1; zero and positive results are passed
		// through unchanged.
		if(ret<0)
			return -1;
		else{
			use=true;
			return ret;
		}
	}
/*
 *	close MSR Device
 *	always returns 0, also when the MSR is not open
 */
	public int close(){
		if (!use)
			return 0;
		cmsr.close();
		use=false;
		// Cleared so a later open starts from a fresh Cmsr.
		cmsr=null;
		return 0;
	}
/*
 *	check MSR swiped status
 *	@param time_out MSR check swiped time out
 *	return:
 *	-1 means MSR not open
 *	otherwise the device poll result
 */
	public int poll(int time_out){
		if (!use)
			return -1;
		int ret=cmsr.poll(time_out);
		return ret;
	}


/*
 *	get read track status
 *	@param nTrackIndex track index,track index must be 1~3
 *	return:
 *	-1 means MSR not open
 *	-3 means invalid track index
 *	otherwise the device track status
 */
	public int getTrackError(int nTrackIndex){
		int ret;
		if (!use)
			return -1;
		if (nTrackIndex<1 || nTrackIndex>3)
			return -3;
		ret=cmsr.getTrackError(nTrackIndex);
		return ret;
	}
/*
 *	get track data length
 *	@param nTrackIndex track index,track index must be 0~3
 *	return:
 *	-1 means MSR not open
 *	-3 means invalid track index
 *	otherwise the device track data length
 */
	public int getTrackDataLength(int nTrackIndex){
		int len;
		if (!use)
			return -1;
		// Index 0 is accepted here, while getTrackError and getTrackData reject it.
		if (nTrackIndex<0 || nTrackIndex>3)
			return -3;
		len=cmsr.getTrackDataLength(nTrackIndex);
		return len;
	}
/*
 *	get track data
 *	@param nTrackIndex track index,track index must be 1~3
 *	@param dat track data output buffer
 *	return:
 *	-1 means MSR not open
 *	-3 means invalid track index
 *	otherwise the device read result
 */
	public int getTrackData(int nTrackIndex,byte []dat){
		int ret;
		if (!use)
			return -1;
		if (nTrackIndex<1 || nTrackIndex>3)
			return -3;
		// The whole buffer length is passed as capacity, so dat must be non-null and sized for the
		// track.
		ret=cmsr.getTrackData(nTrackIndex, dat, dat.length);
		return ret;
	}
	
	
}
