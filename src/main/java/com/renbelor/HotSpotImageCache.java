/*
 * Queues hotspot images for the native renderer and guards the list with its own monitor. addImage
 * replaces any queued image with the same key. uploadImages drains the queue front to back, passes
 * each unrecycled bitmap to JniRenbeLorLib.setHotspotImage and recycles it. recycleImages discards
 * queued images.
 */
package com.renbelor;

import com.renbelor.jniutovr.JniRenbeLorLib;
import com.renbelor.model.UVHotSpotImage;

import java.util.ArrayList;
import java.util.List;

public class HotSpotImageCache implements HotspotManager.HotspotImageCache{
	private List images;
	
	public HotSpotImageCache(){
        if (this.images == null) {
            this.images = new ArrayList();
        }
	}
	
	@Override
	public void recycleImages(boolean recycleAll) {
		// Each pass removes at most one entry under the lock and recycles it outside the lock.
		// index advances only past kept entries, so the loop ends when no entries remain beyond
		// it.
		if( this.images != null ){
			int index = 0;
			UVHotSpotImage entry;
			int toRead = this.images.size();
			
			while(toRead > 0){
				entry = null;
				synchronized (this.images) {
					if( this.images.size()>index ){
						// images of type 2 are kept unless everything is recycled
						if( !recycleAll && ((UVHotSpotImage)this.images.get(index)).getType() == 2 ){
							index++;
						}else{
							entry = (UVHotSpotImage)this.images.remove(index);
						}
					}
					toRead = this.images.size() - index;
				}
				if( entry != null ){
					entry.recycle();
				}
			}
		}
    }
    
    @Override
    public void addImage(UVHotSpotImage image) {
        if (image == null) return;        
        // Removing first keeps at most one queued image per key, and the replaced one is recycled.
        this.removeImage(image.getKey());
        synchronized (this.images) {
        	this.images.add(image);
        }
    }
    
    @Override
    public boolean hasImages(){
    	return this.images != null && this.images.size()>0;
    }
    
    @Override
    public void uploadImages(){
    	if( this.images != null ){
    		UVHotSpotImage entry;
			int toRead = this.images.size();
			
			while(toRead > 0){
				entry = null;
				synchronized (this.images) {
					if( this.images.size()>0 ){
						entry = (UVHotSpotImage)this.images.remove(0);
					}
					toRead = this.images.size();
				}
				// The entry is recycled after the upload, and also when it was already recycled
				// and so not sent.
				if( entry != null ){
					if( !entry.isRecycled() ){
						JniRenbeLorLib.setHotspotImage(entry.getID(), entry.getBitmap(), entry.getType(), entry.getDrawType());
					}
					entry.recycle();
				}
			}
    	}
    }
    
    @Override
    public void removeImage(String key) {
        if( key != null && this.images != null ){
        	synchronized(this.images){
        	UVHotSpotImage e;
        	
			for( int i = 0; i<this.images.size(); i++ ){
				e = (UVHotSpotImage)this.images.get(i);
				if( e != null && e.getKey().equals(key) ){
					e = (UVHotSpotImage)this.images.remove(i);
					e.recycle();
					break;
				}
			}
        	}
        }
    }
}
