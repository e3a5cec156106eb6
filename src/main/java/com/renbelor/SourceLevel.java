package com.renbelor;

/**
 * Quality levels of a source, lowest first; PlaybackSourceManager.pickLevel relies on this order.
 */
public enum SourceLevel {
	SOURCE_LEVEL_LD,
	SOURCE_LEVEL_SD,
	SOURCE_LEVEL_HD,
	SOURCE_LEVEL_FHD,
	SOURCE_LEVEL_AUTO
}
