/*
 * A page of items of type T, and whether more items follow.
 */
package co.cytero.core.api.model.response

interface IVideosResponse<T> {
    fun receivedItems(): ArrayList<T>?
    fun hasMore(): Boolean
}
