/*
 * Builds and drives a side navigation menu from two sources: fixed settings, subscribe,
 * sign-in/out, tutorial and profile controls bound from the layout, and buttons rebuilt from
 * LeftMenuItem data, plus a row of custom link buttons. The hosting activity must implement
 * Callbacks and TutorialNeededListener, because onActivityCreated casts it to both; that method
 * also subscribes to session user-info changes, which onDetach disposes. setCustomItems lays out
 * buttons whose positions in mMenuButtons match the indexes computed by selectItem. selectButton
 * and setRegularButtonsState keep at most one background highlighted. Item clicks close the menu
 * through the activity-scoped NavigationViewModel and report to the activity after a short delay.
 */
package co.cytero.videoapp.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.remote.config.model.CustomLink;
import co.cytero.videoapp.ui.event.TutorialNeededListener;
import co.cytero.videoapp.ui.view.CyteroButton;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel;
import co.cytero.videoapp.util.AppSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LeftMenuFragment extends Fragment {

    // Views
    @BindView(R.id.btn_sign_up_out)
    protected Button mSignUpOutButton;

    @BindView(R.id.email)
    protected TextView mEmailView;

    @BindView(R.id.logo)
    protected ImageView mLogoImage;

    @BindView(R.id.menu_container)
    protected LinearLayout mContainerView;

    @BindView(R.id.left_menu_items_container)
    protected LinearLayout mLeftMenuItemsContainerView;

    @BindView(R.id.cytero_logo)
    protected View mCyteroLogo;

    @BindView(R.id.version)
    protected TextView mVersionView;

    @BindView(R.id.btn_settings)
    protected CyteroButton mSettingsButton;

    @BindView(R.id.btn_subscribe)
    protected CyteroButton mSubscribeButton;

    @BindView(R.id.left_menu_custom_links_container)
    protected LinearLayout mLeftMenuCustomLinksContainerView;

    /**
     * Menu buttons in display order, dividers excluded; an item's position here is the buttonIndex
     * used by selectItem and the click listeners, and each epg tab takes its own slot.
     */
    private List<CyteroButton> mMenuButtons = new ArrayList<>();

    /**
     * Obtained in onViewCreated from the activity scope, so it is one instance shared with the
     * rest of that activity; item clicks use it to close the menu.
     */
    protected NavigationViewModel mNavigationViewModel;

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {

        void onSignInClick();

        void onSettingsClick();

        void onSubscribeClick();

        void onSignOutClick();

        void onProfileClicked();

        void onLeftMenuItemSelected(LeftMenuItem message, int tabIndex);

        void onCustomLinkMenuItemSelected(CustomLink customLink);

    }

    /**
     * Set in onActivityCreated and cleared in onDetach; every use checks for null because delayed
     * posts and dialog buttons can fire after detach.
     */
    private Callbacks mCallbacks;
    private TutorialNeededListener mTutorialNeededListener;
    private Session mSession;
    private Disposable mUserInfoSubscription;

    /**
     * The last list passed to setCustomItems; while it is still null, selectItem ignores every
     * type except settings and subscribe.
     */
    private List<LeftMenuItem> mCustomItems;

    public LeftMenuFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_left_menu, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewModelProviders.of(getActivity()) scopes the view model to the activity rather than
        // this fragment, so the menu and its host see the same instance.
        mNavigationViewModel = ViewModelProviders.of(getActivity()).get(NavigationViewModel.class);
        DPLog.d("Navigation view model: [%s]",mNavigationViewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSession = Session.getInstance();
        // A change made in the profile (shown beside the open menu) shows here at once.
        mUserInfoSubscription = mSession.onUserInfoChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(user -> updateUserViews());

        // Both casts throw ClassCastException if the host activity does not implement the
        // interface, so the fragment only works inside activities implementing both.
        mCallbacks = (Callbacks) getActivity();
        mTutorialNeededListener = (TutorialNeededListener) getActivity();

        // Set visibility according to the resource
        mCyteroLogo.setVisibility(getResources().getBoolean(R.bool.show_cytero_logo) ? View.VISIBLE : View.GONE);

        // The version label fills two placeholders of the menu_appVersion format with fixed
        // values.
        mVersionView.setText(String.format(getString(R.string.menu_appVersion), "4.88.0", String.valueOf(20000110)));

        // When tutorials are off, the tutorial row is removed from the layout rather than hidden,
        // so it takes no space.
        if (!AppSettings.isTutorialEnabled()) {
            mContainerView.removeView(mContainerView.findViewById(R.id.tutorial_item));
        }

        // Hide the subscribe button if this app version isn't supposed to
        // do in-app purchases or if the consumer has a funnel
        DataProvider dataProvider = DataProvider.getInstance();
        // hasFunnel ends up true only when a consumer exists and its funnel is non-null; a null
        // consumer and a null funnel both leave it false.
        Consumer consumer = dataProvider.getConsumer();
        boolean hasFunnel = consumer != null;

        if (hasFunnel && consumer.getFunnel() == null) {
            hasFunnel = false;
        }

        if (!AppSettings.isIapEnabled() || hasFunnel) {
            mContainerView.removeView(mContainerView.findViewById(R.id.btn_subscribe));
        }

        // Kids-restricted apps show the logo in place of the email and drop the sign-in/out
        // button; updateUserViews skips them too, so the removed button's text is never set.
        if (AppSettings.isKidsRestrictedApplication()) {
            mSubscribeButton.setVisibility(View.GONE);
            mContainerView.removeView(mSignUpOutButton);
            mEmailView.setVisibility(View.GONE);
            mLogoImage.setVisibility(View.VISIBLE);
        } else {
            mEmailView.setVisibility(View.VISIBLE);
            mLogoImage.setVisibility(View.GONE);
        }

        addCustomLinks();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume makes the labels match the session on first show and after
        // each return, in addition to the user-info stream.
        updateUserViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // close Callbacks
        mCallbacks = null;
        // Disposing stops the user-info stream from calling updateUserViews after detach; the
        // subscription is created only in onActivityCreated.
        mUserInfoSubscription.dispose();
        mTutorialNeededListener = null;
    }

    @OnClick(R.id.btn_tutorial)
    protected void onTutorialClick() {
        if (mTutorialNeededListener != null) mTutorialNeededListener.onTutorialNeeded();
    }

    @OnClick(R.id.btn_settings)
    protected void onSettingsClick() {
        if (mCallbacks != null) mCallbacks.onSettingsClick();
    }

    @OnClick(R.id.btn_subscribe)
    protected void onSubscribeClick() {
        if (mCallbacks != null) mCallbacks.onSubscribeClick();
    }

    @OnClick(R.id.btn_sign_up_out)
    protected void onSignOut() {
        // Anonymous users go to the sign-in flow; signed-in users must confirm in a dialog before
        // sign-out is reported.
        if (mSession.isAnonymous()) {
            if (mCallbacks != null) mCallbacks.onSignInClick();
        } else {
            confirmAndSignOut();
        }
    }

    @OnClick(R.id.email)
    protected void onProfileClicked() {
        // Anonymous sessions have no profile, so the tap is ignored.
        if (!Session.getInstance().isAnonymous()) {
            if (mCallbacks != null) mCallbacks.onProfileClicked();
        }
    }

    public void selectItem(String type) {
        selectItem(type, null);
    }

    /**
     * Highlights the button for a menu type, and optionally a tab, without firing its click.
     * "settings" and "subscribe" go to the fixed buttons; other types are matched
     * case-insensitively against mCustomItems while buttonIndex tracks each item's first slot, epg
     * items taking one slot per tab. Example: items home, epg with tabs A B C, movies give slots
     * 0, 1-3, 4; selectItem("movies") reaches buttonIndex 4, and selectItem("epg", id of B)
     * selects 1 + 1 = 2. An unmatched type or tab highlights nothing.
     */
    public void selectItem(String type, String tabId) {

        if ("settings".equals(type) || "subscribe".equals(type)) {
            selectButton(type);
        } else if (mCustomItems != null) {
            int buttonIndex = 0;
            for (int i = 0; i < mCustomItems.size(); i++) {

                LeftMenuItem item = mCustomItems.get(i);
                boolean isEpg = "epg".equals(item.getType());

                if (type.equalsIgnoreCase(item.getType())) {

                    if (tabId != null) {
                        List<Category> tabs = item.getTabs();

                        for (int t = 0; t < tabs.size(); t++) {
                            if (tabs.get(t).getId().equals(tabId)) {
                                // Only epg items expand their tabs into separate buttons, so only
                                // they add the tab offset; any other type selects its single
                                // button once the tab is found.
                                selectButton(isEpg ? buttonIndex + t : buttonIndex);
                                return;
                            }
                        }

                    } else {
                        selectButton(buttonIndex);
                        return;
                    }
                }
                // Advances past this item's slots exactly as setCustomItems laid them out; any
                // other count would make later indexes point at the wrong button.
                buttonIndex += isEpg ? item.getTabs().size() : 1;
            }
        }
    }


    /* -------------------------------------------------------------------------------------------*
    * Left menu
    * -------------------------------------------------------------------------------------------*/

    public void setCustomItems(LinkedList<LeftMenuItem> customItems) {
        // Rebuilds the item buttons from scratch: old views and the button list are cleared so
        // indexes restart at 0 and stay in step with selectItem.
        mCustomItems = customItems;

        mLeftMenuItemsContainerView.removeAllViews();
        mMenuButtons.clear();

        CyteroButton button;
        View divider;
        int buttonIndex = 0;

        // Requires the fragment to be attached, since the inflater comes from the activity.
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        for (LeftMenuItem item : customItems) {


            // An epg item becomes one button per tab, labelled with that tab and carrying the same
            // item with its own tabIndex; any other item gets one button with tabIndex 0.
            if ("epg".equals(item.getType())) {
                List<Category> tabs = item.getTabs();

                int tabIndex = 0;

                for (Category tab : tabs) {

                    button = (CyteroButton) inflater.inflate(R.layout.item_left_menu_button, mLeftMenuItemsContainerView, false);
                    button.setText(tab.getLabel());
                    button.setOnClickListener(new LeftMenuItemClickListener(item, buttonIndex, tabIndex));
                    mMenuButtons.add(button);
                    mLeftMenuItemsContainerView.addView(button);

                    // Dividers go into the container but not into mMenuButtons, so they never
                    // shift button indexes.
                    divider = inflater.inflate(R.layout.inc_dark_divider, mLeftMenuItemsContainerView, false);
                    mLeftMenuItemsContainerView.addView(divider);


                    buttonIndex++;
                    tabIndex++;
                }
            } else {
                button = (CyteroButton) inflater.inflate(R.layout.item_left_menu_button, mLeftMenuItemsContainerView, false);
                button.setText(item.getLabel());
                button.setOnClickListener(new LeftMenuItemClickListener(item, buttonIndex, 0));
                mMenuButtons.add(button);
                mLeftMenuItemsContainerView.addView(button);

                divider = inflater.inflate(R.layout.inc_dark_divider, mLeftMenuItemsContainerView, false);
                mLeftMenuItemsContainerView.addView(divider);

                buttonIndex++;
            }

        }

        // Select the 1st item
        if (!mMenuButtons.isEmpty()) {
            // A programmatic click runs the full click path: the first button is highlighted, the
            // menu closes and the activity is told of the selection after the delay.
            mMenuButtons.get(0).callOnClick();
        }
    }

    /**
     * Appends one button and divider per configured custom link to its own container. These
     * buttons are not in mMenuButtons, so they never get the selected background and selectItem
     * cannot reach them. It does not clear the container first.
     */
    private void addCustomLinks(){
        CyteroButton button;
        View divider;

        final LayoutInflater inflater = getActivity().getLayoutInflater();

        List<CustomLink> customLinks = AppSettings.getMenuCustomLinks();
        for (CustomLink customLink : customLinks) {
            button = (CyteroButton) inflater.inflate(R.layout.item_left_menu_button, mLeftMenuCustomLinksContainerView, false);
            button.setText(customLink.getTitle());
            button.setOnClickListener(new CustomLinkClickListener(customLink));
            mLeftMenuCustomLinksContainerView.addView(button);

            divider = inflater.inflate(R.layout.inc_dark_divider, mLeftMenuCustomLinksContainerView, false);
            mLeftMenuCustomLinksContainerView.addView(divider);
        }
    }

    /**
     * Resets every button to the regular background, then highlights the one at index; an index
     * outside mMenuButtons leaves nothing highlighted.
     */
    private void selectButton(int index) {

        setRegularButtonsState();

        CyteroButton button;
        for (int i = 0; i < mMenuButtons.size(); i++) {
            button = mMenuButtons.get(i);
            if (i == index) button.setBackgroundResource(R.drawable.btn_left_menu_selected);
        }
    }

    /**
     * An unknown type is logged and returns before any reset, so the current highlight stays.
     */
    private void selectButton(String type) {

        CyteroButton button;
        if ("settings".equals(type)) {
            button = mSettingsButton;

        } else if ("subscribe".equals(type)) {
            button = mSubscribeButton;
        } else {
            DPLog.i(String.format("The type [%s] isn't supported in Left Menu", type));
            return;
        }

        setRegularButtonsState();
        button.setBackgroundResource(R.drawable.btn_left_menu_selected);
    }

    /**
     * The subscribe button is reset through its field even when onActivityCreated has removed it
     * from the layout.
     */
    private void setRegularButtonsState() {

        mSubscribeButton.setBackgroundResource(R.drawable.btn_left_menu_regular);
        mSettingsButton.setBackgroundResource(R.drawable.btn_left_menu_regular);

        for (int i = 0; i < mMenuButtons.size(); i++) {
            mMenuButtons.get(i).setBackgroundResource(R.drawable.btn_left_menu_regular);
        }
    }

    /**
     * Sign-out is reported only from the positive button, and the callback is null-checked at that
     * moment.
     */
    private void confirmAndSignOut() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_sign_out)
                .setMessage(R.string.dialog_confirm)
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    if (mCallbacks != null) mCallbacks.onSignOutClick();
                })
                .show();
    }

    /**
     * Runs on resume and, through the main-thread subscription, on every user-info change;
     * kids-restricted apps are left untouched to match the views hidden or removed there.
     */
    public void updateUserViews() {
        if (!AppSettings.isKidsRestrictedApplication()) {
            if (mSession.isAnonymous()) {
                mEmailView.setText(R.string.username_default);
                mSignUpOutButton.setText(R.string.menu_sign_in);
            } else {
                mEmailView.setText(mSession.getEmail());
                mSignUpOutButton.setText(R.string.menu_sign_out);
            }
        }
    }

    /**
     * Holds the item, its slot in mMenuButtons and, for epg tabs, which tab the button stands for.
     */
    private class LeftMenuItemClickListener implements View.OnClickListener {

        final LeftMenuItem mLeftMenuItem;
        final int          mButtonIndex;
        final          int tabIndex;

        private LeftMenuItemClickListener(LeftMenuItem leftMenuItem, int buttonIndex, int tabIndex) {
            mLeftMenuItem = leftMenuItem;
            mButtonIndex = buttonIndex;
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            selectButton(mButtonIndex);

            // The menu is closed first and the selection is reported 500 ms later through a
            // Handler on the clicking (main) thread; mCallbacks is read when the post runs, so a
            // detach in between drops the report.
            mNavigationViewModel.toggleLeftMenu(false);
            new Handler().postDelayed(() -> {
                if (mCallbacks != null) {
                    mCallbacks.onLeftMenuItemSelected(mLeftMenuItem, tabIndex);
                }
            }, 500);
        }
    }

    /**
     * Unlike item clicks, a custom link click neither highlights a button nor closes the menu; it
     * only reports the link after the same 500 ms delay.
     */
    private class CustomLinkClickListener implements View.OnClickListener {

        final CustomLink customLink;

        private CustomLinkClickListener(CustomLink customLink) {
            this.customLink = customLink;
        }

        @Override
        public void onClick(View v) {
            new Handler().postDelayed(() -> {
                if (mCallbacks != null) {
                    mCallbacks.onCustomLinkMenuItemSelected(customLink);
                }
            }, 500);
        }
    }

}
