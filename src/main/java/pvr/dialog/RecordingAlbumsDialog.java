package pvr.dialog;

import app.util.ViewUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.AttrIds;
import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.base.ScrollShadowFragment;

import app.state.ProfileState;

import app.view.CheckBoxRowViews;

import java.util.ArrayList;

import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;

/** Dialog for choosing what albums to add the given recording to, or create a new one. */
public class RecordingAlbumsDialog
        extends ScrollShadowFragment
{
    public static final String TAG = "d";

    private PvrRecording recording;
    /**
     * Albums from ProfileState plus one trailing plain Object for the new-album row; null until
     * setRecording runs.
     */
    private ArrayList albums;
    private ArrayAdapter adapter;
    private AlbumSelectionListener listener;

    // region: Listener interface
    public interface AlbumSelectionListener
    {
        /** Add the recording to the given album */
        void addToAlbum(PvrAlbum album, PvrRecording recording);

        /** Remove the recording from the given album */
        void removeFromAlbum(PvrAlbum album, PvrRecording recording);

        /** Request a new album for the given recording */
        void newAlbumRequested(PvrRecording recording);
    }
    // endregion: Listener interface

    // region: Lifecycle
    /** Create a new dialog for the given recording */
    public static RecordingAlbumsDialog newInstance(PvrRecording recording)
    {
        RecordingAlbumsDialog instance = new RecordingAlbumsDialog();

        Bundle args = new Bundle();
        args.putSerializable("tv.perception.android.EXTRA_RECORDING", recording);
        instance.setArguments(args);

        return instance;
    }

    /** Set the recording and replace our current data set */
    public void setRecording(PvrRecording recording)
    {
        this.recording = recording;

        // The adapter's overrides read this field, not the list it was built with, so replacing
        // the list and notifying is enough.
        albums = new ArrayList<>();
        albums.addAll(ProfileState.getAlbums());
        // Trailing placeholder item for the "new album" row
        albums.add(new Object());

        // Null until onCreateDialog has built the adapter.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy()
    {
        listener = null;

        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; setView gives the dialog its container.
        ViewGroup container = (ViewGroup) inflater.inflate(LayoutIds.dialog_recording_albums, null);
        ListView listView = (ListView) container.findViewById(ResourceIds.albums_list);

        // Album rows with a checkbox, followed by one row that requests a new album
        adapter = new ArrayAdapter(getContext(), LayoutIds.list_item_album, albums)
        {
            public int getCount()
            {
                // Never below 1, since the placeholder row is present even with no albums.
                return albums.size();
            }

            public Object getItem(int position)
            {
                return albums.get(position);
            }

            public int getItemViewType(int position)
            {
                Object item = getItem(position);

                // Album rows are type 0; anything else, meaning the placeholder, is type 1.
                return (item instanceof PvrAlbum) ? 0 : 1;
            }

            public int getViewTypeCount()
            {
                // Must match the number of types above so ListView only recycles rows of the same
                // type.
                return 2;
            }

            /** Handle clicks on the row for an album */
            private void toggleAlbum(PvrAlbum album, View view)
            {
                // A checkbox toggles before its click listener runs, so checked means it was just
                // ticked.
                if (((CheckBox) view).isChecked())
                {
                    // The listener is null after onDestroy.
                    listener.addToAlbum(album, recording);
                }
                else
                {
                    listener.removeFromAlbum(album, recording);
                }
            }

            /** Handle clicks on the "add album" button */
            private void requestNewAlbum(View view)
            {
                listener.newAlbumRequested(recording);
            }

            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (getItemViewType(position) != 1)
                {
                    PvrAlbum album = (PvrAlbum) getItem(position);
                    String name = album.getName();

                    // Checked when the recording is in the album; the click listener is set on
                    // every bind, so a recycled row never keeps an earlier album.
                    convertView = CheckBoxRowViews.createCheckBoxRow(
                            getContext(),
                            convertView,
                            parent,
                            name,
                            !recording.notInAlbum(album.getId())
                    );
                    ((CheckBoxRowViews.CheckBoxHolder) convertView.getTag()).checkBox.setOnClickListener(
                            v -> toggleAlbum(album, v));
                }
                else if (convertView == null || convertView.getTag() instanceof CheckBoxRowViews.CheckBoxHolder)
                {
                    // Inflates only when nothing can be reused or the recycled row is an album
                    // row, recognised by its CheckBoxHolder tag.
                    convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.list_item_new_album, parent, false);

                    // Same horizontal padding on both sides.
                    int paddingRight = (int) getResources().getDimension(DimenRes.row_padding_horizontal);
                    convertView.setPadding(paddingRight, convertView.getPaddingTop(), paddingRight, convertView.getPaddingBottom());

                    ((ImageView) convertView.findViewById(ResourceIds.row_icon)).setColorFilter(ViewUtils.resolveColor(AttrIds.highlightColor, getContext()));
                    TextView textView = ((TextView) convertView.findViewById(ResourceIds.row_text));
                    textView.setTextColor(ViewUtils.resolveColor(AttrIds.highlightColor, getContext()));
                    textView.setText(ResourceIds2.new_album);

                    convertView.findViewById(ResourceIds.row_secondary).setVisibility(View.GONE);

                    // A plain tag, not a CheckBoxHolder, marks this as the new-album row so later
                    // binds reuse it as it is.
                    convertView.setTag(new Object());
                    convertView.setOnClickListener(v -> requestNewAlbum(v));
                }

                return convertView;
            }
        };
        listView.setAdapter(adapter);

        // Done only closes; every change is sent to the listener as each box is clicked.
        return createBuilder().setTitle(ResourceIds2.albums)
                    .setView(container)
                    .setPositiveButton(ResourceIds2.done, null)
                    .create();
    }
    // endregion: Lifecycle

    // region: Dialog interface
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // getParentFragment() wins when it implements the listener; otherwise the context must, or the cast
        // throws ClassCastException.
        if (getParentFragment() instanceof AlbumSelectionListener)
        {
            listener = (AlbumSelectionListener) getParentFragment();
        }
        else
        {
            listener = (AlbumSelectionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Overrides any recording given to setRecording earlier with the one from the arguments.
        recording = (PvrRecording) getArguments().getSerializable("tv.perception.android.EXTRA_RECORDING");
        // The albums list is null until this runs, and the adapter in onCreateDialog reads it.
        setRecording(recording);
    }
    // endregion: Dialog interface
}
