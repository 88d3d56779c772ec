package co.cytero.videoapp.util;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The Glide library static module for applications to use.
 */
public final class GlideApp {
  private GlideApp() {
  }

  /**
   * @see Glide#with(Fragment)
   */
  public static RequestManager with(Fragment fragment) {
    return Glide.with(fragment);
  }

  /**
   * @see Glide#with(View)
   */
  public static RequestManager with(View view) {
    return Glide.with(view);
  }
}
