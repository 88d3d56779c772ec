/*
 * Shows the account's profiles as a list of rows and runs selecting or adding a profile through
 * one dispatcher, onResult, where an integer id picks the step. Row clicks, the lock dialog and
 * the add button lead back into onResult with an id and an optional Bundle. Network work goes
 * through profileManager. Its callbacks toggle the progress bar and then either show an API error
 * or call onResult again with 308. Id 308 ends the flow, either by finishing LoginActivity with a
 * result or by popping the back stack. The name and extra string taken from Bundles are kept in
 * fields so later ids can use them.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.coroutineScope
import app.base.MessageDialog
import app.binding.FabListBinding
import app.dialog.ProfileLockDialog
import app.dialog.RenameDialog
import app.ids.BaseFragment
import app.ids.DimenIds
import app.ids.DimenRes
import app.ids.ResourceIds2
import app.result2.Result
import app.result2.ResultCallback
import app.state.ProfileState
import app.state.Session
import app.state.SessionState
import app.util.FileLogger
import app.util.PermissionHelper
import app.util.ViewPaddingHelper
import app.util.ViewUtils
import app.view.ProfileRowViews
import chromecast.CastManager
import tv.perception.android.App
import tv.perception.android.model.Profile
import tv.perception.android.net.ApiResponse
import tv.perception.android.packages.details.PackageDetails
import tv.perception.android.user.login.LoginActivity

class ProfileSelectionFragment : BaseFragment(), ProfileLockDialog.ProfileActionListener {
    private var binding: FabListBinding? = null
    /**
     * Last value received under "new_name". It is kept across onResult calls so that id 303 can
     * add a profile once the extra string has also arrived.
     */
    private var newName: String? = null
    /**
     * Last value received under "extra_bundle", or null if none yet. With catch-up enabled, id 303
     * needs it before adding a profile and id 314 validates it. A validation error clears it back
     * to null.
     */
    private var extraBundle: String? = null
    /**
     * Built at construction with the lifecycle's coroutine scope, so its work is bound to the
     * fragment's lifecycle rather than to the view's.
     */
    private val profileManager = SelectProfileViewModel(ProfileRepository(), lifecycle.coroutineScope)

    override fun isTransparentToolbar(): Boolean {
        // Besides answering true, this starts profile verification for the current session every
        // time the host asks.
        requestLogin()

        return true
    }

    private fun requestLogin() {
        // Success and error both run the same completeLogin, so the result of verification only
        // affects the progress bar, not the route taken.
        profileManager.verifyProfile(Session.getSessionId(), object : ResultCallback {
            override fun onSuccess(result: Result.Success) = completeLogin()

            override fun onError(result: Result.Error) = completeLogin()

            override fun onLoading(isLoading: Boolean) = setProgressVisible(isLoading)

            private fun completeLogin() {
                activity?.let {
                    // Inside LoginActivity this fragment is popped. Anywhere else, LoginActivity
                    // is opened with this fragment's arguments when they carry "action".
                    if (it is LoginActivity) {
                        it.supportFragmentManager.popBackStackImmediate()
                    } else {
                        // Keep the requested action, otherwise fall back to the default one
                        val bundle: Bundle = if (arguments?.containsKey("action") == true) {
                            // Cannot be null here, because containsKey just returned true on it.
                            arguments!!
                        } else {
                            Bundle().apply {
                                putInt("action", 204)
                            }
                        }
                        LoginActivity.startWithBundle(it, bundle)
                    }
                }
            }
        })
    }

    private fun finishWithResult() {
        // Hands this fragment's arguments, if any, back to the caller as the result extras.
        val actionIntent: Intent = Intent().apply {
            arguments?.let { putExtras(it) }
        }

        activity?.setResult(Activity.RESULT_OK, actionIntent)
        activity?.finish()
    }

    /**
     * binding is set only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val requireBinding: FabListBinding
        get() = binding!!

    private fun setProgressVisible(isLoading: Boolean) {
        // Does nothing when detached or when no view exists, because requireBinding throws outside
        // the view's lifetime.
        if (context != null && binding != null) {
            requireBinding.progressBar.visibility = if (isLoading) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FabListBinding.inflate(inflater, container, false)
        return requireBinding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment keeps no views once they are destroyed. requireBinding throws from this
        // point until the next onCreateView.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        attachHost()

        ViewUtils.hideKeyboard(activity, null)

        // Removes the cast icon from the host toolbar menu on every resume, when that menu exists.
        hostActivity?.toolbar?.menu?.let {
            CastManager.removeCastMenuIcon(it)
        }
    }

    override fun onStart() {
        super.onStart()
        App.trackScreen(getString(ResourceIds2.profileSelectionScreenName))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.addButton.setOnClickListener {
            // Opens RenameDialog with this fragment passed as its target.
            RenameDialog.show(getParentFragmentManager(), this@ProfileSelectionFragment)
        }

        // Id 100 matches no branch of onResult, so it falls through to fetchProfiles, which fills
        // the list.
        onResult(100, null)

        requireBinding.listContainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Runs once: it removes itself before the first draw, then centres the list
                // container using DimenRes.listWidth, now that its width is known. Returning true
                // lets this draw go ahead.
                if (requireBinding.listContainer.viewTreeObserver.isAlive) {
                    requireBinding.listContainer.viewTreeObserver.removeOnPreDrawListener(this)
                }
                ViewPaddingHelper.applyCenteredPadding(requireBinding.listContainer, DimenRes.listWidth, 0)
                return true
            }
        })
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)

        // Nothing is done when there is no view. Otherwise the padding is reapplied after the next
        // layout, when the new width is known, and the listener removes itself so that it runs
        // only once.
        view.run {
            val root: View = this ?: return
            root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                                            oldTop: Int, oldRight: Int, oldBottom: Int) {
                    this@ProfileSelectionFragment.view?.removeOnLayoutChangeListener(this)
                    ViewPaddingHelper.applyCenteredPadding(requireBinding.listContainer, DimenRes.listWidth, 0)
                }
            })
        }
    }

    override fun onAction(type: Int, profileId: Long) {
        val bundle: Bundle = Bundle().apply {
            // Wraps the id from the lock dialog under "profileGuid" and routes the given type into
            // onResult. Rows in expandHeader pass type 301 to that dialog.
            putLong("profileGuid", profileId)
        }
        onResult(type, bundle)
    }

    override fun onResult(id: Int, data: Bundle?) {
        // Several ids can match in one call, because the checks are separate ifs. For example, 309
        // syncs channels and then, in the same call, also reaches fetchProfiles, since 309 is not
        // 308.
        FileLogger.logInfo("[SELECT_PROFILE] onRetryConnection id=${id}")
        // A stored field is overwritten only when its key is present. Null data or a missing key
        // leaves the earlier value in place.
        data?.run {
            if (containsKey("new_name")) {
                newName = getString("new_name")
            }

            if (containsKey("extra_bundle")) {
                extraBundle = getString("extra_bundle")
            }
        }

        if (id == 309) {
            profileManager.syncChannels(object : ResultCallback {
                override fun onSuccess(result: Result.Success) {
                    FileLogger.logInfo("[SELECT_PROFILE] transferExistingDataToServer success")
                    // Re-enters with 308 to close the screen.
                    onResult(308, null)
                }

                override fun onError(result: Result.Error) {
                    FileLogger.logInfo("[SELECT_PROFILE] transferExistingDataToServer error")
                    MessageDialog.showApiError(getChildFragmentManager(), result.data as ApiResponse?)
                }

                override fun onLoading(isLoading: Boolean) = setProgressVisible(isLoading)
            })
        }

        if (id == 301 || id == 303) {
            if (id == 301) {
                data?.run {
                    // getLong returns 0 when the key is absent.
                    val profileGuid: Long = getLong("profileGuid")

                    profileManager.loadProfile(profileGuid, object : ResultCallback {
                        override fun onSuccess(result: Result.Success) {
                            FileLogger.logInfo("[SELECT_PROFILE] selectProfile success")
                            // When channels exist, MoveSettingsDialog is shown instead of closing
                            // the screen. Otherwise 308 closes it.
                            if (profileManager.hasChannels()) {
                                MoveSettingsDialog.show(getParentFragmentManager(), this@ProfileSelectionFragment)
                            } else {
                                onResult(308, null)
                            }
                        }

                        override fun onError(result: Result.Error) {
                            FileLogger.logInfo("[SELECT_PROFILE] selectProfile error")
                            MessageDialog.showApiError(getChildFragmentManager(), result.data as ApiResponse?)
                        }

                        override fun onLoading(isLoading: Boolean) = setProgressVisible(isLoading)
                    })
                }
            } else if (!TextUtils.isEmpty(newName) && (!SessionState.isCatchupEnabled() || extraBundle != null)) {
                // Reached only for 303 with a non-empty name. extraBundle can be null here only
                // when catch-up is disabled, and it is then sent as an empty string.
                profileManager.addProfile(newName ?: "", extraBundle ?: "", object : ResultCallback {
                    override fun onSuccess(result: Result.Success) {
                        FileLogger.logInfo("[SELECT_PROFILE] addProfile success")
                        if (profileManager.hasChannels()) {
                            MoveSettingsDialog.show(getParentFragmentManager(), this@ProfileSelectionFragment)
                        } else {
                            onResult(308, null)
                        }
                    }

                    override fun onError(result: Result.Error) {
                        FileLogger.logInfo("[SELECT_PROFILE] addProfile error")
                        MessageDialog.showApiError(getChildFragmentManager(), result.data as ApiResponse?)
                    }

                    override fun onLoading(isLoading: Boolean) = setProgressVisible(isLoading)
                })
            }
        }

        // With catch-up enabled and no extra string, 303 adds nothing. Instead it shows an error
        // dialog with retry code 314 and returns before the list refresh.
        if (id == 303 && extraBundle == null && SessionState.isCatchupEnabled()) {
            MessageDialog.showErrorWithRetryCode(getParentFragmentManager(), this, 314, getString(ResourceIds2.extraInputMessage),
                    314)

            return
        }

        if (id == 314 && extraBundle != null) {
            val bundle: Bundle = Bundle()
            // Validates the stored extra string. Valid input re-enters as 303 with an empty
            // Bundle, which keeps the stored name and string, so the profile is added. An error
            // clears the string, and confirming the error dialog sends 303 with no data. With
            // catch-up enabled, that shows the 314 prompt again.
            CredentialValidationTask(extraBundle, object : CredentialValidationTask.ValidationCallback {
                override fun onResult(isValid: Boolean) {
                    if (isValid) {
                        onResult(303, bundle)
                    }
                }

                override fun onError(message: String?) {
                    extraBundle = null
                    MessageDialog.showTitledErrorWithListener(getChildFragmentManager(), -100,
                            getString(ResourceIds2.errorTitle), message, object : MessageDialog.DialogListener {
                        override fun onConfirmed() {
                            onResult(303, null)
                        }

                        override fun onCancelled() {}

                        override fun onNeutral() {}
                    })
                }
            }).execute()

            // Returns so the pending validation does not also trigger the list refresh below.
            return
        }

        if (id == 308) {
            FileLogger.logInfo("[SELECT_PROFILE] close with login")

            PermissionHelper.requestPermission(getForaActivity(), null, 4, false)

            if (activity is LoginActivity) {
                finishWithResult()
            } else {
                activity?.supportFragmentManager?.popBackStackImmediate()
            }

            // When the arguments ask for "show_package", the active package's details open after
            // closing. getActivePackageId must then be non-null, or the !! throws.
            if (arguments != null && arguments!!.getBoolean("show_package")) {
                PackageDetails.startWithPromotion(requireActivity(), null, SessionState.getActivePackageId()!!,
                        SessionState.getActivePackage(), null, null)
            }
        } else {
            // Every id other than 308 reloads the profile list and rebuilds the rows in
            // expandHeader. No progress bar is shown for this load.
            profileManager.fetchProfiles(object : ResultCallback {
                override fun onSuccess(result: Result.Success) {
                    FileLogger.logInfo("[SELECT_PROFILE] list profiles success")
                    expandHeader()
                }

                override fun onError(result: Result.Error) {
                    FileLogger.logInfo("[SELECT_PROFILE] list profiles error")
                    MessageDialog.showApiError(getChildFragmentManager(), result.data as ApiResponse?)
                }

                override fun onLoading(isLoading: Boolean) {}
            })
        }
    }

    override fun expandHeader() {
        // Returns without changes when ProfileState holds no profiles or the fragment is detached.
        if (ProfileState.getProfiles() == null) return
        val context: Context = this.context ?: return
        // Filled in the same order as the rows are added, so a row at position n has its profile
        // at added[n].
        val added: MutableList<Profile> = ArrayList()

        requireBinding.listContainer.removeAllViews()
        requireBinding.listContainer.addView(ProfileRowViews.createPlainText(context, null,
                requireBinding.listContainer, getString(ResourceIds2.profileListHeader)))

        val profiles: Iterable<Profile> = ProfileState.getProfiles() ?: return
        for ((position: Int, profile: Profile) in profiles.withIndex()) {
            val row: View = ProfileRowViews.createProfile(profile, position, context, null, requireBinding.listContainer)
            row.setOnClickListener({ v: View ->
                val holder: ProfileRowViews.ProfileHolder = v.tag as ProfileRowViews.ProfileHolder
                val clicked: Profile = added[holder.profileId]
                // A locked profile goes through ProfileLockDialog with type 301 and its guid. An
                // unlocked one goes straight to onResult with 301.
                if (clicked.isLocked) {
                    ProfileLockDialog.show(getParentFragmentManager(), this@ProfileSelectionFragment, 301, clicked.guid)
                } else {
                    val bundle: Bundle = Bundle().apply {
                        putLong("profileGuid", clicked.guid)
                    }
                    onResult(301, bundle)
                }
            })

            requireBinding.listContainer.addView(row)
            added.add(profile)
        }
    }

    companion object {
        fun getFragmentTag(): String {
            return TAG
        }

        private fun createInstance(): ProfileSelectionFragment {
            return ProfileSelectionFragment()
        }

        /**
         * Arguments are null on this path.
         */
        fun show(fragmentManager: FragmentManager, requestCode: Int) {
            showWithArgs(fragmentManager, requestCode, null)
        }

        /**
         * Replaces the contents of the container whose id is passed as requestCode. The
         * transaction goes on the back stack, so back returns to the previous screen.
         */
        fun showWithArgs(fragmentManager: FragmentManager, requestCode: Int, arguments: Bundle?) {
            val fragment: ProfileSelectionFragment = createInstance()
            fragment.setArguments(arguments)

            fragmentManager.beginTransaction()
                    .setCustomAnimations(DimenIds.enterAnimation, DimenIds.exitAnimation, DimenIds.enterAnimation, DimenIds.exitAnimation)
                    .addToBackStack(null)
                    .replace(requestCode, fragment, getFragmentTag())
                    .commit()
        }

        /**
         * Fully qualified class name, used as the fragment tag.
         */
        private val TAG: String = ProfileSelectionFragment::class.java.getName()
    }
}
