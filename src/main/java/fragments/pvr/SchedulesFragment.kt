/*
 * Shows a list of PVR schedules passed to show(), which are stored in the arguments and read back
 * in onCreate. loadData asks the view model for schedules unless isLoaded is set. onResult
 * replaces the schedules field, so items returns the loaded list afterwards, or it pops the screen
 * when the response has none. onResume and onPause show and hide the host activity's floating
 * button, so the button is visible only while this fragment is resumed.
 */
package fragments.pvr

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import app.ids.DimenIds
import app.ids.MainActivity
import app.ids.ResourceIds2
import app.result2.Result
import tv.perception.android.model.PvrSchedule
import tv.perception.android.net.PvrSchedulesResponse
import android.view.View

class SchedulesFragment : SeeAllFragment<PvrSchedule>() {

    companion object {
        val TAG: String = SchedulesFragment::class.java.name

        private fun newInstance(stats: ArrayList<PvrSchedule>) = SchedulesFragment().apply {
            arguments = Bundle().apply {
                putSerializable("extra_schedules", stats)
            }
        }

        fun show(fragmentManager: FragmentManager, @IdRes id: Int, schedules: ArrayList<PvrSchedule>) {
            val enter = DimenIds.enterAnimation
            val exit = DimenIds.exitAnimation
            fragmentManager.beginTransaction().setCustomAnimations(enter, exit, enter, exit)
                    .addToBackStack(null).replace(id, newInstance(schedules), TAG).commit()
        }
    }

    private lateinit var schedules: ArrayList<PvrSchedule>


    override val title: String
        get() = getString(ResourceIds2.schedulesTitle)

    override val subtitle: String?
        get() = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        schedules = arguments?.get("extra_schedules") as ArrayList<PvrSchedule>
    }

    override fun loadData() {
        if (isLoaded) return

        viewModel.loadSchedules()
    }

    override fun onPause() {
        super.onPause()
        // The as cast throws if the fragment is hosted by an activity other than MainActivity, and
        // the same holds in onResume.
        val timelineActivity = this.activity as MainActivity
        timelineActivity.floatingButton.visibility = View.GONE
    }

    override fun onResult(result: Result.Success) {

        when (val response = result.data) {
            is PvrSchedulesResponse -> {
                // A null schedules list becomes empty, which leads to the pop below.
                schedules = response.schedules ?: arrayListOf()

                if (schedules.isEmpty()) {
                    parentFragmentManager.popBackStack()
                } else {
                    adapter?.items = schedules
                }
            }
        }
    }

    override val items: List<PvrSchedule>
        get() = schedules

    override fun onResume() {
        super.onResume()
        val timelineActivity = this.activity as MainActivity
        timelineActivity.floatingButton.visibility = View.VISIBLE
    }
}
