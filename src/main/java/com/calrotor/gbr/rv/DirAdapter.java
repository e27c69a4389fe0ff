/*
 * Renders routing RoadNode steps as rows of a directions list. Each row shows a numbered
 * instruction, a length and duration line built by Road.getLengthDurationText, and an icon chosen
 * from the node's maneuver type. ArrayAdapter calls getView once per visible position and passes
 * in a recycled row when it has one.
 */
package com.calrotor.gbr.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrotor.gbr.R;
import com.calrotor.gbr.rcApplication;

import java.util.List;

import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadNode;

public class DirAdapter  extends ArrayAdapter<RoadNode> {

    rcApplication state;
    List<RoadNode> items;

    public DirAdapter(Context ctx, rcApplication state, List<RoadNode> list) {
        super(ctx, 0, list);
        this.items = list;
        this.state = state;
    }

    public View getView(int pos, View vw, ViewGroup pr){
        RoadNode item = super.getItem(pos);

        // Inflate only when no recycled row is given. attachToRoot is false because the list adds
        // the returned view itself.
        if(vw == null)
            vw = LayoutInflater.from(getContext()).inflate(R.layout.list_directions, pr, false);

        TextView l1 = vw.findViewById(R.id.vtext1);
        TextView l2 = vw.findViewById(R.id.vtext2);

        ImageView img = vw.findViewById(R.id.vimg);

        String text = item.mInstructions;
        // A null or empty instruction falls back to a generic continue text, so trim() below never
        // sees null.
        if(text == null || text.isEmpty())
            text = "Продолжайте движение";
        // This runs after the fallback, so the first row always shows the start text, even when
        // its node carries an instruction of its own.
        if (pos==0)
            text = "Начинайте движение";

        String text2 = Road.getLengthDurationText(getContext(), item.mLength, item.mDuration);

        if(text2 == null || text2.isEmpty())
            text2 = "";

        // Only codes 1, 3–8 and 24 have their own icon. Any other code, such as 2 or 0, gets
        // ic_empty. Every branch sets an image, so a recycled row never keeps the icon of a
        // previous step.
        switch(item.mManeuverType){
            case 1:
                img.setImageResource(R.drawable.ic_continue);
                break;
            case 3:
                img.setImageResource(R.drawable.ic_slight_left);
                break;
            case 4:
                img.setImageResource(R.drawable.ic_turn_left);
                break;
            case 5:
                img.setImageResource(R.drawable.ic_sharp_left);
                break;
            case 6:
                img.setImageResource(R.drawable.ic_slight_right);
                break;
            case 7:
                img.setImageResource(R.drawable.ic_turn_right);
                break;
            case 8:
                img.setImageResource(R.drawable.ic_sharp_right);
                break;
            case 24:
                img.setImageResource(R.drawable.ic_arrived);
                break;
            default:
                img.setImageResource(R.drawable.ic_empty);
                break;
        }

        // Numbering follows the list position from 0, so the third row reads "2. …".
        l1.setText(pos + ". " + text.trim());
        l2.setText(text2.trim());

        return vw;
    }

}
