/*
 * Search categories, each with a tag matched against text and a template string.
 */
package co.cytero.search.expose.services.entities

enum class Filter(val tag: String,
                  val template: String) {

  MOVIES("movies", "moviesTemplate"),
  SERIES("series", "seriesTemplate"),
  VIDEOS("videos", "videosTemplate"),
  MOMENTS("moments", "momentsTemplate"),
  UNKNOWN("unknown", "unknownTemplate");

  companion object {

    /**
     * Matching is exact, and any unmatched value gives UNKNOWN.
     */
    fun from(value: String) = values().find { it.tag == value } ?: UNKNOWN
  }
}
