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
		// The key must match the one read back in w2.
		args.putSerializable("tv.perception.android.EXTRA_RECORDING", recording);
		instance.I3(args);

		return instance;
	}

	/** Clear the listener reference */
	@Override
	public void E2()
	{
		// The click handler uses this field, so it fails with null once cleared here.
		listener = null;

		super.E2();
	}

	@Override
	public Dialog f4(Bundle savedInstanceState)
	{
		return createBuilder().n(ResourceIds2.delete_recording)
				.f(ResourceIds2.delete_recording_message)
				.setPositiveButton(
				ResourceIds2.delete, new DialogInterface.OnClickListener()
				{
					/** Alert the host and close the dialog */
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Relies on t2 having set the listener and w2 having set the recording.
						listener.deleteRecording(recording);
						a4();
					}
				})
				.setNegativeButton(ResourceIds2.cancel, null)
				.create();
	}
	// endregion: Lifecycle

	// region: ScrollShadowFragment methods
	@Override
	public void t2(Context context)
	{
		super.t2(context);

		// I1() wins when it implements the listener; otherwise the context must, or the cast
		// throws ClassCastException.
		if (I1() instanceof RecordingDeleteListener)
		{
			listener = (RecordingDeleteListener) I1();
		}
		else
		{
			listener = (RecordingDeleteListener) context;
		}
	}

	@Override
	public void w2(Bundle savedInstanceState)
	{
		super.w2(savedInstanceState);

		// Reads the recording stored by newInstance under the same key; null if none was stored.
		recording = (PvrRecording) s1().getSerializable("tv.perception.android.EXTRA_RECORDING");
	}
	// endregion: ScrollShadowFragment methods
}
