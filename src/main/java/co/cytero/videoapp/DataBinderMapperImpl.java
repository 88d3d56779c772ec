/*
 * Maps layout resources to their binding classes for the data binding runtime. A layout id is
 * turned into a small local code, the root view's tag is checked against the tag expected for that
 * layout, and then the matching binding is constructed. Only fragment_action_bar and
 * fragment_video_info are handled here; any other layout yields null, and collectDependencies adds
 * the base adapters mapper. Two lookup tables work the other way round, turning tag strings into
 * layout ids and binding-variable ids into names.
 */
package co.cytero.videoapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.cytero.videoapp.databinding.FragmentActionBarBindingImpl;
import co.cytero.videoapp.databinding.FragmentVideoInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTACTIONBAR = 1;

  private static final int LAYOUT_FRAGMENTVIDEOINFO = 2;

  /**
   * Maps a resource layout id to local code 1 or 2. SparseIntArray.get returns 0 for an absent
   * key, so 0 means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_action_bar, LAYOUT_FRAGMENTACTIONBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_info, LAYOUT_FRAGMENTVIDEOINFO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, layoutId R.layout.fragment_video_info gives code 2, and a root tagged
    // layout/fragment_video_info_0 gets a FragmentVideoInfoBindingImpl; any other tag throws
    // IllegalArgumentException.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTACTIONBAR: {
          if ("layout/fragment_action_bar_0".equals(tag)) {
            return new FragmentActionBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_action_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOINFO: {
          if ("layout/fragment_video_info_0".equals(tag)) {
            return new FragmentVideoInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No multi-root layouts are registered, so even a known layout falls through to null after
      // the tag check.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives null, which is turned into 0 here rather than unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 or 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static nested holders are initialised on first use, so each table is built only when a lookup
   * first needs it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/fragment_action_bar_0", co.cytero.videoapp.R.layout.fragment_action_bar);
      sKeys.put("layout/fragment_video_info_0", co.cytero.videoapp.R.layout.fragment_video_info);
    }
  }
}
