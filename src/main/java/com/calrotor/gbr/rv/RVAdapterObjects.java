/*
 * Shows guarded-object records (itm.Object) as cards in a RecyclerView, with name, id, console
 * number, bind value and a joined list of tag names. Values that are null or the literal text
 * "null" are shown as empty text. Tapping a card reads the bind text back from the card and opens
 * ObjectActivity with it as the "bind" extra.
 */
package com.calrotor.gbr.rv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calrotor.gbr.ObjectActivity;
import com.calrotor.gbr.R;

import java.util.ArrayList;

public class RVAdapterObjects extends RecyclerView.Adapter<RVAdapterObjects.ObjectsViewHolder> {

    private final ArrayList<com.calrotor.gbr.itm.Object> objects;
    private final Activity owner;

    public RVAdapterObjects(ArrayList<com.calrotor.gbr.itm.Object> objects, Activity owner){
        this.objects = objects;
        this.owner = owner;

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @NonNull
    @Override
    public ObjectsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.objects_context, viewGroup, false);
        return new ObjectsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ObjectsViewHolder holder, int i) {

        // Only the literal string "null" is blanked. name itself must be non-null, because equals
        // is called on it.
        if (!objects.get(i).name.equals("null")) {
            holder.objectName.setText(objects.get(i).name);
        } else {
            holder.objectName.setText("");
        }

        holder.objectID.setText(objects.get(i).id);

        // A null reference and the text "null" are both shown as an empty line, and a real value
        // gets a console-number label.
        if(objects.get(i).console_number != null) {
            if (!objects.get(i).console_number.equals("null")) {
                holder.contractStatusName.setText("Номер на пульте: " + objects.get(i).console_number);
            } else {
                holder.contractStatusName.setText("");
            }
        } else {
            holder.contractStatusName.setText("");
        }
        if(objects.get(i).bind != null) {
            if (!objects.get(i).bind.equals("null")) {
                holder.contractID.setText(objects.get(i).bind);
            } else {
                holder.contractID.setText("");
            }
        } else {
            holder.contractID.setText("");
        }
        // When id is null, this block is skipped and the text set from id above stays.
        if(objects.get(i).id != null) {
            if (!objects.get(i).id.equals("null")) {
                holder.objectID.setText(objects.get(i).id);
            } else {
                holder.objectID.setText("");
            }
        }

        // Names are joined with "+" inside parentheses. Tags A, B and C give "Подтип охраны:
        // (A+B+C)", and an empty list gives "Подтип охраны: ()".
        if(objects.get(i).tagOfObjects != null) {
            if (objects.get(i).tagOfObjects != null) {
                String tag = "Подтип охраны: (";
                for(int j=0; j < objects.get(i).tagOfObjects.size(); j++){
                    tag+= objects.get(i).tagOfObjects.get(j).name;
                    if(j != objects.get(i).tagOfObjects.size() - 1) tag+="+";
                }
                tag+=")";

                holder.contractName.setText(tag);
            } else {
                holder.contractName.setText("");
            }
        } else {
            holder.contractName.setText("");
        }

        // The bind is read from the card's text rather than from the item, so a null or "null"
        // bind is sent as "".
        holder.itemView.setOnClickListener(v -> {
            String bind = "";

            bind = holder.contractID.getText().toString();
            Intent nextActivity = new Intent(owner, ObjectActivity.class);
            nextActivity.putExtra("bind", bind);
            owner.startActivity(nextActivity);
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * A static class, so it holds its own Context, taken from the item view.
     */
    public static class ObjectsViewHolder extends RecyclerView.ViewHolder{

        CardView cv;
        TextView objectName;
        TextView objectID;
        TextView contractName;
        TextView contractID;
        TextView contractStatusName;
        Context ctx;

        ObjectsViewHolder(View itemView) {

            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            objectName = itemView.findViewById(R.id.tvObjectName);
            objectID = itemView.findViewById(R.id.tvObjectID);
            contractName = itemView.findViewById(R.id.tvContractName);
            contractID = itemView.findViewById(R.id.tvContractID);
            contractStatusName = itemView.findViewById(R.id.tvContractStatusName);
            ctx = itemView.getContext();


            // getColor(int, Theme) with a null theme resolves plain resource colours. This
            // overload needs API 23 or later.
            contractID.setTextColor(ctx.getResources().getColor(R.color.colorText,null));
            objectID.setTextColor(ctx.getResources().getColor(R.color.colorText,null));

            contractStatusName.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryText,null));
            contractName.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryText,null));

            objectName.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryText,null));


        }
    }
}
