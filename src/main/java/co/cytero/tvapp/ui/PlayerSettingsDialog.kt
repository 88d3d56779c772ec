/*
 * Shows a guided-step dialog for choosing closed captions from a ClosedCaptionsViewModel held at
 * activity scope, so the choice reaches the activity and anything else sharing that model. The
 * list has a non-focusable heading, an optional "off" row, and then one row per caption item. Each
 * row is a SettingsGuidedAction that carries its view-model item, and a radio icon marks the
 * current selection. Clicking a row sends its item to changeCCSettings and then closes the dialog
 * with a back press.
 */
package co.cytero.tvapp.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedAction
import androidx.lifecycle.ViewModelProviders
import co.cytero.common.viewmodels.ClosedCaptionsViewModel
import co.cytero.videoapp.R
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

class PlayerSettingsDialog : GuidedStepSupportFragment() {

  private val disposables = CompositeDisposable()
  private lateinit var closedCaptionsViewModel: ClosedCaptionsViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    // This is assigned before super.onCreate because the guided-step base class builds its actions
    // during onCreate, and onCreateActions reads this field; activity!! throws if the fragment is
    // not attached.
    closedCaptionsViewModel =
        ViewModelProviders.of(activity!!).get(ClosedCaptionsViewModel::class.java)
    super.onCreate(savedInstanceState)
  }

  override fun onCreateBackgroundView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    val root = super.onCreateBackgroundView(inflater, container, savedInstanceState)
    // The background is made transparent so the screen behind the dialog stays visible.
    root.setBackgroundColor(Color.TRANSPARENT)
    return root
  }

  override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
    super.onCreateActions(actions, savedInstanceState)

    actions.add(createTitle(getString(R.string.player_settings_closed_captions)))
    val lastClosedCaptions = closedCaptionsViewModel.getLastClosedCaptions()
    // The off row is added only when a context is available, and it is marked selected when the
    // view model reports no suitableItem.
    context?.getString(R.string.player_settings_closed_captions_off)?.let { offItemTitle ->
      val isItemSelected = lastClosedCaptions.suitableItem == null
      val offItem = Item(offItemTitle, ClosedCaptionsViewModel.Item(null, "OFF"))
      actions.add(createAction(offItem, isItemSelected))
    }
    lastClosedCaptions
        .items
        .forEach { item ->
          val isItemSelected = lastClosedCaptions.suitableItem == item
          actions.add(createAction(
              Item(item.language, item),
              isItemSelected
          ))
        }
  }

  override fun onGuidedActionClicked(action: GuidedAction) {
    super.onGuidedActionClicked(action)
    (action as? SettingsGuidedAction)?.value?.item?.let { item ->
      closedCaptionsViewModel.changeCCSettings(item)
    }
    activity?.onBackPressed()
  }

  override fun onDestroy() {
    super.onDestroy()
    disposables.dispose()
  }

  private fun createTitle(title: String): GuidedAction {
    return GuidedAction.Builder(context)
        .title(title)
        .focusable(false)
        .build()
  }

  private fun createAction(item: Item, selected: Boolean): GuidedAction {
    return SettingsGuidedAction.Builder(context, item)
        .title(
            item.title?.uppercase(Locale.getDefault())
                ?: ""
        )
        .icon(
            if (selected) {
              R.drawable.radio_button_square_selected
            } else {
              R.drawable.radio_button_square_unselected
            }
        )
        .build()
  }

  /**
   * Pairs the text shown on a row with the view-model item that is applied when the row is
   * clicked.
   */
  data class Item(val title: String?, val item: ClosedCaptionsViewModel.Item)

  class SettingsGuidedAction : GuidedAction() {
    /**
     * Only Builder.build sets this, so reading it on a SettingsGuidedAction created any other way
     * throws.
     */
    lateinit var value: Item

    class Builder(context: Context?, private val value: Item) :
        GuidedAction.Builder(context) {
      override fun build(): GuidedAction {
        val action = SettingsGuidedAction()
        // applyValues copies the builder's title and icon onto the subclass instance before the
        // item is attached.
        applyValues(action)
        action.value = value
        return action
      }
    }
  }
}
