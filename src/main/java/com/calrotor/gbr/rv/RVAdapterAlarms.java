/*
 * Binds Alarm items to cards in a RecyclerView and colours each card by whether the alarm belongs
 * to this crew (idGBR) and by its type string. Tapping a card opens AlarmOsmActivity. Binding also
 * starts a fused last-location request so that myLocation is known before a tap is accepted. A tap
 * goes through only when the coordinate text is filled, the alarm is this crew's, fewer than five
 * of the crew's alarms are "active", a location is known and boolOpen is set. For "atent" and
 * "alarm" types the tap also posts an accept through Retrofit, and the map screen starts without
 * waiting for that reply.
 */
package com.calrotor.gbr.rv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.calrotor.addon_net.RFAnswer;
import com.calrotor.gbr.AlarmOsmActivity;
import com.calrotor.gbr.R;
import com.calrotor.gbr.Utils;
import com.calrotor.gbr.itm.Alarm;
import com.calrotor.gbr.rcApplication;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RVAdapterAlarms extends RecyclerView.Adapter<RVAdapterAlarms.AlarmsViewHolder> {

    Context ctx;
    /**
     * Read once, when the adapter is built, from the application's system prefs. Later it is
     * passed through Integer.parseInt when sending an accept, so it must be numeric by then.
     */
    String idGBR = rcApplication.getInstance().getSysPrefs().getIdGBR();
    ArrayList<Alarm> alarms;
    private final Activity act;
    private final rcApplication state;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Set only by the success listener in getLocation. It stays null until the first non-null fix
     * arrives, and that first fix is then kept for the adapter's lifetime.
     */
    Location myLocation;

    public RVAdapterAlarms(ArrayList<Alarm> alarms, Activity ctx, rcApplication state){
        this.alarms = alarms;
        this.act=ctx;
        this.state =state;
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @NonNull
    @Override
    public AlarmsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.object_context, parent, false);
        return new AlarmsViewHolder(v);
    }

    /**
     * Walks the whole list on every tap. For example, 3 own "active" alarms, 1 own "alarm" and 2
     * other crews' "active" alarms give 3. Each item's gbr_id must be non-null, because equals is
     * called on it.
     */
    private int numberOfCurrentAlarms(){
        int res=0;

        //проходим по тревогам и ищем, сколько тревог взято дежурным на этот момент
        for(int i=0;i<alarms.size();i++){
            if ((alarms.get(i).gbr_id.equals(idGBR))&&(alarms.get(i).type.equals("active"))) res++;
        }
        return res;
    }

    @Override
    public void onBindViewHolder(final AlarmsViewHolder holder, int i) {
        Alarm alarm = alarms.get(i);

        // A full address needs both city and region to be non-empty. Otherwise only coordinates
        // are shown, and a longitude of exactly 0 counts as unknown. boolOpen is decided here at
        // bind time, and the click handler later reads it to allow or refuse opening the map.
        if(!alarm.getAlarm_city().equals("") && !alarm.getAlarm_region().equals("")) {
            String alarmAddress = "улица "+alarm.getAlarm_street()+", "+alarm.getAlarm_building() +", "+alarm.getAlarm_city() + ", " + alarm.getAlarm_region();
            holder.alarmAddress.setText(alarmAddress);
            holder.tvCoord.setText(alarm.getLat() + " " +  alarm.getLon());
            alarm.setBoolOpen(true);
        } else {
            if(alarm.getLon() == 0){
                holder.tvCoord.setText("Координаты не определены");
                alarm.setBoolOpen(false);
            } else {
                holder.tvCoord.setText(alarm.getLat() + " " +  alarm.getLon());
                alarm.setBoolOpen(true);
            }
            holder.alarmAddress.setText("Адрес не определен");
        }

        holder.alarmName.setText(alarm.getAlarm_object());
        holder.alarmID.setText(alarm.getAlarm_id());
        holder.gbrID.setText(alarm.getGbr_id());

        holder.alarmMessage.setText(alarm.getAlarm_message());
        holder.bindID.setText(alarm.getClient_bind_id());

        // Other crews' cards are greyed and their icon cleared. Own cards take colours by type:
        // "active" and "atent_active" are green, "atent" is olive-yellow and "alarm" is red. A
        // type matching none of the four branches keeps the colours and icon the holder already
        // had, either the constructor defaults or those of a previous bind.
        if(!alarm.gbr_id.equals(idGBR)){
            holder.alarmAddress.setTextColor(Color.GRAY);
            holder.alarmName.setTextColor(Color.GRAY);
            holder.alarmMessage.setTextColor(Color.GRAY);
            holder.tvCoord.setTextColor(Color.GRAY);
            holder.ivType.setImageDrawable(null);
        } else {
            if (alarm.type.equals("active")) {
                holder.alarmAddress.setTextColor(Color.rgb(26,148,49));
                holder.alarmName.setTextColor(Color.rgb(26,148,49));
                holder.alarmMessage.setTextColor(Color.rgb(26,148,49));
                holder.tvCoord.setTextColor(Color.rgb(26,148,49));
                holder.ivType.setImageResource(R.drawable.ic_alarm_red);
            } else if (alarm.type.equals("atent")) {
                holder.alarmAddress.setTextColor(Color.rgb(186,192,0));
                holder.alarmName.setTextColor(Color.rgb(186,192,0));
                holder.alarmMessage.setTextColor(Color.rgb(186,192,0));
                holder.tvCoord.setTextColor(Color.rgb(186,192,0));
                holder.ivType.setImageResource(R.drawable.ic_danger_yellow);
            } else if (alarm.type.equals("atent_active")){
                holder.alarmAddress.setTextColor(Color.rgb(26,148,49));
                holder.alarmName.setTextColor(Color.rgb(26,148,49));
                holder.alarmMessage.setTextColor(Color.rgb(26,148,49));
                holder.tvCoord.setTextColor(Color.rgb(26,148,49));
                holder.ivType.setImageResource(R.drawable.ic_danger_yellow);
            } else if (alarm.type.equals("alarm")){
                holder.alarmAddress.setTextColor(Color.RED);
                holder.alarmName.setTextColor(Color.RED);
                holder.alarmMessage.setTextColor(Color.RED);
                holder.tvCoord.setTextColor(Color.RED);
                holder.ivType.setImageResource(R.drawable.ic_alarm_red);
            }
        }

        // Each bind asks again while no fix is known, so several binds before the first reply can
        // start several requests.
        if (myLocation == null) getLocation();

        // The listener is replaced on every bind, so it always captures the current alarm and
        // holder.
        holder.itemView.setOnClickListener(v -> {

            // The checks read back the text set during binding. An empty coordinate line does
            // nothing, and a first word equal to the literal "null" shows the coordinates error.
            if(!holder.tvCoord.getText().toString().equals("")){
                if (!holder.tvCoord.getText().toString().split(" ")[0].equals("null")){
                    if (alarm.gbr_id.equals(idGBR)) {
                        // Five own "active" alarms already block the tap; four still allow it.
                        if (numberOfCurrentAlarms()<5) {
                            String OBJName = "";

                            ctx = v.getContext();
                            Context context = v.getContext();
                            alarmID = holder.alarmID.getText().toString();
                            gbrID = holder.gbrID.getText().toString();
                            OBJName = holder.alarmName.getText().toString();
                            String address = holder.alarmAddress.getText().toString();

                            // The location check comes before boolOpen, so with no fix the
                            // location error shows even for alarms that have no coordinates.
                            if (myLocation != null) {
                                if (alarm.boolOpen) {
                                    // Both types use mode "alarm". An "atent" alarm sends its id
                                    // in the atent_id slot, while an "alarm" sends it in the
                                    // alarm_id slot. Other types, such as "active", open the map
                                    // without sending anything.
                                    if (alarm.getType().equals("atent")) {
                                        rfSendAccept("alarm", Integer.parseInt(idGBR), null, alarm.alarm_id);
                                    } else if (alarm.getType().equals("alarm")) {
                                        rfSendAccept("alarm", Integer.parseInt(idGBR), alarm.alarm_id, null);
                                    }

                                    // startActivity runs right after the accept is enqueued, so
                                    // the new screen opens whether or not the server later reports
                                    // an error. The gbr_id extra carries idGBR, not the text read
                                    // from the card.
                                    Intent intent = new Intent(v.getContext(), AlarmOsmActivity.class);
                                    intent.putExtra("console_num", alarm.consoleNum);
                                    intent.putExtra("id", alarmID);
                                    intent.putExtra("gbr_id", idGBR);
                                    intent.putExtra("address", address);
                                    intent.putExtra("name", OBJName);
                                    intent.putExtra("message", holder.alarmMessage.getText().toString());
                                    intent.putExtra("bind_id", holder.bindID.getText().toString());
                                    intent.putExtra("lat", alarm.getLat());
                                    intent.putExtra("lon", alarm.getLon());
                                    intent.putExtra("type",alarm.getType() );
                                    intent.putExtra("datetime_accept",alarm.datetime_accept );
                                    intent.putExtra("datetime_arrive",alarm.datetime_arrive );
                                    context.startActivity(intent);
                                } else {
                                    Toasty.error(v.getContext(), "Принятие режима тревоги (опасности) не может быть подтверждено так как не определены координаты объекта", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                state.showModalError(act, "Не удалось определить ваше местоположение");
                            }
                        } else {
                            Toasty.error(v.getContext(), "Максимальное количество подтвержденных тревог достигнуто", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.error(v.getContext(), "Тревога назначена другому экипажу", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(v.getContext(),"Координаты объекта не определены", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * An inner class rather than a static one, so the constructor can write the adapter's ctx
     * field.
     */
    class AlarmsViewHolder extends RecyclerView.ViewHolder{

        CardView cv;
        TextView alarmName;
        TextView alarmAddress;
        TextView gbrID;
        TextView tvCoord;
        TextView bindID;
        TextView alarmID;
        private final TextView alarmMessage;
        ImageView ivType;

        AlarmsViewHolder(View itemView) {

            super(itemView);
            RVAdapterAlarms.this.ctx=itemView.getContext();

            cv = itemView.findViewById(R.id.cv);
            alarmName = itemView.findViewById(R.id.tvObjectName);
            alarmAddress = itemView.findViewById(R.id.tvContractName);
            gbrID = itemView.findViewById(R.id.tvContractID);
            tvCoord = itemView.findViewById(R.id.tvCoord);
            bindID = itemView.findViewById(R.id.tvName);
            alarmID = itemView.findViewById(R.id.tvObjectID);
            alarmMessage = itemView.findViewById(R.id.tvContractStatusName);
            ivType =itemView.findViewById(R.id.iv);

             // setMinimumHeight takes pixels, so this is 100 px, not dp.
             cv.setMinimumHeight(100);

            // These are the starting colours before any bind, and onBindViewHolder overwrites them
            // for known types.
            alarmAddress.setTextColor(Color.RED);
            gbrID.setTextColor(Color.WHITE);
            bindID.setTextColor(Color.WHITE);
            alarmMessage.setTextColor(Color.RED);
            alarmName.setTextColor(Color.RED);
            tvCoord.setTextColor(Color.RED);
            // setTextSize(float) is in sp, so the bind id is rendered almost invisibly. It stays
            // on the card only so the click handler can read it back for the intent.
            bindID.setTextSize(1);

        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The lint warning is suppressed because the permission is checked just below. Without
     * ACCESS_FINE_LOCATION no request is made and myLocation stays null.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {

        if (fusedLocationProviderClient == null) {

            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(act);

        }

        // getLastLocation may succeed with a null location. Only a non-null result is stored, and
        // the complete and failure listeners only log.
        if (ActivityCompat.checkSelfPermission(act,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            fusedLocationProviderClient.getLastLocation()
            .addOnSuccessListener(location -> {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    Utils.l("FusedLocation onSuccess(): " + location.toString());
                    myLocation = location;
                } else {
                    Utils.l("FusedLocation onSuccess(): location=null");
                }
            })
            .addOnCompleteListener(task ->
                Utils.l("FusedLocation onComplete(): isSuccessful=" + task.isSuccessful()))
                .addOnFailureListener(e -> Utils.l("FusedLocation onFailure(): " + e.getMessage()));
    }

    String alarmID, gbrID;

    /**
     * As called here, exactly one of alarm_id and atent_id is non-null. Retrofit runs these
     * callbacks on the main thread, so showing modal errors from them is allowed.
     */
    private void rfSendAccept(String mode, int gbr_id, String alarm_id, String atent_id) {
        state.getJSONApi().sendAccept(mode, gbr_id, alarm_id, atent_id).enqueue(new Callback<RFAnswer>() {
            @Override
            public void onResponse(@NonNull Call<RFAnswer> call, @NonNull Response<RFAnswer> response) {
                Utils.l("RF/sendAccept/" + "Got answer HTTP " + response.raw().code());

                RFAnswer re = response.body();
                // A non-2xx status or a missing body shows the HTTP code. The wording says whether
                // the body was empty.
                if (!response.isSuccessful() || re == null) {
                    Utils.l("RF/sendAccept/" + "Got empty answer or error!");

                    if (re == null)
                        state.showModalError(act, "Ошибка, получен пустой ответ сервера, " +
                                "код ответа: " + response.raw().code());
                    else
                        state.showModalError(act, "Ошибка, код ответа: " + response.raw().code());

                    return;
                } else if (re.getAnswer().equals("success")) {
                    Utils.l("RF/sendAccept/" + "Accept OK");
                } else {
                    // The message falls back from errorRu to error to the raw answer. For example,
                    // an empty errorRu and an error of "timeout" give "Ошибка: timeout".
                    String errMsg = re.getErrorRu();
                    if (errMsg.isEmpty()) errMsg = re.getError();
                    if (errMsg.isEmpty()) errMsg = re.getAnswer();
                    state.showModalError(act, "Ошибка: " + errMsg);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RFAnswer> call, @NonNull Throwable t) {
                // This is reached when there is no HTTP response at all, such as a network or
                // parsing failure, and the throwable's message is shown to the user.
                state.showModalError(act, "Ошибка: " + t.getMessage());
                Utils.l("RF/sendAccept/" + "Error occurred while getting request!");
                Utils.l(t.getMessage());
                t.printStackTrace();
            }
        });
    }
}
