package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.R;

import app.base.OptionListAdapter.ListType;

import java.util.ArrayList;

import tv.perception.android.player.PlayerActivity;

/**
 * Dialog that lets the user pick one option from a list.
 */
public class OptionDialogFragment extends ScrollShadowFragment {

    /**
     * preselectedItem is read from the arguments on every onCreateDialog(). The bolded and colored
     * items also come back from outState.
     */
    private int preselectedItem;
    private int boldedItem;
    private int coloredItem;
    private ListType listType;
    private OptionListAdapter adapter;
    private OptionSelectionListener listener;
    private Object content;
    /**
     * Items reach the dialog only through setItems or the saved state, never through the
     * arguments.
     */
    private ArrayList items;

    /**
     * Scrolls the list so that the bolded item sits
     * near the middle of the list.
     */
    private void scrollToBolded(ListView listView) {
        final int itemHeight = getResources().getDimensionPixelSize(R.dimen.base_item_layout_height);
        final int listHeight = listView.getHeight();
        // This places the bolded row's top at half the list height minus one row. For example, a
        // 600px list with 96px rows puts it at 300 - 96 = 204px.
        listView.smoothScrollToPositionFromTop(boldedItem, listHeight / 2 - itemHeight, 0);
    }

    /**
     * This callback is called when the user selects
     * the negative button in the option dialog
     *
     * @param dialog Instance of the dialog that is used by the event
     * @param which The button that got triggered
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        dismiss();
    }

    /**
     * The user has selected an item
     * in the list.
     *
     * @param av Instance of the adapter that is used by the interface
     * @param v Instance of the view that is selected
     * @param position index of the item that is tapped
     * @param id table id value of the tapped menu item
     */
    private void onItemClicked(AdapterView av, View v, int position, long id) {
        // Without a listener, a tap neither reports the choice nor closes the dialog.
        if (listener != null) {
            listener.onOptionSelected(adapter.getItem(position), position);
            this.dismiss();
        }
    }

    /**
     * Bind all necessary listeners to the scroll view.
     * @param view Inflated layout of the dialog
     */
    public void bindScrollViews(View view) {
        super.bindScrollView(view);
    }

    /**
     * This method allows the extending classes
     * to set a customized OptionListType, which is
     * used to populate the ListView.
     *
     * @param listType Type of list which is to be used
     */
    public void setListType(ListType listType) {
        this.listType = listType;
    }

