/*
 * Shows the profile's saved content as a list, either everything (MIXED) or videos only (VOD), as
 * chosen by the "content_type" argument that Companion writes and onCreate reads back.
 * onViewCreated starts loadContent while the list is empty. onContentLoaded then copies entries
 * from ReminderManager into items, the same ArrayList the adapter holds. A RelayDescriptor on the
 * EventBus, such as the one ReminderManager posts after each change, makes the list reload. Item
 * clicks go to ContentPresenters.openDetail.
 */
package app.mycontent;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import app.account.AccountNeededDialog;
import app.base.BaseListFragment;
import app.events.EventHandlers;
import app.home.HomeAdapter;
import app.ids.DimenIds;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.listeners.AdapterItem;
import app.listitems.AdapterManager;
import app.relay.RelayDescriptor;
import app.result2.Result;
import app.state.Session;
import app.ui.cards.ContentAdapter;
import app.ui.cards.ContentPresenters;
import app.util.ColumnLayoutHelper;
import app.util.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.perception.android.net.ApiResponse;
import tv.perception.android.user.login.LoginActivity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MyContentFragment extends BaseListFragment<AdapterItem> {

    public static final Companion companion = new Companion(null);
    private static final String TAG = MyContentFragment.class.getName();
    /**
     * Takes this fragment in the slot where ReminderManager passes a ResultCallback, with a
     * repository instance of its own.
     */
    private final MyContentViewModel contentLoader = new MyContentViewModel(this, new ProfileContentRepository());
    /**
     * Shared by reference with the adapter, because createAdapter hands over this same list, so
     * clearing or refilling it changes what the adapter holds.
     */
    private ArrayList items = new ArrayList();
    /**
     * Overwritten in onCreate from the "content_type" argument; MIXED until then.
     */
    private Companion.ContentType contentType = Companion.ContentType.MIXED;

    public static final String getFragmentTag() {
        return TAG;
    }

    /**
     * Receives every row click from the adapter manager built in createAdapterManager, and opens
     * the clicked item's detail in fragmentContainer, using the clicked view.
     */
    private static final void onAdapterItemClick(MyContentFragment this$0, int pos, Object item, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "obj");
        Intrinsics.checkNotNullParameter(view, "view");
        ContentPresenters.openDetail(this$0.requireActivity(), this$0.getParentFragmentManager(), ResourceIds.fragmentContainer, item, view);
    }

    /**
     * Called from onError. It puts the login-required message on the list and opens LoginActivity
     * with the same "action" extra that onContentLoaded gives AccountNeededDialog.
     */
    private final void showLoginPrompt() {
        String msg = getString(ResourceIds2.loginRequired);
        Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
        showMessage(msg, DrawableRes.messageIcon);
        Bundle args = new Bundle();
        args.putInt("action", 204);
        LoginActivity.start(requireActivity(), args);
    }

    @Override
    public void onContentLoaded(Result.Success resultAfterLogin) {
        Intrinsics.checkNotNullParameter(resultAfterLogin, "resultAfterLogin");
        // The entries come from ReminderManager's lists, not from the result: VOD mode takes its
        // filtered copy, and MIXED takes the whole list.
        List contentsAfterLogin = contentType == Companion.ContentType.VOD 
            ? ReminderManager.instance.getVodContents() 
            : ReminderManager.instance.getContents();
        
        items.clear();
        items.addAll(contentsAfterLogin);
        
        ContentAdapter adapter = getAdapter();
        if (adapter != null) adapter.setItems(items);

        // The list is refilled before this check, so a logged-out user gets the dialog on top of
        // whatever ReminderManager held. A logged-in user with no entries sees a message instead
        // of the list.
        if (!Session.isLoggedIn()) {
            Bundle args = new Bundle();
            args.putInt("action", 204);
            AccountNeededDialog.show(getParentFragmentManager(), args);
        } else if (contentsAfterLogin.isEmpty()) {
            String msg = getString(ResourceIds2.myContentEmpty);
            Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
            showMessage(msg, DrawableRes.messageIcon);
        } else {
            showContent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Loading only when the list is empty lets a view rebuilt from the back stack keep its
        // items instead of fetching them again.
        if (items.isEmpty()) {
            loadContent();
        }
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public ColumnLayoutHelper.ColumnType getColumnType() {
        // VOD gets the NARROW column layout and MIXED the WIDE one; createAdapter passes this to
        // HomeAdapter.
        return contentType == Companion.ContentType.VOD 
            ? ColumnLayoutHelper.ColumnType.NARROW 
            : ColumnLayoutHelper.ColumnType.WIDE;
    }

    @Override
    public String getTitle() {
        String msg = getString(ResourceIds2.myContentTitle);
        Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
        return msg;
    }

    @Override
    public String getSubtitle() {
        String msg = getString(ResourceIds2.myContentSubtitle);
        Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
        return msg;
    }

    @Override
    public void loadContent() {
        // A call made while a load is running is dropped. The list and adapter are cleared first,
        // so old entries do not show while the request runs, and the load is tied to this
        // fragment's lifecycle scope.
        if (isLoading()) return;
        items.clear();
        ContentAdapter adapter = getAdapter();
        if (adapter != null) adapter.clearItems();
        contentLoader.loadMyContents(LifecycleOwnerKt.getLifecycleScope(this));
    }

    @Override
    public ContentAdapter createAdapter() {
        // getItems returns items, an ArrayList, so the adapter receives that same instance. The
        // new empty list is used only if getItems returns anything else.
        List list = getItems();
        ArrayList itemsList;
        if (list instanceof ArrayList) {
            itemsList = (ArrayList) list;
        } else {
            itemsList = null;
        }
        if (itemsList == null) {
            itemsList = new ArrayList();
        }
        return new HomeAdapter(itemsList, createAdapterManager(), getColumnType());
    }

    public AdapterManager createAdapterManager() {
        AdapterManager manager = ContentPresenters.createAdapterManager(
            ContentPresenters.ScreenType.HOME, 
            (pos, item, view) -> onAdapterItemClick(this, pos, item, view)
        );
        Intrinsics.checkNotNullExpressionValue(manager, "buildAdapterManager(...)");
        return manager;
    }

    @Override
    public void onError(Result.Error error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // error.getData() is cast to ApiResponse, so any error reaching here must carry one. The
        // login prompt shows only while the fragment is attached and the error type passes
        // DisplayUtils.isRemoteKey. The base handling runs in every case.
        if (getContext() != null && DisplayUtils.isRemoteKey(((ApiResponse) error.getData()).getErrorType())) {
            showLoginPrompt();
        }
        super.onError(error);
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(RelayDescriptor eventArgs) {
        // Events already marked relayed are ignored. Removing the sticky copy keeps the same event
        // from being delivered again on re-registration; after that the event is handled and the
        // list reloads.
        if (eventArgs == null || eventArgs.isRelayed()) return;
        EventBus.getDefault().removeStickyEvent(RelayDescriptor.class);
        EventHandlers.handle(eventArgs);
        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Object serialized;
        if (args != null) {
            // From API 33 the typed getSerializable is used. Before that, the value is read
            // untyped and kept only if it is a ContentType. A missing bundle, a missing key or a
            // wrong type all end as MIXED.
            if (Build.VERSION.SDK_INT >= 33) {
                serialized = args.getSerializable("content_type", Companion.ContentType.class);
            } else {
                Serializable serializable = args.getSerializable("content_type");
                serialized = serializable instanceof Companion.ContentType ? serializable : null;
            }
        } else {
            serialized = null;
        }
        Companion.ContentType cast = null;
        if (serialized instanceof Companion.ContentType) {
            cast = (Companion.ContentType) serialized;
        }
        if (cast == null) {
            cast = Companion.ContentType.MIXED;
        }
        contentType = cast;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final MyContentFragment createFragment(Companion.ContentType contentType) {
            Bundle args = new Bundle();
            args.putSerializable("content_type", contentType);
            MyContentFragment fragment = new MyContentFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public final String getTag() {
            return MyContentFragment.getFragmentTag();
        }

        public final MyContentFragment newInstance() {
            return createFragment(Companion.ContentType.MIXED);
        }

        /**
         * Opens the VOD-only list in fragmentContainer, replacing the current fragment and adding
         * the step to the back stack. The same two animation resources serve both enter/exit and
         * pop-enter/pop-exit.
         */
        public final void show(FragmentManager fm) {
            Intrinsics.checkNotNullParameter(fm, "fm");
            MyContentFragment fragment = createFragment(Companion.ContentType.VOD);
            FragmentTransaction ft = fm.beginTransaction();
            int anim = DimenIds.dimenC;
            int exitAnim = DimenIds.dimenD;
            ft.setCustomAnimations(anim, exitAnim, anim, exitAnim).addToBackStack(null).replace(
                ResourceIds.fragmentContainer, fragment
            ).commit();
        }

        private Companion() {
        }

        public enum ContentType {
            MIXED,
            VOD,
            ;

            private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
        }
    }
}
