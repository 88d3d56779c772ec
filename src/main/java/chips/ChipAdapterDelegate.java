/*
 * Shows ChipItem entries of a mixed RecyclerView list as Material chips and forwards chip taps to
 * one ViewActionListener. The list is checked per position by isForViewType, holders come from
 * createViewHolder, and bindChip fills them. Binding copies the item's text onto the chip and
 * stores the listener and item in the holder, which its click handler later reads.
 */
package chips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import app.resources.LayoutIds;
import app.listeners.ViewActionListener;
import app.listitems.AdapterDelegate;

import java.util.List;

public class ChipAdapterDelegate implements AdapterDelegate
{
    private ViewActionListener clickListener;


    public ChipAdapterDelegate(ViewActionListener clickListener)
    {
        this.clickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
    {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View view = li.inflate(LayoutIds.chip, parent, false);
        return new ChipViewHolder(view);
    }


    @Override
    public boolean isForViewType(Object data, int position)
    {
        // Unchecked cast, so data must be a List or a ClassCastException follows.
        var chips = (List<Object>) data;
        return isChipAt(chips, position);
    }


    @Override
    public void bindViewHolder(Object data, int position, RecyclerView.ViewHolder viewHolder)
    {
        var chips = (List<Object>) data;
        bindChip(chips, position, viewHolder);
    }


    public boolean isChipAt(List<? extends Object> data, int position)
    {
        // A position at or past the end yields false instead of an index error.
        if (position >= data.size())
            return false;

        return data.get(position) instanceof ChipItem;
    }


    public void bindChip(List<? extends Object> data, int position, RecyclerView.ViewHolder viewHolder)
    {
        // Both casts assume isChipAt was true here and the holder came from createViewHolder.
        ChipItem chip = (ChipItem) data.get(position);
        ChipViewHolder chipViewHolder = (ChipViewHolder) viewHolder;
        Chip chipView = chipViewHolder.getChip();
        chipView.setText(chip.getText());

        // Listener and item are set again on every bind because holders are recycled, so a click
        // reports the item shown now.
        chipViewHolder.setListener(clickListener);
        chipViewHolder.setItem(chip);
    }


    private static class ChipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private Chip chip;
        private ViewActionListener listener;
        private Object item;


        public ChipViewHolder(View itemView)
        {
            super(itemView);

            // The chip layout's root view must itself be a Chip, or this cast fails.
            this.chip = (Chip) itemView;
            itemView.setOnClickListener(this);
        }


        public Chip getChip()
        {
            return chip;
        }


        public void setListener(ViewActionListener listener)
        {
            this.listener = listener;
        }


        public void setItem(Object item)
        {
            this.item = item;
        }


        @Override
        public void onClick(View view)
        {
            // Reports the holder's position together with the bound item and the chip view
            if (listener != null)
                listener.onViewAction(getAdapterPosition(), item, chip);
        }
    }



    /**
     * Its class is the only marker isChipAt tests, so each instance becomes one chip row.
     */
    public static class ChipItem
    {
        private String text;


        public ChipItem(String text)
        {
            this.text = text;
        }


        public String getText()
        {
            return text;
        }
    }
}
