/*
 * Shows an EditDetailsFragment, built with true and the black colour, in fragment_container, and
 * slides the screen down when back is pressed.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import android.os.Bundle
import androidx.core.content.ContextCompat
import co.cytero.core.BaseActivity
import co.cytero.videoapp.R

class EditDetailsActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_details)

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            val bgcolor = ContextCompat.getColor(this, R.color.black)
            val frag = EditDetailsFragment.newInstance(true, bgcolor)
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, frag)
                    .commit()
        }
    }

    override fun onBackPressed() {
        finish()
        // 0 gives the revealed screen no enter animation while this one slides down.
        overridePendingTransition(0, R.anim.slide_out_down)
    }
}
