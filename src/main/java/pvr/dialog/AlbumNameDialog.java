package pvr.dialog;

import app.content.GalleryScope;

import app.util.ViewUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;

import app.ids.ResourceIds;
import app.resources.LayoutIds;
import app.ids.ResourceIds2;

import app.base.ScrollShadowFragment;

import app.state.ProfileState;

import tv.perception.android.model.PvrAlbum;
import tv.perception.android.views.FormattedTextInputEditText;

public class AlbumNameDialog extends ScrollShadowFragment
{
	public static final String TAG = "f";

	/**
	 * Set only in saveAlbum; holds the last album created.
	 */
	private PvrAlbum album;
	private AlbumCreatedListener listener;

	// region: Listener interface
	public interface AlbumCreatedListener
	{
		void onAlbumCreated(PvrAlbum album);
	}
	// endregion: Listener interface

	// region: Lifecycle
	/** Create a new dialog */
	public static AlbumNameDialog newInstance()
	{
		// Takes no arguments, so nothing is stored for onCreate to read back.
		return new AlbumNameDialog();
	}

	/** Clear the listener reference */
	@Override
	public void onDestroy()
	{
		// saveAlbum uses this field, so it fails with null once cleared here.
		listener = null;

		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = createBuilder();
		builder.setTitle(ResourceIds2.create_album);
		builder.setMessage(ResourceIds2.album_name_message);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ViewGroup container = (ViewGroup) inflater.inflate(LayoutIds.dialog_album_name, null);
		FormattedTextInputEditText editText =
				(FormattedTextInputEditText) container.findViewById(ResourceIds.name_input);

		editText.setSingleLine();
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		// Names are capped at 256 characters; longer pasted text is cut off.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(256) });

		// Only the positive button builds an album; cancel sends nothing.
		builder.setView(container)
				.setNegativeButton(ResourceIds2.cancel, null)
				.setPositiveButton(ResourceIds2.create_album, (dialog, which) -> saveAlbum(editText, dialog, which));

		return ViewUtils.createInputDialog(builder, editText, requireActivity(), true);
	}
	// endregion: Lifecycle

	// region: ScrollShadowFragment methods
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// getParentFragment() wins when it implements the listener; otherwise the context must, or the cast
		// throws ClassCastException.
		if (getParentFragment() instanceof AlbumCreatedListener)
		{
			listener = (AlbumCreatedListener) getParentFragment();
		}
		else
		{
			listener = (AlbumCreatedListener) context;
		}
	}
	// endregion: ScrollShadowFragment methods

	// region: Internal methods
	/** Build an album from the entered name, hand it to the host and close */
	private void saveAlbum(FormattedTextInputEditText editText, DialogInterface dialog, int which)
	{
		// A new album on every click; the name is taken as typed, so empty or blank names pass
		// through.
		album = new PvrAlbum();
		album.setName(editText.getText().toString());
		album.setType(GalleryScope.ALBUM);
		// String.valueOf turns the guid into text; a null reference would become the string
		// "null".
		album.setOwnerProfileGuid(String.valueOf(ProfileState.getProfileGuid()));
		// Requires onAttach to have set the listener; after onDestroy it is null.
		listener.onAlbumCreated(album);

		dismiss();
	}
	// endregion: Internal methods
}
