/*
 * Base for subscription list fragments, with helpers that fill item views: a bundle's channel
 * names as underlined HTML, and a price shown either as a styled status or as price and duration
 * text. The view model is fetched once the activity is created and is used to look up channel
 * titles, so bindBundleContent works only after that point. The price helpers share
 * readPriceDuration, which fills two builders from the item's plan type. Two TextView extensions
 * then apply the accent color and font sizes through spans.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.util.ViewUtil
import co.cytero.videoapp.util.AppSettings

abstract class BaseSubscriptionsFragment : BaseFragment(){
    /**
     * Set in onActivityCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: SubscriptionsViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()).get(
            SubscriptionsViewModel::class.java)
    }

    protected fun bindBundleContent(bundleContent: TextView, data: Item){
        if (data.channels.isNotEmpty() && AppSettings.showBundleContent()){
            val txnB = StringBuilder()
            txnB.append(context?.getString(R.string.bundle_content))
                .append(" ")
            // A channel id with no known channel is shown as the id itself.
            val names = data.channels.map { channelId->
                val channel = viewModel.getChannel(channelId)
                channel?.title ?: channelId
            }
            names.forEach {
                txnB.append("<u>$it</u>, ")
            }
            // Drops the trailing ", " after the last name, so for channels A and B the text ends
            // "<u>A</u>, <u>B</u>". The non-empty check above guarantees there are characters to
            // remove.
            txnB.delete(txnB.length - 2, txnB.length)
            ViewUtil.showHtmlText(bundleContent, txnB.toString())
            bundleContent.visibility = View.VISIBLE
        } else {
            bundleContent.visibility = View.GONE
        }
    }

    fun bindPriceForPurchased(data: Item, priceView: TextView){
        if (data.isPurchase){
            // Purchased items show only the status text, and the view's visibility is left
            // unchanged.
            priceView.setSpannableStatus(context?.getString(R.string.purchased) ?: "")
        } else {
            val price = StringBuilder()
            val duration = StringBuilder()
            readPriceDuration(data, price, duration)
            val priceString = price.toString()
            val durationString = duration.toString()
            // The view is hidden only when both parts are empty, as happens for an unknown plan
            // type.
            if (TextUtils.isEmpty(priceString + durationString)){
                priceView.visibility = View.GONE
            } else{
                // The first $ is literal, so a price of 9.99 becomes "$9.99".
                val priceText = "$$priceString"
                priceView.setSpannablePrice(priceText, durationString)
                priceView.visibility = View.VISIBLE
            }
        }
    }

    fun bindPriceForSubscription(data: Item,
                                 priceView: TextView,
                                 durationView: TextView){
        if (data.isPurchase){
            priceView.setSpannableStatus(context?.getString(R.string.purchased) ?: "")
            durationView.text = ""
        } else {
            val price = StringBuilder()
            val duration = StringBuilder()
            readPriceDuration(data, price, duration)
            val priceString = price.toString()
            val durationString = duration.toString()
            if (TextUtils.isEmpty(priceString + durationString)){
                priceView.text = ""
                durationView.text = ""
            } else{
                priceView.text = "$$priceString"
                durationView.text = durationString
            }
            // Both views stay visible even when their text is blank, unlike bindPriceForPurchased,
            // which hides its single view.
            priceView.visibility = View.VISIBLE
            durationView.visibility = View.VISIBLE
        }
    }

    /**
     * Appends to the caller's builders instead of returning values. Annual plans read annualPrice
     * and monthly plans read price, each with a per-period suffix. A null price yields an empty
     * string.
     */
    protected fun readPriceDuration(data: Item, price: StringBuilder, duration: StringBuilder){
        val pricePoint: String
        val length: String
        when {
            data.planType == Subscription.PLAN_ANNUAL -> {
                pricePoint = data.annualPrice ?: ""
                length = getString(R.string.per_year)
            }
            data.planType == Subscription.PLAN_MONTHLY -> {
                pricePoint = data.price ?: ""
                length = getString(R.string.per_month)
            }
            data.planType == Subscription.PLAN_ONE_TIME -> {
                pricePoint = if (data.price != null) {
                    // Trims leading and trailing characters at or below space, so " 9.99 " becomes
                    // "9.99"; one-time plans get no duration suffix.
                    data.price!!.trim { it <= ' ' }
                } else ""
                length = ""
            }
            else -> {
                pricePoint = ""
                length = ""
            }
        }
        price.append(pricePoint)
        duration.append(length)
    }

    protected fun TextView.setSpannableStatus(status: String) {
        val color = ContextCompat.getColor(context, R.color.accent1)
        val titleSize = context.resources.getDimension(
            R.dimen.bigger_font_size)

        val spannable = SpannableString(status)
        spannable.setSpan(
            ForegroundColorSpan(color),
            0, status.length, 0)
        // With dip set to false the size is in pixels, which matches getDimension, since it
        // returns pixels.
        spannable.setSpan(AbsoluteSizeSpan(titleSize.toInt(), false),
            0, status.length, 0)
        setText(spannable, TextView.BufferType.SPANNABLE)
    }

    protected fun TextView.setSpannablePrice(price: String, duration: String) {
        val color = ContextCompat.getColor(context, R.color.accent1)
        val titleSize = context.resources.getDimension(
            R.dimen.title_font_size)
        val durationSize = context.resources.getDimension(
            R.dimen.default_font_size)

        val priceSpannable = SpannableString(price)
        priceSpannable.setSpan(
            ForegroundColorSpan(color),
            0, price.length, 0)
        priceSpannable.setSpan(AbsoluteSizeSpan(titleSize.toInt(), false),
            0, price.length, 0)

        val durationSpannable = SpannableString(duration)
        durationSpannable.setSpan(
            AbsoluteSizeSpan(durationSize.toInt(), false),
            0, duration.length, 0)

        // The result is two lines: the colored price at title size, then the duration at default
        // size without color. An empty duration leaves only a trailing newline.
        val text =
            SpannableStringBuilder().append(priceSpannable).append("\n").append(durationSpannable)
        setText(text, TextView.BufferType.SPANNABLE)
    }
}
