package app.content;

import app.ids.DimenRes;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.util.ViewUtils;
import tv.perception.android.App;

public enum ImageSize {
    /**
     * SMALL is 4 and FULL is 12, which includes SMALL's bit.
     */
    SMALL(1 << 2),
    FULL(1 << 2 | 1 << 3);

    public int getFlag() {
        return flag;
    }

    private final int flag;

    ImageSize(int flag) {
        this.flag = flag;
    }

    public static ImageSize fromFlags(int flags) {
        // FULL is tested before SMALL.
        if ((FULL.getFlag() & ~SMALL.getFlag() & flags) > 0) {
            return FULL;
        } else if ((SMALL.getFlag() & flags) > 0) {
            return SMALL;
        } else {
            // Null when neither bit is present, e.g. flags 0.
            return null;
        }
    }

    /**
     * Get dimension for requested small size
     *
     * @param flags of requested sizes
     * @return size or 0 if not requested
     */
    public static int getSmallDimension(int flags) {
        if (fromFlags(flags) == SMALL) {
            return ViewUtils.getDimension(DimenRes.image_size_small);
        }
        return 0;
    }

    /**
     * Get image size for screen resolution
     *
     * @param flags of requested sizes
     * @return size or 0 if not requested
     */
    public static int getMaxDimension(int flags) {
        ImageSize imageSize = fromFlags(flags);
        if (imageSize == SMALL) {
            return ViewUtils.getDimension(DimenRes.image_size_small);
        } else if (imageSize == FULL) {
            int screenWidth = DisplayUtils.getAppScreenWidth(false);
            int screenHeight = DisplayUtils.getAppScreenHeight(false);
            // The longer side is used, so orientation doesn't matter: 1080x1920 gives 1920.
            int full = Math.max(screenWidth, screenHeight);
            if (!DeviceUtil.usesPhysicalPixels()) {
                // Converted to dp unless the device uses physical pixels; the cast truncates.
                full = (int) App.pxToDp(full);
            }
            // Capped at 2560, e.g. 3840 becomes 2560.
            return Math.min(full, 2560);
        }

        return 0;
    }

}
