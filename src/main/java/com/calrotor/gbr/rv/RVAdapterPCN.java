/*
 * Shows the application-wide filteredPCN list as message rows in a RecyclerView. Each row takes
 * its text, date and time from one RFPCNItemH. The item's alertLevel picks a label and one
 * background and text colour pair, which is applied to every view in the row, including the card.
 */
package com.calrotor.gbr.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrotor.gbr.databinding.ItemMessageBinding;
import com.calrotor.gbr.rcApplication;
import com.calrotor.gbr.rf.RFPCNItemH;

public class RVAdapterPCN extends RecyclerView.Adapter<RVAdapterPCN.MessagesViewHolder> {

    /**
     * Set once in the constructor; every count and bind reads filteredPCN through it, so the
     * adapter keeps no copy of the data.
     */
    rcApplication app;

    public RVAdapterPCN(){
        app = rcApplication.getInstance();
        }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so whoever changes filteredPCN must notify
        // this adapter, or RecyclerView may bind a position that is past the end of the list.
        return app.filteredPCN.size();
        }

    @NonNull
    @Override
    public MessagesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
//        The onCreateViewHolder() method inflates the row layout from its XML file
//        and returns the holder with the layout.
        return new MessagesViewHolder(ItemMessageBinding.inflate(
                LayoutInflater.from(viewGroup.getContext()),viewGroup,false));
        }

    @Override
    public void onBindViewHolder(@NonNull MessagesViewHolder messagesViewHolder, int i) {
        {
        // These defaults are used when alertLevel matches no case. As an int, -1 is 0xFFFFFFFF,
        // which is opaque white.
        int bg = -1;
        int tf = 0xFF000000;
        RFPCNItemH item;

        item = app.filteredPCN.get(i);

        // Get the item at this position and display its data with colors by alert level
        messagesViewHolder.binding.tvMessage.setText(item.messageText);

        // Date and time are joined with one space; a null field prints as "null" through
        // String.format.
        messagesViewHolder.binding.tvDatetime.setText(String.format("%s %s",item.date,item.time));

        // Only levels 1, 2, 3, 4, 6, 9 and 11 have their own label and colours; 5, 7, 8, 10 and
        // any other value fall to the default branch.
        switch (item.alertLevel) {
            case 1:
                messagesViewHolder.binding.tvLevel.setText("постановка");
                bg = 0xFF0000FF;
                tf = 0xFFFFFFFF;
                break;
            case 2:
                messagesViewHolder.binding.tvLevel.setText("предупреждение");
                bg = 0xFFFDC42B;
                tf = 0xFF000000;
                break;
            case 3:
                messagesViewHolder.binding.tvLevel.setText("снятие");
                bg = 0xFF336633;
                tf = 0xFFFFFFFF;
                break;
            case 4:
                messagesViewHolder.binding.tvLevel.setText("инфо");
                bg = 0xFF808080;
                tf = 0xFFFFFFFF;
                break;
            case 6:
                bg = 0xFFFADC0E;
                tf = 0xFF333333;
                messagesViewHolder.binding.tvLevel.setText("контроль");
                break;
            case 9:
                messagesViewHolder.binding.tvLevel.setText("тревога");
                bg = 0xFFFF0000;
                tf = 0xFFFFFFFF;
                break;
            case 11:
                messagesViewHolder.binding.tvLevel.setText("проверка ТК");
                bg = 0xFF9EEC26;
                tf = 0xFFFFFF00;
                break;
            default:
                // any other level: white background, black text
                messagesViewHolder.binding.tvLevel.setText("служебные");
                break;
                }

        // Colours are set on every bind, in every case, because holders are recycled: a reused row
        // would otherwise keep the colours of the level it showed before.
        messagesViewHolder.binding.tvLevel.setBackgroundColor(bg);
        messagesViewHolder.binding.tvLevel.setTextColor(tf);

        messagesViewHolder.binding.tvMessage.setBackgroundColor(bg);
        messagesViewHolder.binding.tvMessage.setTextColor(tf);

        messagesViewHolder.binding.tvDatetime.setBackgroundColor(bg);
        messagesViewHolder.binding.tvDatetime.setTextColor(tf);

        messagesViewHolder.binding.cv.setBackgroundColor(bg);

        }
        }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        }

    /**
     * Keeps the generated view binding so that onBindViewHolder reaches the row's views directly.
     */
    static class MessagesViewHolder extends RecyclerView.ViewHolder{
//        The MessagesViewHolder inner class describes a view item
//        and metadata about its place within the RecyclerView.
        private final ItemMessageBinding binding;

        MessagesViewHolder(ItemMessageBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
