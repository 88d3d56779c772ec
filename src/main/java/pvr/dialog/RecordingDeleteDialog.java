package pvr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.base.ScrollShadowFragment;
import app.ids.ResourceIds2;

import tv.perception.android.model.PvrRecording;

/** Recording delete confirmation. */
public class RecordingDeleteDialog
		extends ScrollShadowFragment
{
	public static final String TAG = "a";

	private RecordingDeleteListener listener;
	private PvrRecording recording;

	// region: Listener interface
	public interface RecordingDeleteListener
	{
		/** Delete the given recording */
		void deleteRecording(PvrRecording recording);
	}
	// endregion: Listener interface

	// region: Lifecycle
	/** Create a new dialog for the given recording */
	public static RecordingDeleteDialog newInstance(PvrRecording recording)
	{
		RecordingDeleteDialog instance = new RecordingDeleteDialog();

		Bundle args = new Bundle();
		// The key must match the one read back in onCreate.
		args.putSerializable("tv.perception.android.EXTRA_RECORDING", recording);
		instance.setArguments(args);

		return instance;
	}

	/** Clear the listener reference */
	@Override
	public void onDestroy()
	{
		// The click handler uses this field, so it fails with null once cleared here.
		listener = null;

		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return createBuilder().setTitle(ResourceIds2.delete_recording)
				.setMessage(ResourceIds2.delete_recording_message)
				.setPositiveButton(
				ResourceIds2.delete, new DialogInterface.OnClickListener()
				{
					/** Alert the host and close the dialog */
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Relies on onAttach having set the listener and onCreate having set the recording.
						listener.deleteRecording(recording);
						dismiss();
					}
				})
				.setNegativeButton(ResourceIds2.cancel, null)
				.create();
	}
	// endregion: Lifecycle

	// region: ScrollShadowFragment methods
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// getParentFragment() wins when it implements the listener; otherwise the context must, or the cast
		// throws ClassCastException.
		if (getParentFragment() instanceof RecordingDeleteListener)
		{
			listener = (RecordingDeleteListener) getParentFragment();
		}
		else
		{
			listener = (RecordingDeleteListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Reads the recording stored by newInstance under the same key; null if none was stored.
		recording = (PvrRecording) getArguments().getSerializable("tv.perception.android.EXTRA_RECORDING");
	}
	// endregion: ScrollShadowFragment methods
}
