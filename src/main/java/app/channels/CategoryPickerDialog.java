/*
 * Shows a single-choice picker dialog for TV categories, radio categories or channels, chosen by
 * the ListMode ordinal stored in the arguments. onCreateDialog builds a mixed list of fixed
 * categories, header strings, and genre and language entries. It records where the fixed TV
 * categories end in categoryOffset and sends taps to onTvGroupSelected or onRadioGroupSelected.
 * Those handlers turn the tapped row index back into a genre or language position, collect the
 * matching channel ids and hand them to the listener chosen by getListener. show reuses a fragment
 * found under a mode-specific tag and shows it only when it is not already added and state is not
 * saved.
 */
package app.channels;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.ScrollShadowFragment;

import app.ids.ResourceIds2;

import app.state.ChannelCache;
import app.state.TvChannelCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;

public class CategoryPickerDialog extends ScrollShadowFragment
{
	private final static String TAG_PREFIX = "s";

	/**
	 * Set in onCreateDialog for the two category modes; the tap handlers read rows back from it by
	 * index.
	 */
	private CategoryAdapter categoryAdapter;
	/**
	 * Number of fixed TV categories before the optional genre header; the row math for genres and
	 * languages starts from it.
	 */
	private int categoryOffset;
	/**
	 * Captured in onAttach when the host context implements the listener; used only when the
	 * target fragment does not implement it.
	 */
	private CategoryListener listener;

	/**
	 * Rows that are not a Category, such as the header strings, are ignored and leave the dialog
	 * open.
	 */
	private void onTvGroupSelected(final DialogInterface dialogInterface, final int which)
	{
		Object item = this.categoryAdapter.getItem(which);
		if (item instanceof Category) {
			int type = 0, id = 0;
			Category category = (Category) item;
			switch (category.getTag()) {
				case "EXTRA_CATEGORY_ALL":
					type = -4;
					break;
				case "EXTRA_CATEGORY_FAVORITES":
					type = -2;
					break;
				case "EXTRA_CATEGORY_PLAYABLE":
					type = -3;
					break;
				case "EXTRA_CATEGORY_PVR":
					type = -8;
					break;
				case "EXTRA_CATEGORY_PLTV":
					type = -7;
					break;
				case "EXTRA_CATEGORY_4K":
					type = -6;
					break;
				case "EXTRA_CATEGORY_HD":
					type = -1;
					break;
				case "EXTRA_CATEGORY_GENRES":
					// The genre header sits at categoryOffset, so with offset 5, row 6 gives genre
					// 0 and type 0.
					type = which - this.categoryOffset - 1;
					id = TvChannelCache.getGenre(type).getId();
					break;
				case "EXTRA_CATEGORY_LANGUAGES":
					// Languages follow the genre header and the genres (when shown) and the language
					// header. With offset 5 and 3 genres, row 11 gives language 1 and type 4.
					id = which - this.categoryOffset - (TvChannelCache.getGenreCount() > 1 ? TvChannelCache.getGenreCount() + 1 : 0) - 1;
					// Language types continue after the genre types, so language 1 with 3 genres
					// gives type 4.
					type = id + TvChannelCache.getGenreCount();
					id = TvChannelCache.getLanguage(id).getId();
					break;
				default:
					type = -5;
					break;
			}
			// The ids are copied into a LinkedHashSet, which keeps the order the cache returned
			// them in.
			getListener().onCategorySelected(type, category, new LinkedHashSet<>(TvChannelCache.getChannelIdsForCategory(category.getTag(), id)));
			dismiss();
		}
	}

	/**
	 * The row math assumes the radio list starts with two fixed filters, all and favorites,
	 * followed by a genre header, the genres, a language header and the languages.
	 */
	private void onRadioGroupSelected(final DialogInterface dialogInterface, int which)
	{
		Object item = this.categoryAdapter.getItem(which);
		if (item instanceof Category) {
			LinkedHashSet<Integer> set = new LinkedHashSet<>();
			if (which == 0) {
				// all
				for (int i = 0; i < ChannelCache.getChannelCount(); i++) {
					set.add(ChannelCache.getChannelIdAt(i));
				}
			} else if (which == 1) {
				// favorites
				set.addAll(ChannelCache.getFavoriteChannelIds());
			} else if (which <= ChannelCache.getGenreCount() + 2) {
				// genre
				which -= 3;
				// With 3 genres, rows 3 to 5 are genres, so row 5 becomes genre 2; the header at
				// row 2 is a String and never reaches here.
				for (int i = 0; i < ChannelCache.getChannelCount(); i++) {
					if (ChannelCache.getChannelAt(i).getGenreId() == ChannelCache.getGenreAt(which).getId()) {
						set.add(ChannelCache.getChannelIdAt(i));
					}
				}
			} else {
				// language
				which -= 4 + ChannelCache.getGenreCount();
				// With 3 genres the language header is row 6, so row 7 becomes language 0 and row
				// 8 becomes language 1.
				for (int i = 0; i < ChannelCache.getChannelCount(); i++) {
					if (ChannelCache.getChannelAt(i).getLanguageId() == ChannelCache.getLanguage(which).getId()) {
						set.add(ChannelCache.getChannelIdAt(i));
					}
				}
			}
			// Radio selections always report type -5, whatever row was chosen.
			getListener().onCategorySelected(-5, (Category)item, set);
		}

		// Unlike the TV handler, this dismisses even when a header row was tapped.
		dismiss();
	}

