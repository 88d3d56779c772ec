/*
 * Shows a dialog listing bookmarks and, when one is tapped, seeks the player to that moment.
 * Launcher.show packs the list and an optional Epg and PvrRecording into the fragment arguments,
 * and onCreateDialog reads them back. It then builds a RecyclerView with a ContentAdapter whose
 * delegate is BookmarkAdapter, and requests graphics for the bookmark types, rebinding the list
 * when they arrive. onViewAction handles taps: with a recording it seeks to the bookmark's
 * timestamp; otherwise it checks the live bookmark against the current time, the recording start
 * limit and the channel's timeshift span before seeking back. The dialog closes after each seek.
 */
package app.bookmarks;

import app.base.ScrollShadowFragment;
import app.util.ToastHelper;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.result2.Result;
import app.result2.ResultCallbackAdapter;

import app.listeners.ViewActionListener;
import app.listitems.AdapterManager;
import app.state.ChannelCache;
import app.state.SessionState;
import app.ui.cards.ContentAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import tv.perception.android.App;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.widgets.FORecyclerView;

public final class BookmarksDialog extends ScrollShadowFragment implements ViewActionListener {
    /**
     * Static entry point that builds the dialog together with its arguments.
     */
    public static final Launcher Companion = new Launcher();
    private static final String TAG = BookmarksDialog.class.getName();
    /**
     * Assigned in onCreateDialog; both the graphics callback and onViewAction throw if they run
     * before that.
     */
    private ContentAdapter adapter;
    private ArrayList<Bookmark> bookmarks = new ArrayList<>();
    /**
     * Read in the live branch of onViewAction, which checks it is non-null before use.
     */
    private Epg epg;
    /**
     * A non-null value selects the recording branch in onViewAction.
     */
    private PvrRecording recording;

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * The keys must match those read in onCreateDialog. A null epg or recording is left out of
         * the bundle, so it reads back as null.
         */
        private final BookmarksDialog createArguments(ArrayList<Bookmark> arrayList, Epg epg, PvrRecording pvrRecording) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_bookmarks", arrayList);
            if (epg != null) {
                bundle.putSerializable("extra_epg", epg);
            }
            if (pvrRecording != null) {
                bundle.putSerializable("extra_recording", pvrRecording);
            }
            BookmarksDialog bookmarksDialog = new BookmarksDialog();
            bookmarksDialog.setArguments(bundle);
            return bookmarksDialog;
        }

        public final void show(FragmentManager fragmentManager, ArrayList<Bookmark> bookmarks, Epg epg, PvrRecording recording) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(bookmarks, "bookmarks");
            // The fragment tag is the class name.
            createArguments(bookmarks, epg, recording).show(fragmentManager, BookmarksDialog.TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View viewInflate = LayoutInflater.from(getActivity()).inflate(LayoutIds.dialogList, null);
        int dimensionPixelSize = requireContext().getResources().getDimensionPixelSize(DimenRes.dialogPadding);
        Intrinsics.checkNotNull(viewInflate);
        // Only the left and right padding are replaced; the top and bottom keep the layout's
        // values.
        viewInflate.setPadding(dimensionPixelSize, viewInflate.getPaddingTop(), dimensionPixelSize, viewInflate.getPaddingBottom());
        Bundle bookmarkArgs = getArguments();
        ArrayList<Bookmark> arrayList;
        if (bookmarkArgs != null) {
            Serializable serializable;
            // On API 33 and later the typed getSerializable overload is used; before that, the
            // untyped one with an instanceof check, so a value of the wrong type reads as null.
            // The same pattern repeats for epg and recording.
            if (Build.VERSION.SDK_INT >= 33) {
                serializable = bookmarkArgs.getSerializable("extra_bookmarks", ArrayList.class);
            } else {
                Serializable value = bookmarkArgs.getSerializable("extra_bookmarks");
                serializable = value instanceof ArrayList ? value : null;
            }
            arrayList = (ArrayList<Bookmark>) serializable;
        } else {
            arrayList = null;
        }
        // Throws when the list is missing, so the arguments must come from Launcher.
        Intrinsics.checkNotNull(arrayList);
        this.bookmarks = arrayList;
        Bundle epgArgs = getArguments();
        Epg epgValue;
        if (epgArgs != null) {
            Serializable serializable;
            if (Build.VERSION.SDK_INT >= 33) {
                serializable = epgArgs.getSerializable("extra_epg", Epg.class);
            } else {
                Serializable value = epgArgs.getSerializable("extra_epg");
                serializable = value instanceof Epg ? value : null;
            }
            epgValue = (Epg) serializable;
        } else {
            epgValue = null;
        }
        this.epg = epgValue;
        Bundle recordingArgs = getArguments();
        PvrRecording recordingValue;
        if (recordingArgs != null) {
            Serializable serializable;
            if (Build.VERSION.SDK_INT >= 33) {
                serializable = recordingArgs.getSerializable("extra_recording", PvrRecording.class);
            } else {
                Serializable value = recordingArgs.getSerializable("extra_recording");
                serializable = value instanceof PvrRecording ? value : null;
            }
            recordingValue = (PvrRecording) serializable;
        } else {
            recordingValue = null;
        }
        this.recording = recordingValue;
        FORecyclerView fORecyclerView = (FORecyclerView) viewInflate.findViewById(ResourceIds.recyclerView);
        // Orientation 1 is vertical, not reversed.
        fORecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        AdapterManager adapterManager = new AdapterManager();
        // The list size is fixed here as the delegate's item count, which decides which row hides
        // its divider.
        adapterManager.addDelegate(new BookmarkAdapter(this, this.bookmarks.size()));
        ContentAdapter contentAdapter = new ContentAdapter(this.bookmarks, adapterManager);
        this.adapter = contentAdapter;
        fORecyclerView.setAdapter(contentAdapter);
        // Collects one type id per bookmark, duplicates included, for the graphics request.
        ArrayList arrayList2 = new ArrayList();
        Iterator<Bookmark> it = this.bookmarks.iterator();
        while (it.hasNext()) {
            arrayList2.add(Integer.valueOf(it.next().getTypeId()));
        }
        // Only success is overridden here. It rebinds every row so each one reloads its type
        // graphic through SessionState.getGraphicUrl.
        ApiClient.getBookmarkGraphics(arrayList2, new ResultCallbackAdapter() {
            @Override
            public void onSuccess(Result.Success success) {
                Intrinsics.checkNotNullParameter(success, "result");
                RecyclerView.Adapter listAdapter = BookmarksDialog.this.adapter;
                if (listAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    listAdapter = null;
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog dialog = createBuilder().setTitle(StringRes.bookmarks).setView(viewInflate).setNegativeButton(StringRes.close, null).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
        return dialog;
    }

    @Override // app.listeners.ViewActionListener
    public void onViewAction(int i9, Object obj, View view) {
        ContentAdapter contentAdapter = this.adapter;
        if (contentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            contentAdapter = null;
        }
        Bookmark bookmark = (Bookmark) contentAdapter.getItem(i9);
        if (bookmark != null) {
            PlayerManager playerManager = PlayerManager.getInstance();
            // Runs before every branch, including those that stop at a toast.
            playerManager.prepareForSeek();
            if (this.recording != null) {
                App.logCounterEvent(StringRes.counterBookmarkRecording, 0L);
                // In the recording branch, the bookmark's own timestamp goes to seekTo unchanged.
                playerManager.seekTo(bookmark.getTimestamp(), true, true);
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            }
            App.logCounterEvent(StringRes.counterBookmarkLive, 0L);
            // Live branch: the bookmark time, adjusted by the server difference according to
            // whether the player is on a channel, is compared with the local clock.
            long timestampWithServerDiff = bookmark.getTimestampWithServerDiff(playerManager.isChannel());
            long jCurrentTimeMillis = System.currentTimeMillis();
            // Equal counts as future, so a bookmark at exactly the current time is rejected.
            if (timestampWithServerDiff >= jCurrentTimeMillis) {
                ToastHelper.getInstance().showText(StringRes.bookmarkInFuture, Toast.LENGTH_SHORT);
                return;
            }
            // How far back the bookmark lies; a clock reading of 1000000 and a timestamp of 880000
            // give 120000 ms.
            long j9 = jCurrentTimeMillis - timestampWithServerDiff;
            // The comparison is strict, so a gap equal to the limit still passes.
            if (j9 > SessionState.getRecordingStart()) {
                ToastHelper.getInstance().showText(StringRes.bookmarkTooOld, Toast.LENGTH_SHORT);
                return;
            }
            Epg epg = this.epg;
            Intrinsics.checkNotNull(epg);
            // Also limited by the timeshift span of the Epg's channel; a gap equal to the span is
            // allowed.
            if (j9 > ChannelCache.getChannelById(epg.getChannelId()).getPltvTimespan()) {
                ToastHelper.getInstance().showText(StringRes.bookmarkOutsideTimeshift, Toast.LENGTH_SHORT);
            } else {
                // Unlike the recording branch, this passes an offset back from now, recomputed
                // with a fresh clock reading, so it can slightly exceed j9.
                playerManager.seekTo(System.currentTimeMillis() - timestampWithServerDiff, true, true);
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
}
