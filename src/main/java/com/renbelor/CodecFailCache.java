/*
 * Shares one persisted list of failed decode sizes above 1920x1080 across all instances and
 * answers whether a size should be tried. loadFailures fills the list on a background thread and
 * then sets loaded. Before that, the record methods do nothing and the queries impose no limit.
 * Each change to the list is saved as JSON through saveFileAsync.
 */
package com.renbelor;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CodecFailCache {
    /**
     * Null until it is loaded from file or the first failure is recorded.
     */
    public static List	failedSizes			= null;
    public static final	String	FAIL_CODEX_KEY	= "player_fail_codex";
    public static int		maxMinDimension		= 0;
    /**
     * volatile so the loader thread's final write is seen by other threads.
     */
    public static volatile boolean	loaded		= false;
    /**
     * Profile with the largest pixel count seen, taken from a decode or from DeviceProfileLoader.
     */
    private static DeviceInfo deviceInfo		= null;
    public static boolean	infoQueried			= false;
    
	/**
	 * Codec names are ignored here. A size is rejected when it reaches a stored failure in both
	 * dimensions or in pixel count. With a 3840x2160 failure, 4096x2048 is below it in height but
	 * has 8388608 >= 8294400 pixels, so it is rejected.
	 */
	public static boolean isSupportedSize(int width, int height){
		if( width <= 0 || height <= 0 ) return false;
		
		int curPixels = width * height;
		
		// Every positive size is allowed before loading or when no failures are stored.
		if( !CodecFailCache.loaded || failedSizes == null ) return true;
		
        for( Object e : failedSizes ){
        	DecodeRecord v = (DecodeRecord)e;
        	if( (width >= v.getWidth() && height >= v.getHeight())
        		|| (curPixels >= v.getWidth()*v.getHeight()) ){
        		return false;
        	}
        }
		
		return true;
	}
	
	/**
	 * Smallest failed pixel count over all codecs.
	 */
	public static int getFailedPixelLimit(){
		if( !CodecFailCache.loaded || failedSizes == null ) return  Integer.MAX_VALUE;
		
		int limit = Integer.MAX_VALUE;
        for( Object e : failedSizes ){
        	DecodeRecord v = (DecodeRecord)e;
        	if( (v.getHeight()*v.getWidth()) < limit ) limit = (v.getHeight()*v.getWidth());
        }
		
		return limit;
	}
	
	/**
	 * Ignored until loaded, and for a null record. A valid successful decode clears the failures it
	 * covers. It also raises maxMinDimension and keeps deviceInfo at the largest decoded pixel count
	 * seen.
	 */
	public void recordDecode(Context context, DecodeRecord v){
		if( !CodecFailCache.loaded || v == null ) return;
		
		
		// Only a valid decode clears failures; the dimension and profile updates below apply to
		// any record.
		if( v.isValid() ){
			this.removeFailure(context, v);
		}
		
		int minDimension = Math.min(v.getHeight(), v.getWidth());
		if( CodecFailCache.maxMinDimension < minDimension ){
			CodecFailCache.maxMinDimension = minDimension;
		}
		
		if( CodecFailCache.deviceInfo == null
			|| v.getHeight()*v.getWidth() > CodecFailCache.deviceInfo.getPixelCount() ){
			
			CodecFailCache.deviceInfo = new DeviceInfo(
					Build.MODEL, Build.VERSION.SDK_INT, v.getWidth(), v.getHeight());
		}
	}
	
	private void removeFailure(Context context, DecodeRecord v){
		if( !CodecFailCache.loaded ) return;
		
		boolean dirty = false;
		
		if( failedSizes != null && failedSizes.size() > 0 ){
			// Removes failures of the same codec that the decoded size covers in both dimensions;
			// j-- keeps the index on the element shifted into the removed slot.
			for (int j = 0; j < failedSizes.size(); j++) {
				DecodeRecord v2 = (DecodeRecord) failedSizes.get(j);
				if( v2.getCodecName().equals(v.getCodecName()) ){
					if( v.getWidth() >= v2.getWidth() && v.getHeight() >= v2.getHeight() ){
						failedSizes.remove(v2);
						j--;
						dirty = true;
					}
				}
			}
		}
		
		if( dirty ){
			String data = new Gson().toJson(failedSizes);
			CommonUtils.saveFileAsync(context, FAIL_CODEX_KEY, data);
		}
	}
	
	public void recordFailure(Context context, DecodeRecord v){
		if( !CodecFailCache.loaded ) return;
		
		
		// A record of exactly 1920x1080 pixels or fewer is not recorded.
		if( v != null && v.isValid() && v.getWidth()*v.getHeight() > (1920*1080) ){
			boolean found = false;
			boolean dirty = false;
			
			if( failedSizes == null ) failedSizes = new ArrayList();
			
			if( failedSizes.size() == 0 ){
				failedSizes.add(v);
				dirty = true;
			}else{
				for (int j = 0; j < failedSizes.size(); j++) {
					DecodeRecord v2 = (DecodeRecord) failedSizes.get(j);
					if( v2.getCodecName().equals(v.getCodecName()) ){
						// A new failure smaller in both dimensions replaces the stored one for
						// that codec, and the scan continues for others it also undercuts.
						if( v.getWidth() < v2.getWidth() && v.getHeight() < v2.getHeight() ){
							failedSizes.remove(v2);
							j--;
							dirty = true;
						}
						else if( v.getWidth() >= v2.getWidth()
								&& v.getHeight() >= v2.getHeight() ){
							found = true;
							break;
						}
					}
				}
				
				if( !found ){
					failedSizes.add(v);
					dirty = true;
				}
			}
			
			if( dirty ){
				String data = new Gson().toJson(failedSizes);
				CommonUtils.saveFileAsync(context, FAIL_CODEX_KEY, data);
			}
		}
	}
	
	/**
	 * Reads the stored list on a background thread. loaded becomes true even when the file is
	 * absent or fails to parse, so recording then starts from the state already in memory. Only the
	 * first loader to finish sets the list; a later one keeps what was recorded since.
	 */
	public void loadFailures(final Context context){
		if( !CodecFailCache.loaded )
		new Thread(new Runnable() {
			@Override
			public void run() {
		    	String codexTxt = null;
		    	try{
		        	codexTxt = CommonUtils.readFile(context, FAIL_CODEX_KEY);
		        	if( codexTxt != null ){
		        		Gson gson = new Gson();
		        		// The type token lets Gson build DecodeRecord elements instead of generic
		        		// maps.
		        		Type type = new CodecFailTypeToken().getType();
		        		List sizes = gson.fromJson(codexTxt, type);
		        		synchronized (CodecFailCache.class) {
		        			if( !CodecFailCache.loaded ) CodecFailCache.failedSizes = sizes;
		        		}
		        	}
		    	} catch (Exception e) {
		    	}
                synchronized (CodecFailCache.class) {
                	CodecFailCache.loaded = true;
                }
			}
        }).start();
	}
	
    /**
     * Queries DeviceProfileLoader only on the first call and keeps its result unless a recorded
     * decode already had more pixels.
     */
    public static DeviceInfo getDeviceInfo(){
    	if( !infoQueried ){
    		DeviceProfileLoader loader = new DeviceProfileLoader();
    		DeviceInfo newInfo = loader.selectProfile();
    		infoQueried = true;
    		if( deviceInfo == null || deviceInfo.getPixelCount() < newInfo.getPixelCount() )
    			deviceInfo = newInfo;
    	}
    	return deviceInfo;
    }
}
