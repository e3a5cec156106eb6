/*
 * Keeps up to 25 URLs with start and end times in insertion order and picks the one to play at a
 * given time. add evicts the oldest entry when full and marks the buffer trimmed, while replace
 * and clear reset it. findUrlAt drops entries that ended before the time. It takes the entry whose
 * start is nearest, and its neighbours decide between it, the next entry, or null.
 */
package com.renbelor;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TimedUrlBuffer {
	private final int	MAX_ENTRIES		= 25;
	private List		entries			= null;
	/**
	 * True after an eviction. findUrlAt then does not return a lone entry early, and it gives null
	 * when the nearest entry has no predecessor and starts at or after the time.
	 */
	private boolean		trimmed			= false;
	
	class TimedUrl {
		public TimedUrl(boolean playList, int start, int end, String url) {
			this.playList	= playList;
			this.start	= start;
			this.end	= end;
			this.url	= url;		
		}
		boolean playList;
		int		start;
		int		end;
		String	url;
	}
	
	public void add(boolean playList, int start, int end, String url){
        if( url == null || url.equals("") ) return;

		if( this.entries == null ){
			this.trimmed = false;
			this.entries = new ArrayList();
		}
		
		if( this.entries.size() >= this.MAX_ENTRIES ){
			this.entries.remove(0);
			trimmed = true;
		}
		
		this.entries.add(new TimedUrl(playList, start, end, url));
	}
	
	public void replace(boolean playList, int start, int end, String url){
		if( this.entries != null ){
			this.entries.clear();
			this.trimmed = false;
		}
		
		this.add(playList, start, end, url);
	}
	
	public void removeBefore(int timeMs){
		TimedUrl v;
		
		if( this.entries != null && this.entries.size()>0 ){
			for( int i = 0; i<this.entries.size(); i++ ){
				v = (TimedUrl)this.entries.get(i);
				if( v.end < timeMs ){
					this.entries.remove(v);
					i--;
				}
			}
		}
	}
	
	private void logEntries(){
		if( this.entries != null && this.entries.size()>0 ){
			for( Object e : this.entries ){
					TimedUrl entry = (TimedUrl)e;
					Log.e("renbelor", "####printf  end:" + entry.start + " end:" + entry.end + " Url:"+ entry.url);
			}
		}
	}

	public String findUrlAt(int timeMs){
		if( this.entries == null || this.entries.size()<=0 ) return null;
		
		try{
			
        this.removeBefore(timeMs);
        
        if( this.entries.size() == 1 && !this.trimmed ) return ((TimedUrl)this.entries.get(0)).url;

		int bestMatch = Integer.MAX_VALUE;
		int distance;
		
		int foundAt = -1;
		TimedUrl prevEntry = null;
		TimedUrl currentEntry = null;
		TimedUrl nextEntry = null;
		TimedUrl v;
		
		for( int i = 0; i<this.entries.size(); i++ ){
			v = (TimedUrl)this.entries.get(i);
			distance = Math.abs(v.start - timeMs);
			// <= makes the later entry win ties. With starts 0, 4000 and 8000 and a time of 6000,
			// the distances are 6000, 2000 and 2000, so the entry starting at 8000 is chosen.
			if( distance <= bestMatch ) {
				bestMatch = distance;
				foundAt = i;
			}
		}
		if( foundAt >= 0 ){
			currentEntry = (TimedUrl)this.entries.get(foundAt);
			if( foundAt > 0 ) prevEntry = (TimedUrl)this.entries.get(foundAt-1);
			if( foundAt+1 < this.entries.size() ) nextEntry = (TimedUrl)this.entries.get(foundAt+1);
		
			if( currentEntry.start < timeMs ){
				if( prevEntry == null || prevEntry.end < timeMs ){
					if( nextEntry == null ) return currentEntry.url;
					// The current entry covers the time, but the next one starts within its own
					// length of it, so null is returned. With current 0–5000, next 5000–10000 and
					// time 1000: 5000−5000 = 0 <= 1000 gives null.
					if( currentEntry.end >= timeMs ){
						int chunkLength = nextEntry.end-nextEntry.start;						
						if( nextEntry.start - chunkLength <= timeMs ){
							return null;
						}else{
							return currentEntry.url;
						}
					}else if ( currentEntry.end < timeMs &&
							nextEntry.end >= timeMs ){
						if( foundAt + 2 < this.entries.size() ){
							TimedUrl entry2 = (TimedUrl)this.entries.get(foundAt+2);
							int chunkLength = entry2.end-entry2.start;
							if( nextEntry.start >= timeMs ){
								return nextEntry.url;
							}else if( nextEntry.start < timeMs &&
									entry2.start - chunkLength <= timeMs ){
								return null;
							}else{
								return nextEntry.url;
							}
						}else{
							return nextEntry.url;
						}
					}
				}
			}
			// Any other case where the nearest entry already started gives null.
			if( currentEntry.start < timeMs ) return null;
			
			if( prevEntry != null ) {
				if( prevEntry.end > timeMs ){
					// An overlapping predecessor that ends where the last entry starts hands over
					// only when the time is nearer its end than its start.
					if( prevEntry.end == currentEntry.start && nextEntry == null
							&& prevEntry.end > timeMs && prevEntry.start < timeMs ) {
						int prevIntersectionTime = prevEntry.end - timeMs;
						int nextIntersectionTime = timeMs - prevEntry.start;
						if( prevIntersectionTime < nextIntersectionTime ){
							return currentEntry.url;
						}
					}
					return null;
				}
				if( prevEntry.end <= timeMs ) return currentEntry.url;
			}else{
				// From here the nearest entry starts at or after the time.
				if( this.trimmed ) return null;
			}
			return currentEntry.url;
		}
		return null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public void clear(){
		if( this.entries != null ){
			this.trimmed = false;
			this.entries.clear();
		}
	}

}
