/*
 * Adds an error message to Level for the failed level-change action recorded by VideoItem.
 */
package com.renbelor.model;

public class LevelErr extends Level{
	private String errMsg;
	public LevelErr(String url, String tag, String errMsg) { 
		super(url, tag); 
		this.errMsg = errMsg;
	}
}
