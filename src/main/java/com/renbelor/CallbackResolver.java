/*
 * Finds the object that receives player callbacks for a context: the context itself if it
 * implements UVPlayerCallBack, otherwise the first such fragment of a FragmentActivity.
 */
package com.renbelor;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.renbelor.player.UVPlayerCallBack;

import java.util.List;

public class CallbackResolver {
	public UVPlayerCallBack findCallback(Context context){
		UVPlayerCallBack cb = null;
		try {
			if (context instanceof UVPlayerCallBack) {
				cb = (UVPlayerCallBack) context;
			}else if( context instanceof FragmentActivity ){
				List frags = ((FragmentActivity)context).getSupportFragmentManager().getFragments();
				if( frags != null && frags.size() > 0 ){
					for( Object f : frags ){
						if( f instanceof UVPlayerCallBack ){
							cb = (UVPlayerCallBack)f;
							break;
						}
					}
				}
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement UVPlayerCallBack");
		}
		// Null when neither the context nor any fragment implements the interface, or the fragment
		// list is null or empty.
		return cb;
    }
}
