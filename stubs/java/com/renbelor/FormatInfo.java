// Stand-in for the playback engine's format of a loaded chunk (no registry serves it).
package com.renbelor;

public class FormatInfo {
}
