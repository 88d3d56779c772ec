/*
 * Base dialog fragment for moment screens. It carries the captured frame's file path in the
 * fragment arguments, binds the preview image and the progress overlay, and returns that overlay
 * as the loading view. Subclass factories start from createArgs and add their own keys, and
 * onCreate reads the path back.
 */
package co.cytero.videoapp.ui.fragment.moments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.BaseDialogFragment;

@SuppressWarnings("WeakerAccess")
public abstract class BaseMomentFragment extends BaseDialogFragment {
    private static final String ARG_FRAME_FILE_PATH = "frame_file_path";

    @BindView(R.id.progress_shadow)
    protected View mProgressShadow;

    @BindView(R.id.moment_preview)
    protected ImageView momentPreview;

    protected String frameFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // frameFilePath is null when createArgs was given null, and subclasses must handle that
        // case.
        frameFilePath = args.getString(ARG_FRAME_FILE_PATH);
    }

    protected static Bundle createArgs(String frameFile) {
        Bundle args = new Bundle();
        args.putString(ARG_FRAME_FILE_PATH, frameFile);
        return args;
    }

    @Override
    protected View getLoadingProgressView() {
        return mProgressShadow;
    }

    @Override
    protected int getAvailableOrientations() {
        return 2;
    }
}
