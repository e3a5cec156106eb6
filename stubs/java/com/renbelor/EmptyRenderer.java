// Stand-in for the playback engine's renderer with no tracks (no registry serves it).
package com.renbelor;

public class EmptyRenderer extends MediaRenderer {
}
