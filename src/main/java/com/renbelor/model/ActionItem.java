/*
 * Records one user action: a name, a movie position in seconds given by the caller, an optional
 * value, and a wall-clock stamp taken at construction.
 */
package com.renbelor.model;

public class ActionItem {
	private String  action;
	private float   movieTime;
	private long    sysTime;
	private Object  value;

	public ActionItem(String strAction, float fTime) {
		action = strAction;
		movieTime = fTime;
		sysTime = System.currentTimeMillis()+28800000L; //毫秒
	}
	
	public ActionItem(String strAction, float fTime, Object value) {
		action = strAction;
		movieTime = fTime;
		sysTime = System.currentTimeMillis()+28800000L; //毫秒
		this.value = value;
	}
}
