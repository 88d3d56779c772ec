/*
 * Checks that every binding class whose source file lies in app/binding can build an instance of
 * itself. For each file it loads the class of that name and tries, in order, a static
 * three-argument inflate, a static two-argument inflate, or else inflates the layout named by
 * layoutName and calls static bind(View). Failures are gathered rather than thrown, so one run
 * reports every broken binding.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.perception.android.R;

/** Inflates the layout of each binding class in app.binding and binds it through the class's own bind(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

    @Test
    public void eachBindingBindsItsLayout() throws Exception {
        // Layouts inflate under the app theme, so their theme attributes resolve.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);
        // Relative to the working directory; list() returns bare file names such as
        // "FooBinding.java".
        String[] files = new File("src/main/java/app/binding").list();
        List<String> failures = new ArrayList<>();
        int bound = 0;
        for (String file : files) {
            String name = file.replace(".java", "");
            // Outside the try, so a file with no matching class aborts the test instead of being
            // collected.
            Class<?> type = Class.forName("app.binding." + name);
            try {
                Object binding;
                if (hasMethod(type, "inflate", LayoutInflater.class, ViewGroup.class, boolean.class)) {
                    binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                            .invoke(null, inflater, parent, false);
                } else if (hasMethod(type, "inflate", LayoutInflater.class, ViewGroup.class)) {
                    // This form gets a fresh FrameLayout on each call rather than the shared
                    // parent.
                    binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, new FrameLayout(context));
                } else {
                    int layout = context.getResources().getIdentifier(layoutName(name), "layout", context.getPackageName());
                    // getIdentifier returns 0 when no layout of that name exists.
                    assertTrue("no layout for " + name, layout != 0);
                    View root = inflater.inflate(layout, parent, false);
                    binding = type.getMethod("bind", View.class).invoke(null, root);
                }
                // The result must be exactly this class, not a subclass.
                assertEquals(type, binding.getClass());
                bound++;
            } catch (Throwable e) {
                // Method.invoke wraps what the method throws in InvocationTargetException; taking
                // the cause reports the real error.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failures.add(name + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // Together with the empty failure list, this confirms every file was bound.
        assertEquals(files.length, bound);
    }

    private static boolean hasMethod(Class<?> type, String name, Class<?>... parameters) {
        try {
            type.getMethod(name, parameters);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Layouts of the binding classes without inflate() are named after the class. */
    private static String layoutName(String bindingClass) {
        // The one name that does not follow the derivation below.
        if (bindingClass.equals("ButtonBarBinding")) {
            return "button_bar_buttons";
        }
        // Drops "Binding" but keeps trailing digits, inserts "_" before each capital except the
        // first, then lowercases: "ItemRowBinding2" becomes "ItemRow2", then "Item_Row2", then
        // "item_row2".
        return bindingClass.replaceAll("Binding(\\d*)$", "$1").replaceAll("(?<!^)(?=[A-Z])", "_").toLowerCase();
    }
}
