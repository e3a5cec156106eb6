// Stand-in for the playback engine's error (no registry serves it).
package com.renbelor;

public class PlayerException extends Exception {
  public PlayerException(String message) {
    super(message);
  }
}
