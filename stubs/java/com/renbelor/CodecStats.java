// Stand-in for the playback engine's decoder counters (no registry serves it); nothing reads them here.
package com.renbelor;

public class CodecStats {
}
