/*
 * Converts an API VideoItem into a VideoInfoEntity, filling defaults for null fields so the
 * entity's non-null title and duration are always set.
 */
@file:JvmName("VideoInfoEntityKt")

package co.cytero.core.data.entity

import co.cytero.core.api.model.VideoItem
import tv.powr.core.data.entity.playback.ads.VideoAdsInfo

fun VideoItem.toVideoInfoEntity(): VideoInfoEntity {
    val videoId = VideoId(uid)
    // A null title becomes empty, since the entity's title is non-null.
    val videoTitle = title ?: ""
    // Missing content details or duration yield 0L.
    val duration = mContentDetails?.mDurationInSec?.toLong() ?: 0L
    val restriction = mContentDetails?.mDurationInSec
    val adsInfo = VideoAdsInfo(
        categoryName,
        sourceUid,
        adsConfig,
        restriction,
    )
    // Unknown or missing access types fall back to public.
    val type = accessType?.let { AccessType.typeOf(it) } ?: AccessType.PUBLIC

    return VideoInfoEntity(
        id = videoId,
        title = videoTitle,
        description = description,
        duration = duration,
        thumbnail = thumbnail,
        adsInfo = adsInfo,
        accessType = type,
    )
}
