package pvr.dialog;

import app.util.ViewUtils;

import app.view.TextRowViews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.AttrIds;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.base.ScrollShadowFragment;

import java.util.List;

import tv.perception.android.model.PvrRecording;

/**
 * Rename dialog for recordings
 */
public class RecordingRenameDialog extends ScrollShadowFragment
{
	public static final String TAG = "i";

	private PvrRecording recording;
	private RenameListener listener;

	// region: Listener interface
	public interface RenameListener
	{
		void onNameChosen(String name);
	}
	// endregion: Listener interface

	// region: Lifecycle
	/** Create a new dialog for the given recording */
	public static RecordingRenameDialog newInstance(PvrRecording recording)
	{
		RecordingRenameDialog instance = new RecordingRenameDialog();

		Bundle args = new Bundle();
		// This key differs from EXTRA_RECORDING in the other dialogs; onCreate must read the same one.
		args.putSerializable("tv.perception.android.EXTRA_CONTENT", recording);
		instance.setArguments(args);

		return instance;
	}

	/** Clear the listener reference */
	@Override
	public void onDestroy()
	{
		// Both click handlers use this field, so they fail with null once cleared here.
		listener = null;

		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup container = (ViewGroup) inflater.inflate(LayoutIds.dialog_rename_recording, null);
		EditText editText = (EditText) container.findViewById(ResourceIds.name_input);
		ListView listView = (ListView) container.findViewById(ResourceIds.suggestions_list);

		editText.setSingleLine();
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		// Names are capped at 256 characters, matching AlbumNameDialog.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(256) });
		// Prefilled with the current name; a name longer than 256 characters is cut by the filter
		// above.
		editText.setText(recording.getName());
		// The cursor goes to the end so typing appends.
		editText.setSelection(editText.getText().length());

		// Positions in this list match the adapter's rows, which the click handler relies on.
		final List suggestions = recording.getNameSuggestions();

		// Only add suggestions if we have any
		if (suggestions != null && !suggestions.isEmpty())
		{
			listView.setVisibility(View.VISIBLE);
			// Every bind restyles the row, so recycled rows keep the highlight color.
			listView.setAdapter(new ArrayAdapter(requireContext(), LayoutIds.list_item_suggestion, suggestions)
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					convertView = TextRowViews.createTextWithLayout(
							getContext(),
							convertView,
							parent,
							(String) getItem(position),
							LayoutIds.list_item_suggestion
					);

					((TextView) convertView).setTextColor(ViewUtils.resolveColor(AttrIds.highlightColor, getContext()));

					return convertView;
				}
			});
			// Picking a suggestion sends it at once, without the positive button.
			listView.setOnItemClickListener((parent, view, position, id) -> onSuggestionClicked(suggestions, parent, view, position, id));
		}
		else
		{
			// Hidden when the list is null or empty, so no blank area remains.
			listView.setVisibility(View.GONE);
		}

		return ViewUtils.createInputDialog(
				createBuilder().setTitle(ResourceIds2.rename_recording)
						.setView(container)
						.setPositiveButton(ResourceIds2.rename, (dialog, which) -> onNameConfirmed(editText, dialog, which))
						.setNegativeButton(ResourceIds2.cancel, null),
				editText,
				requireActivity(),
				true
		);
	}
	// endregion: Lifecycle

	// region: ScrollShadowFragment methods
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// getParentFragment() wins when it implements the listener; otherwise the context must, or the cast
		// throws ClassCastException.
		if (getParentFragment() instanceof RenameListener)
		{
			listener = (RenameListener) getParentFragment();
		}
		else
		{
			listener = (RenameListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Read before super.onCreate, unlike the other dialogs; onCreateDialog needs it for the name and the
		// suggestions.
		recording = (PvrRecording) getArguments().getSerializable("tv.perception.android.EXTRA_CONTENT");

		super.onCreate(savedInstanceState);
	}
	// endregion: ScrollShadowFragment methods

	// region: Internal methods
	/** Send the chosen suggestion */
	private void onSuggestionClicked(List suggestions, AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes the same list given to the adapter.
		listener.onNameChosen((String) suggestions.get(position));
		dismiss();
	}

	/** Send the typed name */
	private void onNameConfirmed(EditText editText, DialogInterface dialog, int which)
	{
		// Sent as typed; empty text is not rejected here.
		listener.onNameChosen(editText.getText().toString());
		dismiss();
	}
	// endregion: Internal methods
}
