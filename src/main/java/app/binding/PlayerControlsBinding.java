/*
 * Binds the player_controls layout: its buttons, seek bar, icons and guidelines, plus four
 * included sections that are each wrapped in their own binding class. inflate inflates the layout
 * and hands the root to bind. bind checks the required children by id in a fixed order and builds
 * each nested binding as it reaches that section, so a missing view anywhere, including inside a
 * section, aborts the whole bind with an exception. The guideline lookups are the only ones whose
 * results may be null. getRoot returns the root, which must be a RelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.Guideline;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding {
    private final RelativeLayout rootView;

    public final MaterialButton nextButton;

    public final MaterialButton previousButton;

    public final MaterialButton playButton;

    public final MaterialButton channelListButton;

    /**
     * A MediaRouteButton from the androidx mediarouter library. It is required like the plain
     * buttons, so bind fails if cast_button is absent.
     */
    public final MediaRouteButton castButton;

    /**
     * guidelineEnd, guidelineMiddle and guidelineStart can be null, because bind stores whatever
     * their lookups return without any check. Code that uses them has to test for null.
     */
    public final Guideline guidelineEnd;

    public final Guideline guidelineMiddle;

    public final Guideline guidelineStart;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    /**
     * Held as a plain View. bind does no cast for divider_view, so any widget type is accepted
     * under that id.
     */
    public final View dividerView;

    /**
     * Holds the result of AppBarBinding.bind applied to the view found under info_section, not
     * that view itself.
     */
    public final AppBarBinding infoSection;

    /**
     * Built by LoadingOverlayBinding.bind from the view under loading_section. That view must
     * therefore be a RelativeLayout that contains placeholder_image and loading_indicator.
     */
    public final LoadingOverlayBinding loadingSection;

    public final LinearLayout controlsLayout;

    public final SeekBar seekBar;

    public final TextViewBinding progressSection;

    /**
     * Built by ThumbnailItemBinding.bind from the view under thumbnail_section. That view must be
     * a RelativeLayout that has the five child ids ThumbnailItemBinding requires.
     */
    public final ThumbnailItemBinding thumbnailSection;

    /**
     * Called only from bind. The parameter order follows bind's lookup order, with the four nested
     * bindings passed after dividerView. Several parameters share a type (four MaterialButtons,
     * three Guidelines, two ImageViews), so the argument order must be kept in step with that
     * call.
     */
    private PlayerControlsBinding(RelativeLayout rootView, MaterialButton playButton,
                                                                   MaterialButton nextButton, MaterialButton previousButton, MediaRouteButton castButton, Guideline guidelineStart,
                                                                   Guideline guidelineMiddle, Guideline guidelineEnd, LinearLayout controlsLayout, View dividerView,
                                                                   ThumbnailItemBinding thumbnailSection, LoadingOverlayBinding loadingSection, AppBarBinding infoSection, TextViewBinding progressSection,
                                                        SeekBar seekBar, ImageView leftIcon, ImageView rightIcon, MaterialButton channelListButton) {
        this.rootView = rootView;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.castButton = castButton;
        this.guidelineStart = guidelineStart;
        this.guidelineMiddle = guidelineMiddle;
        this.guidelineEnd = guidelineEnd;
        this.controlsLayout = controlsLayout;
        this.dividerView = dividerView;
        this.thumbnailSection = thumbnailSection;
        this.loadingSection = loadingSection;
        this.infoSection = infoSection;
        this.progressSection = progressSection;
        this.seekBar = seekBar;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.channelListButton = channelListButton;
    }

    /**
     * A convenience overload with no parent. The inflated root gets no layout parameters from a
     * parent and is not attached to anything.
     */
    public static PlayerControlsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                         boolean attachToParent) {
        // attachToRoot is false, so the call returns the layout's own root instead of parent.
        // Attaching is done by addView below, only when requested.
        View root = inflater.inflate(LayoutIds.player_controls, parent, false);
        // attachToParent true needs a non-null parent. The one-argument overload never takes this
        // branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds each required view under rootView in turn and returns a binding only if all of them
     * exist. Unlike the flat lookups, each of the four section lookups also calls that section's
     * own bind immediately, so those checks run in the middle of this sequence.
     */
    public static PlayerControlsBinding bind(View rootView) {
        int id;
        id = ViewIds.play_button;
        MaterialButton playButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);

        if (playButton != null) {
            id = ViewIds.next_button;
            MaterialButton nextButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);

            if (nextButton != null) {
                id = ViewIds.previous_button;
                MaterialButton previousButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);

                if (previousButton != null) {
                    id = ViewIds.cast_button;
                    MediaRouteButton castButton = (MediaRouteButton)ViewBindings.findChildViewById(rootView, id);

                    if (castButton != null) {
                        // The guidelines are optional in this layout, so they are not checked
                        Guideline guidelineStart = (Guideline)ViewBindings.findChildViewById(rootView, ViewIds.guideline_start);
                        // Like guidelineStart, this lookup leaves id unchanged, so the failure
                        // message at the end can never name a guideline.
                        Guideline guidelineMiddle = (Guideline)ViewBindings.findChildViewById(rootView, ViewIds.guideline_middle);
                        Guideline guidelineEnd = (Guideline)ViewBindings.findChildViewById(rootView, ViewIds.guideline_end);
                        // From here on, id is reassigned before each checked lookup, so when a
                        // check fails it still names the view that was being looked for.
                        id = ViewIds.controls_layout;
                        LinearLayout controlsLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                        if (controlsLayout != null) {
                            id = ViewIds.divider_view;
                            // No cast here: the result is kept as a View and only checked for
                            // null.
                            View dividerView = ViewBindings.findChildViewById(rootView, id);

                            if (dividerView != null) {
                                id = ViewIds.thumbnail_section;
                                View thumbnailSection = ViewBindings.findChildViewById(rootView, id);

                                if (thumbnailSection != null) {
                                    // This runs before the remaining lookups. If the thumbnail
                                    // section lacks one of its own children,
                                    // ThumbnailItemBinding.bind throws its own
                                    // NullPointerException naming that child, and this method
                                    // stops there without reaching its own throw.
                                    ThumbnailItemBinding bThumbnailItemView = ThumbnailItemBinding.bind(thumbnailSection);
                                    id = ViewIds.loading_section;
                                    View loadingSection = ViewBindings.findChildViewById(rootView, id);

                                    if (loadingSection != null) {
                                        // The loading section follows the same pattern. A failure
                                        // inside LoadingOverlayBinding.bind propagates out of this
                                        // method and names placeholder_image or loading_indicator,
                                        // not loading_section.
                                        LoadingOverlayBinding bLoadingOverlayView = LoadingOverlayBinding.bind(loadingSection);
                                        id = ViewIds.info_section;
                                        View infoSection = ViewBindings.findChildViewById(rootView, id);

                                        if (infoSection != null) {
                                            AppBarBinding bAppBarView = AppBarBinding.bind(infoSection);
                                            id = ViewIds.progress_section;
                                            View progressSection = ViewBindings.findChildViewById(rootView, id);

                                            if (progressSection != null) {
                                                // bTextTypeLayout3View is the binding built for
                                                // progress_section, and it becomes the
                                                // progressSection field.
                                                TextViewBinding bTextTypeLayout3View = TextViewBinding.bind(progressSection);
                                                id = ViewIds.seek_bar;
                                                SeekBar seekBar = (SeekBar)ViewBindings.findChildViewById(rootView, id);

                                                if (seekBar != null) {
                                                    id = ViewIds.left_icon;
                                                    ImageView leftIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);

                                                    if (leftIcon != null) {
                                                        id = ViewIds.right_icon;
                                                        ImageView rightIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);

                                                        if (rightIcon != null) {
                                                            id = ViewIds.channel_list_button;
                                                            MaterialButton channelListButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);

                                                            if (channelListButton != null) {
                                                                // This line is reached only when every checked
                                                                // lookup has passed and all four nested binds have
                                                                // returned. The root is cast last, so a root that is
                                                                // not a RelativeLayout fails here with
                                                                // ClassCastException.
                                                                return new PlayerControlsBinding((RelativeLayout)rootView, playButton,
                                                                        nextButton, previousButton, castButton, guidelineStart, guidelineMiddle, guidelineEnd,
                                                                        controlsLayout, dividerView, bThumbnailItemView,
                                                                        bLoadingOverlayView, bAppBarView, bTextTypeLayout3View, seekBar, leftIcon,
                                                                        rightIcon, channelListButton);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Suppose the play, next and previous buttons are found but cast_button is absent. Then id
        // equals ViewIds.cast_button here, and the message carries that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public RelativeLayout getRoot( ) {
        return rootView;
    }
}