	/**
	 * Preference: getTargetFragment() if it implements the listener, then the context captured in onAttach, then
	 * a no-op.
	 */
	private CategoryListener getListener()
	{
		if (getTargetFragment() != null && getTargetFragment() instanceof CategoryListener) {
			return (CategoryListener) getTargetFragment();
		} else if (this.listener != null) {
			return this.listener;
		}

		return (i, category, set) -> onCategorySelected(i, category, set);
	}
	
	private static void onCategorySelected(int type, Category category, HashSet<Integer> set) {}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder dialog = createBuilder();
		ChannelAdapter.ListMode mode = null;
		if (getArguments() != null) {
			// The mode comes from the ordinal stored by show; without arguments it stays null and
			// the channel-list branch is used.
			mode = ChannelAdapter.ListMode.values()[getArguments().getInt("type")];
		}
		if (mode == ChannelAdapter.ListMode.SELECT_TV_GROUP) {
			// tv categories
			List<Object> categories = new ArrayList<>(TvChannelCache.getCategories());

			// Recorded before genres and languages are appended, so it counts only the fixed TV
			// categories.
			this.categoryOffset = categories.size();

			// Genre and language sections are added only when they have more than one entry; the
			// language math in onTvGroupSelected mirrors this condition.
			if (TvChannelCache.getGenreCount() > 1) {
				// add genres
				categories.add(getString(ResourceIds2.genres));
				categories.addAll(TvChannelCache.getGenreCategories());
			}
			if (TvChannelCache.getLanguageCount() > 1) {
				// add languages
				categories.add(getString(ResourceIds2.languages));
				categories.addAll(TvChannelCache.getLanguageCategories());
			}

			dialog.setTitle(ResourceIds2.selectCategory);
			dialog.setNegativeButton(ResourceIds2.cancel, null);
			this.categoryAdapter = new CategoryAdapter(requireContext(), categories, true);
			// Row 0 starts checked; taps go to onTvGroupSelected.
			dialog.setSingleChoiceItems(this.categoryAdapter, 0, (dialogInterface, which) -> onTvGroupSelected(dialogInterface, which));
		} else if (mode == ChannelAdapter.ListMode.SELECT_RADIO_GROUP) {
			// radio categories
			List<Object> categories = new ArrayList<>(ChannelCache.getCategoryFilters());

			// add genres
			categories.add(getString(ResourceIds2.genres));
			categories.addAll(ChannelCache.getGenres());

			// add languages
			categories.add(getString(ResourceIds2.languages));
			categories.addAll(ChannelCache.getLanguages());

			dialog.setTitle(ResourceIds2.selectCategory);
			dialog.setNegativeButton(ResourceIds2.cancel, null);
			this.categoryAdapter = new CategoryAdapter(requireContext(), categories);
			dialog.setSingleChoiceItems(this.categoryAdapter, 0, (dialogInterface, which) -> onRadioGroupSelected(dialogInterface, which));
		} else {
			// channels
			List<Channel> channels = new ArrayList<>();
			for (int i = 0; i < TvChannelCache.getChannelCount(); i++) {
				channels.add(TvChannelCache.getChannel(i));
			}

			// This branch sets no tap listener, so choosing a row only moves the check mark and
			// the dialog closes through Cancel.
			dialog.setSingleChoiceItems(new ChannelAdapter((AppCompatActivity) requireActivity(), channels, mode), 0, null);
			dialog.setTitle(ResourceIds2.selectChannel);
			dialog.setNegativeButton(ResourceIds2.cancel, null);
		}

		return dialog.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		
		// Runs after the superclass has handled the dismissal, for every dismissal including
		// Cancel.
		dispatchHostAction();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		
		if (context instanceof CategoryListener)
			this.listener = (CategoryListener) context;
	}

	public static void show(FragmentManager fragmentManager, Fragment targetFragment, ChannelAdapter.ListMode type)
	{
		// The tag is the prefix plus the enum constant's name, so each mode gets its own dialog
		// instance.
		String tag = TAG_PREFIX + type;
		CategoryPickerDialog dialog = (CategoryPickerDialog) fragmentManager.findFragmentByTag(tag);
		if (dialog == null) {
			dialog = new CategoryPickerDialog();
			// Not cancelable, so back presses and outside touches do not close it; only Cancel or
			// a selection does.
			dialog.setCancelable(false);
			
			Bundle bundle = new Bundle();
			bundle.putInt("type", type.ordinal());
			dialog.setArguments(bundle);
		}

		// Flushing pending transactions lets isAdded reflect a show that was committed but not yet
		// executed, so a second show is avoided.
		fragmentManager.executePendingTransactions();
		// Showing after state is saved would make the fragment transaction throw, so the call is
		// skipped then.
		if (!dialog.isAdded() && !fragmentManager.isStateSaved()) {
			dialog.setTargetFragment(targetFragment, 0);
			dialog.show(fragmentManager, tag);
		}
	}

	public interface CategoryListener
	{
		/**
		 * type is the code computed by the tap handlers; ids holds the matching channel ids in
		 * list order.
		 */
		void onCategorySelected(int type, Category category, HashSet<Integer> ids);
	}
}
