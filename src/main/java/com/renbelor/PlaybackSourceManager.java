/*
 * Tracks playback URLs in two forms: a list of distinct URLs, and a TimedUrlBuffer of time-ranged
 * URLs. The buffer is created on the first add or replace and is queried by playback time.
 */
package com.renbelor;

import com.google.android.exoplayer.MediaFormat;
import com.renbelor.model.UVLevelSourceItem;

import java.util.ArrayList;
import java.util.List;

public class PlaybackSourceManager{
	List		urls			= null;
	TimedUrlBuffer	timedUrls		= null;

    
    public void clear(){
    	if( this.timedUrls != null ) this.timedUrls.clear();
    }
    
	public List getUrls() {
		return this.urls;
	}
	
	public void addUrl(boolean isPlayList, int start, int end, String url) {
		if( this.timedUrls == null )
			this.timedUrls = new TimedUrlBuffer();
		
		this.timedUrls.add(isPlayList, start, end, url);
	}
	
	public void replaceUrl(boolean isPlayList, int start, int end, String url) {
		if( this.timedUrls == null )
			this.timedUrls = new TimedUrlBuffer();
		
		this.timedUrls.replace(isPlayList, start, end, url);
	}
	
	/**
	 * Looks up by time alone; null when nothing has been added.
	 */
	public String getUrlForTime(MediaFormat format, long timeMs) {
		String url = null;
		
		if( this.timedUrls != null )
			url = this.timedUrls.findUrlAt((int)timeMs);
		
		return url;
	}
	
	public void dropBefore(int timeMs){
		if( this.timedUrls != null )
			this.timedUrls.removeBefore(timeMs);
	}
	
	/**
	 * Null, empty and already-present URLs are ignored.
	 */
	public void addUnique(String url) {
        if( url == null || url.equals("") ) return;
		
		boolean found = false;
		
		if( this.urls != null && this.urls.size()>0 ){
			for( Object e : this.urls){
				String v = (String)e;
				if( v.equals(url) ){
					found = true;
					break;
				}
			}
		}
		
		if( !found ) {
			if( this.urls == null )
				this.urls = new ArrayList();
			
			this.urls.add(url);
		}
	}
	
	/**
	 * Levels compare by enum ordinal. A current level before SOURCE_LEVEL_HD is kept. Otherwise
	 * the lowest-ordinal level offered wins, or AUTO if even that is HD or later and some source
	 * offers AUTO. sources must be non-empty.
	 */
	public SourceLevel pickLevel(UVLevelSourceItem[] sources, SourceLevel currentLevel){
		if( currentLevel.ordinal() < SourceLevel.SOURCE_LEVEL_HD.ordinal() )
			return currentLevel;
		
		SourceLevel	bestLevel			 = sources[0].getLevel();
		
		for( UVLevelSourceItem v : sources){
			if( v.getLevel().ordinal() < bestLevel.ordinal() )
				bestLevel = v.getLevel();
		}
		
		if( bestLevel.ordinal() >= SourceLevel.SOURCE_LEVEL_HD.ordinal() ){
			for( UVLevelSourceItem v : sources){
				if( v.getLevel() == SourceLevel.SOURCE_LEVEL_AUTO ){
					bestLevel = SourceLevel.SOURCE_LEVEL_AUTO;
					break;
				}
			}
		}
		
		return bestLevel;
	}
}
