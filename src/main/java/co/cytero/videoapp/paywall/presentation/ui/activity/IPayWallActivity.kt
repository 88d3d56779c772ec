package co.cytero.videoapp.paywall.presentation.ui.activity

/**
 * The host of the paywall screen, told how it ended (Activity.RESULT_OK or RESULT_CANCELED).
 */
interface IPayWallActivity {
    fun onPayWallResult(result: Int)
}
