/*
 * Hosts the search screen inflated from the layout id passed to the constructor and reports the
 * search videos screen to analytics.
 */
package co.cytero.tvapp.features.search.presentation.ui.activity

import androidx.fragment.app.FragmentActivity
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.videoapp.R

class SearchActivity : FragmentActivity(R.layout.tv_activity_search) {
  override fun onStart() {
    super.onStart()
    // Runs on every start, so returning to the activity logs the screen again.
    AnalyticsHelper.goingToScreen(ScreenSelection(Screen.SEARCH_VIDEOS))
  }
}
