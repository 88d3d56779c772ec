// Stand-in for androidx.mediarouter (not served from Maven Central): the control categories of the routes to show.
package androidx.mediarouter.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps categories once each, in order; null is kept, though the library's builder throws
 * IllegalArgumentException.
 */
public final class MediaRouteSelector {
    private final List<String> controlCategories;

    MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    public List<String> getControlCategories() {
        return controlCategories;
    }

    public static final class Builder {
        private final List<String> controlCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            if (!controlCategories.contains(category)) {
                controlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
