package co.cytero.videoapp.ui.fragment.subscriptions

import java.io.Serializable

/**
 * What a subscription row shows of a bundle: its channels and price by plan, and whether it is
 * bought already.
 */
class Item(
    val channels: List<String>,
    val planType: String?,
    val price: String?,
    val annualPrice: String?,
    val isPurchase: Boolean = false
) : Serializable {

    constructor(channels: Array<String>, planType: String?, price: String?, annualPrice: String?) :
            this(channels.toList(), planType, price, annualPrice)

    constructor(item: Item, isPurchase: Boolean) :
            this(item.channels, item.planType, item.price, item.annualPrice, isPurchase)
}
