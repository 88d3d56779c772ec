/*
 * Gives every SubscribeCallback method an empty body, so a subclass such as ChatApi's listener
 * overrides only the events it needs. Presence, signal, user, space, membership and message action
 * events fall through to these bodies and are ignored.
 */
package co.cytero.videoapp.chat

import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult

open class PubNubSubscribeCallbackAdapter : SubscribeCallback() {
    /**
     * Because these bodies are empty, a subclass's super.status and super.message calls do nothing
     * and can be kept or removed freely.
     */
    override fun status(pubnub: PubNub, pnStatus: PNStatus) {}

    override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {}

    override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {}

    override fun signal(pubnub: PubNub, pnSignalResult: PNSignalResult) {}

    override fun user(pubnub: PubNub, pnUserResult: PNUserResult) {}

    override fun space(pubnub: PubNub, pnSpaceResult: PNSpaceResult) {}

    override fun membership(pubnub: PubNub, pnMembershipResult: PNMembershipResult) {}

    override fun messageAction(pubnub: PubNub, pnMessageActionResult: PNMessageActionResult) {}
}
