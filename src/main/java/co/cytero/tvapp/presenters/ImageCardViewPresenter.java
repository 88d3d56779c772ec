/*
 * Builds ImageCardView cards under a card theme and fills them from a Card: title, description, a
 * main image size chosen by card type, a dark grey info area, and an image that Glide loads from
 * the card's image URL.
 */
package co.cytero.tvapp.presenters;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import androidx.leanback.widget.ImageCardView;

import co.cytero.tvapp.models.Card;
import co.cytero.videoapp.R;

import com.bumptech.glide.Glide;

public class ImageCardViewPresenter extends AbstractCardPresenter<ImageCardView> {
    private static final String TAG = "ImageCardViewPresenter";

    public ImageCardViewPresenter(Context context, int cardThemeResId) {
        // The theme wrapper makes views created from getContext pick up the card theme's
        // attributes.
        super(new ContextThemeWrapper(context, cardThemeResId));
    }

    public ImageCardViewPresenter(Context context) {
        this(context, R.style.BumblebeeTVCardTheme);
    }

    @Override
    protected ImageCardView onCreateView() {
        ImageCardView imageCardView = new ImageCardView(getContext());

        return imageCardView;
    }

    @Override
    public void onBindViewHolder(Card card, ImageCardView cardView) {
        cardView.setTag(card);
        cardView.setTitleText(card.getTitle());
        cardView.setContentText(card.getDescription());

        // Videos, live events and episodes are landscape 480x270 (16:9), series and movies are
        // portrait 240x360 (2:3), and every featured type is a larger 640x360 (16:9); any other
        // type keeps the view's current dimensions.
        switch (card.getType()) {
            case LIVE_EVENT:
            case VIDEO:
                cardView.setMainImageDimensions(480, 270);
                break;

            case EPISODE:
                cardView.setMainImageDimensions(480, 270);
                break;

            case SERIES:
            case MOVIE:
                cardView.setMainImageDimensions(240, 360);
                break;

            case LIVE_EVENT_FEATURED:
            case VIDEO_FEATURED:
            case SERIES_FEATURED:
            case EPISODE_FEATURED:
            case MOVIE_FEATURED:
                cardView.setMainImageDimensions(640, 360);
                break;

            default:
                break;
        }

        cardView.setInfoAreaBackgroundColor(Color.DKGRAY);

        // The bitmap loads asynchronously and is set on the main image view when ready.
        Glide.with(getContext())
                .asBitmap()
                .load(card.getImageUrl())
                .into(cardView.getMainImageView());
    }
}
