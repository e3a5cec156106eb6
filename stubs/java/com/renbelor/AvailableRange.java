// Stand-in for the playback engine's seekable range of a live source (no registry serves it).
package com.renbelor;

public class AvailableRange {
}
