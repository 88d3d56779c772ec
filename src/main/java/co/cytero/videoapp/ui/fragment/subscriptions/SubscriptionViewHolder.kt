/*
 * Holds the views of one subscription row and fills in the parts that depend on the data. A
 * description is shown as HTML and hidden when null. The trial label appears only for a
 * subscription that is not purchased and has a positive trial length. Both binders set visibility
 * on each branch, so a reused row never keeps an earlier row's state.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.ui.util.ViewUtil

import co.cytero.videoapp.R

class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every view is looked up once at construction, so the row layout must contain all of these
     * ids.
     */
    var root: View = itemView.findViewById(R.id.subscription_root)
    var title: TextView = itemView.findViewById(co.cytero.videoapp.R.id.title)
    var description: TextView = itemView.findViewById(co.cytero.videoapp.R.id.description)
    var bundleContent: TextView = itemView.findViewById(co.cytero.videoapp.R.id.bundle_content)
    var price: TextView = itemView.findViewById(R.id.price)
    var duration: TextView = itemView.findViewById(R.id.duration)
    var trial: TextView = itemView.findViewById(co.cytero.videoapp.R.id.trial)

    fun bindDescription(text: String?) {
        if (text == null) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            ViewUtil.showHtmlText(description, text)
        }
    }

    fun bindTrial(sub: Subscription, isPurchased: Boolean) {
        val r = itemView.resources
        val trialDuration = sub.trialDuration
        // A trial length of 0 or less, or a purchased subscription, hides the label.
        if (trialDuration > 0 && !isPurchased) {
            // The length with its unit, as the paywall's trial reads ("7 day free trial").
            val trialText = r.getString(co.cytero.videoapp.R.string.trial_format, listOfNotNull(trialDuration, sub.trialDurationUnit).joinToString(" "))
            // listOfNotNull drops a null unit, so a length of 7 with no unit fills the format with
            // just "7". The formatted text is then padded with one space on each side.
            trial.text = " $trialText "
            trial.requestLayout()
            trial.visibility = View.VISIBLE
        } else {
            trial.visibility = View.GONE
        }
    }
}
