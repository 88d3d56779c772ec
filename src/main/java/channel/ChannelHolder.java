/*
 * Combines G_2 with the Channel3 send operations and exposes the underlying Channel3.
 */
package channel;

import j7.G_2;

public interface ChannelHolder extends G_2, Channel3 {
    Channel3 getChannel();
}
