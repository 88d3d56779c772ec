/*
 * Inflates the shared action bar layout with data binding and binds it to a
 * CommonActionBarViewModel scoped to the host activity. The layout observes the view model's
 * LiveData, and configuration changes that reach this fragment pass the new orientation to the
 * view model so the bound state follows rotation.
 */
package co.cytero.videoapp.ui.fragment.actionbar

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import co.cytero.videoapp.R
import co.cytero.videoapp.databinding.FragmentActionBarBinding
import co.cytero.videoapp.ui.base.BaseFragment

class CommonActionBarFragment : BaseFragment() {

    lateinit var actionBarViewModel: CommonActionBarViewModel
    lateinit var binding: FragmentActionBarBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the activity, not the fragment, so other requesters in the same activity get
        // this instance, and its inLandscape state outlives this fragment's view.
        actionBarViewModel = ViewModelProviders.of(requireActivity()).get(CommonActionBarViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_action_bar, container, false)
        // The activity rather than the fragment is the lifecycle owner, so LiveData bindings stay
        // active for as long as the activity is started.
        binding.lifecycleOwner = requireActivity()
        binding.viewModel = actionBarViewModel
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        actionBarViewModel.onOrientationChanged(newConfig.orientation)
    }

}