    /**
     * This method allows the extending classes
     * to update the items of the ListView.
     *
     * @param items Custom list of items
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * This method allows the extending classes
     * to use the defined Scroll Listener.
     *
     * @param listView ListView which is to be updated
     */
    public void attachScrollListener(ListView listView) {
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Sets the object the listed options belong to; it is handed to the adapter.
     *
     * @param content content that this dialog contains
     */
    public void setContent(Object content) {
        this.content = content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Preserve list items before
        // the rotation of the screen
        outState.putSerializable("list_items_tag", items);
        // The bold and color keys match the argument keys. preselectedItem and content are not
        // written here.
        outState.putSerializable("list_items_type_tag", listType);
        outState.putSerializable("bolded_text_item_tag", boldedItem);
        outState.putSerializable("colored_text_item_tag", coloredItem);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createBuilder();
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        final View layout = inflater.inflate(R.layout.popup_list_options, null);
        final ListView listView = (ListView) layout.findViewById(R.id.list);

        // The arguments are read first, so the saved state read next overrides the bolded and
        // colored items.
        if (getArguments() != null) {
            preselectedItem = getArguments().getInt("preselected_item_tag");
            boldedItem = getArguments().getInt("bolded_text_item_tag");
            coloredItem = getArguments().getInt("colored_text_item_tag");
            builder.setTitle(getArguments().getString("Title"));
        }

        if (savedInstanceState != null) {
            items = (ArrayList) savedInstanceState.getSerializable("list_items_tag");
            listType = (ListType) savedInstanceState.getSerializable("list_items_type_tag");
            boldedItem = savedInstanceState.getInt("bolded_text_item_tag");
            coloredItem = savedInstanceState.getInt("colored_text_item_tag");
            // A restored null or empty list leaves the adapter null and the list view without
            // items.
            if (items != null && !items.isEmpty()) {
                adapter = new OptionListAdapter(requireContext(), items, listType);
            }
        } else {
            // On first creation, this relies on setItems having been called, as newInstance does.
            adapter = new OptionListAdapter(requireContext(), items, listType);
        }

        // No adapter is made for a restored empty list
        if (adapter != null) {
            adapter.setSelectedPosition(preselectedItem);
            adapter.setBoldPosition(boldedItem);
            adapter.setColoredPosition(coloredItem);

            // content is not saved, so after recreation it is null unless setContent runs again.
            adapter.setContent(content);
        }

        if (getTargetFragment() != null) {
            // Any non-null getTargetFragment() must implement OptionSelectionListener, or this cast throws
            // ClassCastException. It replaces a listener set in onAttach.
            listener = (OptionSelectionListener) getTargetFragment();
        }

        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        // Attach the scroll listener
        // Prepared by the ScrollShadowFragment
        listView.setOnScrollListener(scrollListener);

        listView.setSaveEnabled(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // This only scrolls the preselected row into view; the adapter draws its highlight.
        listView.setSelection(preselectedItem);

        listView.setOnItemClickListener((av, v, position, id) -> onItemClicked(av, v, position, id));

        // Cancel/Done button
        int resultText;

        // Favorite changes apply on each tap, so the only button just closes the dialog and reads
        // Done.
        if (listType == ListType.FAVORITES_TV_LIST || listType == ListType.FAVORITES_RADIO_LIST) {
            resultText = R.string.DONE;
        } else {
            resultText = R.string.cancel;
        }

        builder.setNegativeButton(resultText, (dialog, which) -> onCancelClicked(dialog, which));

        // Auto scroll to the bold item of the list, if necessary
        if (listType == ListType.DATES_LIST) {
            // This is posted so it runs after layout, when listView.getHeight() is no longer 0.
            listView.post(() -> scrollToBolded(listView));
        }

        // Bind all the scroll listeners
        bindScrollViews(layout);

        builder.setView(layout);
        return builder.create();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The player activity must implement the callback interface
        if (activity instanceof PlayerActivity) {
            // Only PlayerActivity is required to implement the listener. A failed cast is rethrown
            // with a message naming the missing interface.
            try {
                listener = (OptionSelectionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement " +
                        OptionSelectionListener.class.getSimpleName());
            }
        } else {
            // Otherwise the target fragment receives the selection
            if (getTargetFragment() instanceof OptionSelectionListener)
                listener = (OptionSelectionListener) getTargetFragment();
        }
    }

    /**
     * Callback interface that needs to be implemented by the
     * Activity/Fragment that uses this dialog.
     */
    public interface OptionSelectionListener {

        void onOptionSelected(Object chosenOption, int position);

    }

    /**
     * Create an instance of the OptionDialog.
     *
     * @param title the title which the dialog will have
     * @param listType the listType which the listview will have
     * @param items the items on the listview
     * @param preselectedItem pre-selected item
     * @param boldedItem bolded item
     * @param coloredItem colored item
     * @param target The target fragment of the dialog
     * @return instance of the OptionDialog.
     */
    public static OptionDialogFragment newInstance(String title, ListType listType, ArrayList items, int preselectedItem, int boldedItem, int coloredItem, Fragment target) {
        OptionDialogFragment optionDialog = new OptionDialogFragment();
        // The arguments hold only the title and positions; the items and list type are set on the
        // instance.
        optionDialog.setTargetFragment(target, 1);
        optionDialog.setItems(items);
        optionDialog.setListType(listType);

        Bundle arguments = new Bundle();
        arguments.putString("Title", title);
        arguments.putInt("preselected_item_tag", preselectedItem);
        arguments.putInt("bolded_text_item_tag", boldedItem);
        arguments.putInt("colored_text_item_tag", coloredItem);
        optionDialog.setArguments(arguments);

        return optionDialog;
    }

    /**
     * Create an instance of the OptionDialog with no bolded and colored items.
     *
     * @param title the title which the dialog will have
     * @param listType the listType which the listview will have
     * @param items the items on the listview
     * @param preselectedItem pre-selected item
     * @param target The target fragment of the dialog
     * @return instance of the OptionDialog.
     */
    public static OptionDialogFragment newPreselected(String title, ListType listType, ArrayList items, int preselectedItem, Fragment target) {
        // -1 matches no position, so no row is bolded or colored.
        return newInstance(title, listType, items, preselectedItem, -1, -1, target);
    }
}
