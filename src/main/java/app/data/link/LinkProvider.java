/*
 * Contract for fetching an id and a link as LinkResult values.
 */
package app.data.link;

import result.LinkResult;

public interface LinkProvider {

    LinkResult getId();

    LinkResult fetchLink(boolean checkIfTokenExpires);
}
