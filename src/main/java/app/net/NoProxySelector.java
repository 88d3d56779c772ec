/*
 * Makes every connection direct: select returns a one-element list holding Proxy.NO_PROXY for any
 * non-null URI and rejects a null one. connectFailed ignores failures. The single shared instance
 * is INSTANCE.
 */
package app.net;

import app.util2.SingletonLists;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {
  public static final NoProxySelector INSTANCE = new NoProxySelector();

  private NoProxySelector() {
  }

  public void connectFailed(URI what, SocketAddress address, IOException e) {
  }

  public List<Proxy> select(URI uri) {
    if (uri == null) {
      throw new IllegalArgumentException("uri must not be null");
    } else {
      return SingletonLists.singletonList(Proxy.NO_PROXY);
    }
  }
}
