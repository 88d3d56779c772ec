/*
 * Shows the tutorial pages in a ViewFlipper and marks the tutorial as learned as soon as it is
 * created. The next button steps through the pages and finishes on the last one; skip finishes at
 * once, and finish always returns RESULT_OK with a fade-out.
 */
package co.cytero.videoapp;

import android.os.Build;
import android.os.Bundle;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.videoapp.data.Session;

public class TutorialActivity extends AppCompatActivity {

	public static final String KEY_CURRENT_ORIENTATION = "CURRENT_ORIENTATION";

	@BindView(R.id.pages) protected ViewFlipper mPagesView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		ButterKnife.bind(this);
		// Marked on creation, so skipping or leaving early still counts as learned.
		Session.getInstance().setTutorialLearned();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.goingToScreen(new ScreenSelection(Screen.TUTORIAL));
	}

	// On Android 8.1 restore the orientation passed in by the caller
	@Override
	public void finish() {
		setResult(RESULT_OK);
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
			// A missing extra gives -1, which is SCREEN_ORIENTATION_UNSPECIFIED.
			setRequestedOrientation(getIntent().getIntExtra(KEY_CURRENT_ORIENTATION, -1));
		}
		super.finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	@OnClick(R.id.next_page)
	public void showNextPage() {
		// On the last child, next finishes instead of wrapping around to the first page.
		if (mPagesView.getDisplayedChild() == mPagesView.getChildCount() - 1) {
			finish();
		} else {
			mPagesView.showNext();
		}
	}

	@OnClick(R.id.skip)
	public void skipTutorial() {
		finish();
	}

}
