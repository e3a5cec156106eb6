/*
 * Pairs a source path with its SourceLevel, and exposes both only through getters after
 * construction.
 */
package com.renbelor.model;

import com.renbelor.SourceLevel;

public class UVLevelSourceItem {
	protected String path;
	protected SourceLevel level;

	public UVLevelSourceItem(String path, SourceLevel level){
		this.path = path;
		this.level = level;
	}

	public SourceLevel getLevel() {
		return level;
	}

	public String getPath() {
		return path;
	}
}
