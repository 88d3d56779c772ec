/*
 * A load failure tagged with an ExceptionType; its data may be null.
 */
package co.cytero.common.data

class LoadUrlException(message: String, val exceptionType: ExceptionType, val data: UrlData?) : Exception(message)
