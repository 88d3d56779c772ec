/*
 * Closes a socket when its timeline controller reports a timeout, and supplies the
 * SocketTimeoutException that reports the timeout.
 */
package net.valroza;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

final class SocketTimeout extends TimelineController {
  private final Socket socket;
  
  public SocketTimeout(Socket socket) {
    this.socket = socket;
  }
  
  @Override
  protected void timedOut() {
    try {
      socket.close();
    }
    catch (Exception e) {
      Logging.logger().log(Level.WARNING, "Failed to close timed out socket " + socket, e);
    }
    catch (AssertionError e) {
      // An AssertionError is rethrown unless ChannelRepository classes it as ignorable.
      if (!ChannelRepository.isIgnorableError(e)) {
        throw e;
      }
      Logging.logger().log(Level.WARNING, "Failed to close timed out socket " + socket, e);
    }
  }
  
  @Override
  protected IOException newTimeoutException(IOException cause) {
    // The cause is attached only when one is given.
    SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
    if (cause != null) {
      socketTimeoutException.initCause(cause);
    }
    return socketTimeoutException;
  }
}
