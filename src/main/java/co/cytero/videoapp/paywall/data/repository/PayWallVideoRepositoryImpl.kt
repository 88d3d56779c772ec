package co.cytero.videoapp.paywall.data.repository

import co.cytero.videoapp.paywall.domain.repositories.PayWallVideoRepository
import io.reactivex.Maybe

/**
 * The app ships no paywall background video, so the static background stays.
 */
class PayWallVideoRepositoryImpl : PayWallVideoRepository {
    override fun getVideoId(): Maybe<Int> = Maybe.empty()
}
