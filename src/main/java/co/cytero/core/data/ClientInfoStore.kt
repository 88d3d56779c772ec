package co.cytero.core.data

import co.cytero.core.api.model.ClientInfo
import co.cytero.videoapp.data.Session

/**
 * Keeps the client info (the client's address) in the session.
 */
object ClientInfoStore : io.reactivex.functions.Consumer<ClientInfo> {

    override fun accept(clientInfo: ClientInfo) {
        Session.getInstance().setClientInfo(clientInfo)
    }
}
