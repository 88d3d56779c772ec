/*
 * Failure kinds carried by LoadUrlException; PrepareManager maps each kind to a placeholder URL.
 */
package co.cytero.common.data

enum class ExceptionType {
  UNPLAYABLE,
  GEOBLOCKED,
  PRIVATE,
  YOUTUBE
}
