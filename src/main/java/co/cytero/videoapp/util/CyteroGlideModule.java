package co.cytero.videoapp.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The video app's Glide module; the generated GlideApp and GlideRequests of this package come from it.
 */
@GlideModule
public final class CyteroGlideModule extends AppGlideModule {
}
