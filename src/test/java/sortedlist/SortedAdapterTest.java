/*
 * Adds four Frame items to a SortedAdapter through an AdapterManager holding one FrameDelegate. It
 * lays them out in a 480 by 800 RecyclerView and checks the rows read in start order. The repeated
 * start 1000 shows once, with the label of the later add. Frame supplies identity, order and
 * content checks, and FrameDelegate turns each Frame into a TextView showing its label.
 */
package sortedlist;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.listitems.AdapterDelegate;
import app.listitems.AdapterManager;
import app.ui.choice.Selectable;

/**
 * Rows of a SortedAdapter stay in rank order, and an item added again under the same identity
 * replaces its row instead of adding one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SortedAdapterTest {

    static final class Frame implements Selectable {
        final long start;
        final String label;

        Frame(long start, String label) {
            this.start = start;
            this.label = label;
        }

        /**
         * Identity is the start time alone, so Frame(1000, "a2") counts as the same item as
         * Frame(1000, "a"); the cast assumes the other item is a Frame.
         */
        public boolean isSameItem(Selectable other) { return start == ((Frame) other).start; }

        /**
         * A negative result sorts this item first: 1000 against 3000 gives -2000, so "a" comes
         * before "c".
         */
        public int rank(Selectable other) { return (int) (start - ((Frame) other).start); }

        /**
         * Labels "a" and "a2" differ, so replacing the item at 1000 rebinds its row with the new
         * text.
         */
        public boolean isContentSame(Selectable other) { return label.equals(((Frame) other).label); }
    }

    static final class FrameDelegate implements AdapterDelegate<SortedList> {
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
        }

        /**
         * This delegate handles every position that holds a Frame.
         */
        public boolean isForViewType(SortedList items, int position) { return items.get(position) instanceof Frame; }

        public void bindViewHolder(SortedList items, int position, RecyclerView.ViewHolder holder) {
            ((TextView) holder.itemView).setText(((Frame) items.get(position)).label);
        }
    }

    @Test
    public void rowsFollowRankAndARepeatedItemUpdatesItsRow() {
        AdapterManager manager = new AdapterManager();
        manager.addDelegate(new FrameDelegate());
        SortedAdapter adapter = new SortedAdapter(manager);
        adapter.add(new Frame(3000, "c"));
        adapter.add(new Frame(1000, "a"));
        adapter.add(new Frame(2000, "b"));
        // The start matches the earlier 1000 item, so it replaces that item and the adapter keeps
        // three items, not four.
        adapter.add(new Frame(1000, "a2"));

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // An exact measure and layout make the LinearLayoutManager create its children; three rows
        // fit in 800 pixels, so every item has a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.append(((TextView) list.getChildAt(i)).getText()).append(' ');
        // The loop appends a space after each label, hence the trailing space; "a2" in first place
        // shows the replacement kept rank order.
        assertEquals("a2 b c ", shown.toString());

        adapter.clear();
        assertEquals(0, adapter.getItemCount());
    }
}
