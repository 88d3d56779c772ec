/*
 * Pairs a hit's timemarker with the Source parsed for that hit.
 */
package co.cytero.search.data.api.elastic.deserializers.moments.entities

data class Moment(
        val timemarker: Long,
        val source: Source
)
