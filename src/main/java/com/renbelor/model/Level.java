/*
 * Pairs a source URL with a quality tag, which VideoItem stores as the value of a level-change
 * action.
 */
package com.renbelor.model;

public class Level {
	protected String url;
	protected String tag; 
	public Level(String url, String tag){
		this.url = url;
		this.tag = tag; 
	}	
}
