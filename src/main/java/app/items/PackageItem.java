/*
 * Binds a Package to a package_item row: its name, its included descriptions joined with commas,
 * and a price label, all built by PackageUtils. The row claims only Package items. Its click
 * passes the Package itself to the listener with action id 0.
 */
package app.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.listeners.ViewActionListener;
import app.listitems.AdapterDelegate;
import app.packages.PackageUtils;

import java.util.List;

import tv.perception.android.model.Package;

/**
 * List row of one package: its name, what it includes and its price. A tap hands the package to
 * the listener. inPlayer marks the compact rows of the player's package list, which leave out the
 * included items.
 */
public class PackageItem implements AdapterDelegate<List> {
    private final ViewActionListener listener;
    /**
     * Fixed for each delegate instance, so every row bound by one instance hides or shows the
     * included line the same way.
     */
    private final boolean inPlayer;

    public PackageItem(ViewActionListener listener, boolean inPlayer) {
        this.listener = listener;
        this.inPlayer = inPlayer;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_item, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public boolean isForViewType(List items, int position) {
        return items.get(position) instanceof Package;
    }

    @Override
    public void bindViewHolder(List items, int position, RecyclerView.ViewHolder holder) {
        Package item = (Package) items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.package_name)).setText(item.getName());
        TextView included = view.findViewById(R.id.package_included);
        // Joins the descriptions with ", ". For example, ["HD", "Sport"] becomes "HD, Sport", and
        // an empty list gives an empty line.
        included.setText(TextUtils.join(", ", PackageUtils.getIncludedDescriptions(view.getContext(), item)));
        // The text is still set when the line is hidden; only its visibility depends on inPlayer.
        included.setVisibility(inPlayer ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.package_price)).setText(PackageUtils.getPriceLabel(view.getContext(), item));
        // The lambda captures this row's Package, so a recycled holder gets a new listener on each
        // bind.
        view.setOnClickListener(v -> listener.onViewAction(0, item, v));
    }
}
