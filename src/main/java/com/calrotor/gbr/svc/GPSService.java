/*
 * Runs as a foreground service that keeps a GPS fix and, on a fixed interval, asks the server for
 * alarms assigned to this crew. onCreate sets up the notification channels, an optional partial
 * wake lock and GPS updates; the location listener stores each fix in the application object.
 * onStartCommand puts the service in the foreground and starts the Rx interval that calls doWork,
 * which reads the crew id from the preferences and sends it with the last fix. Each unaccepted
 * alarm or atent for this crew in the response becomes a notification that opens AlarmOsmActivity,
 * and EventAlarm is posted when any entry belongs to the crew. onDestroy undoes these steps.
 */
package com.calrotor.gbr.svc;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calrotor.gbr.AlarmOsmActivity;
import com.calrotor.gbr.Constants;
import com.calrotor.gbr.NavigationActivity;
import com.calrotor.gbr.R;
import com.calrotor.gbr.Utils;
import com.calrotor.gbr.itm.Alarm;
import com.calrotor.gbr.itm.EventAlarm;
import com.calrotor.gbr.itm.EventSleepModeChanged;
import com.calrotor.gbr.rcApplication;
import com.calrotor.gbr.rf.RFAlarm;
import com.calrotor.gbr.rf.RFAlarms;
import com.calrotor.gbr.rf.RFAtent;
import com.calrotor.gbr.rf.RFPosBind;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GPSService extends Service {
    /**
     * Static, so other components can call isRunning() without binding; it is set in onCreate and
     * cleared in onDestroy.
     */
    private static boolean running = false;
    public static boolean isRunning() { return running; }

    private final String TAG = "GBRGPSService";
    private rcApplication app;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Each value pushed here ends the current interval chain through takeUntil. A value is pushed
     * before a new chain starts and again on destroy.
     */
    private final PublishSubject<Boolean> stopTrigger = PublishSubject.create();

    public GPSService(){
        }

    @Override
    public void onCreate() {
        super.onCreate();

        l("GPSService() created");
        app = rcApplication.getInstance();
        createNotificationChannels();

        running = true;

        //set wakelock
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off. The lock is created
        // once here; after that setWakeLock only acquires or releases it according to the
        // do-not-sleep preference.
        wakeLock = powerManager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK,"GBR::GPSWakelockTag");
        setWakeLock(app.getSysPrefs().getDoNotSleep());

        // Registration is needed for onEvent to receive EventSleepModeChanged; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        if (ContextCompat.checkSelfPermission(this , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            l("No permissions");
        else
        {
            if(locManager ==null){
                locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                }
            if(locManager !=null){
                // GPS fixes are requested at most every 30000 ms, with no minimum distance.
                // Without the fine location permission no updates are requested, and server calls
                // then carry whatever last location the application already holds.
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 0, locListener);
                l( "GPS connected" );
                }
            }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (locManager != null) locManager.removeUpdates(locListener);
        // Firing the trigger and disposing end the interval, so doWork is not called on a
        // destroyed service.
        stopTrigger.onNext(true); //to stop interval
        compositeDisposable.dispose();

        setWakeLock(false);

        running=false;
        l("onDestroy");
        }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        l("onStartCommand");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, new Intent(this, NavigationActivity.class), PendingIntent.FLAG_IMMUTABLE);

        // Below API 26 startForeground is never called, so there the service runs as a background
        // service.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //create foreground notification
            Notification notification = new Notification.Builder(this, Constants.CHANNEL_ID_GPS)
                    .setContentTitle(getText(R.string.app_name_short))
                    .setContentText(getText(R.string.alarm_running))
                    .setSmallIcon(R.drawable.brand)
                    .setContentIntent(pendingIntent)
                    .setTicker(getText(R.string.alarm_ticker))
                    .build();

            // API 29 and later need the location type on a foreground service that uses location.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(Constants.GBRSVC_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            }
            else {
                startForeground(Constants.GBRSVC_NOTIFICATION_ID, notification);
            }
        }

        // Each start command first ends any running interval, so repeated starts keep a single
        // timer. The trigger fires before the new subscription exists, so it does not stop the
        // chain built next.
        stopTrigger.onNext(true); //to stop interval
        // interval emits its first tick only after one full period of GPS_SERVICE_INTERVAL
        // seconds. Ticks are timed on the io scheduler and doWork runs on the main thread.
        compositeDisposable.add(
                Observable.interval(Constants.GPS_SERVICE_INTERVAL, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(stopTrigger)
                        .subscribe(count -> doWork())
        );
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; a bind request gets this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void doWork() {
        // Nothing is sent while logged out or when no crew id is stored; the timer keeps ticking
        // and checks again on the next tick.
        if(app.isLoggedIn())  {
            l("Run");
            // here we get last location and go to web to get requests
            // using system preffs method we can get string id_gbr from cfg.
            String id_gbr = app.getSysPrefs().getIdGBR();
            l("ID GBR="+id_gbr);
            if (!TextUtils.isEmpty(id_gbr)) {
                getLocationAndSendRequest(id_gbr);
            }
        } else {
            l("Not logged in");
        }
    }

    LocationManager locManager = null;


    /**
     * Only onLocationChanged does work: each fix replaces the application's last location, which
     * the next tick reads.
     */
    public class SLocationListener implements LocationListener{

        @Override
        public void onLocationChanged(@NonNull Location location) {
            l("Location: "+location.getLatitude()+"/"+location.getLongitude());
            app.setLastLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    LocationListener locListener = new SLocationListener();

    PowerManager.WakeLock wakeLock = null;

    public void getLocationAndSendRequest(String id_GBR){
        Location currentLocation=app.getLastLocation();
        // The stored fix may still be null; rfGetPCN sends whatever is there.
        rfGetPCN(currentLocation, id_GBR);
    }

    private void rfGetPCN(Location aLoc, String id_gbr){
        if(aLoc==null)
            l("GPSService/GetPCN/no location");
            else
            l("GPSService/GetPCN/lat="+aLoc.getLatitude()+"&lon="+aLoc.getLongitude());

        // Longitude is passed before latitude; both are null when no fix exists yet.
        Call<RFAlarms> rAlarms = app.getJSONApi().getAlarms("getalarms",id_gbr,(aLoc!=null?aLoc.getLongitude():null), (aLoc !=null?aLoc.getLatitude():null));
            rAlarms.enqueue(new Callback<RFAlarms>() {
                @Override
                public void onResponse(Call<RFAlarms> call, Response<RFAlarms> response) {
                    l("GPSService/GetPCN/HTTP "+response.code());
                    if(response.isSuccessful()){
                        RFAlarms a= response.body();
                        boolean sendAlarm=false;
                        if(a!=null){
                            if (a.alarms!=null){
                                for(RFAlarm ra : a.alarms){
                                    // Entries are matched to this crew by comparing the numeric
                                    // gbrId as text; for example, 17 matches the id string "17"
                                    // but not "017".
                                    if(Integer.toString(ra.gbrId).equals(id_gbr)) {
                                        // Only alarms that are not yet accepted get a
                                        // notification; accepted ones still set sendAlarm.
                                        if(ra.datetime_accept==null){
                                            Alarm mAlarm = new Alarm();
                                            mAlarm.consoleNum = ra.consoleNum;
                                            mAlarm.setClient_bind_id(Integer.toString(ra.clientBindId));
                                            mAlarm.setAlarm_building(Utils.ns(ra.building));
                                            mAlarm.setAlarm_region(Utils.ns(ra.region));
                                            mAlarm.setGbr_id(Integer.toString(ra.gbrId));
                                            mAlarm.setAlarm_id(Integer.toString(ra.alarmId));
                                            mAlarm.setAlarm_city(Utils.ns(ra.city));
                                            mAlarm.setAlarm_street(Utils.ns(ra.street));
                                            mAlarm.setAlarm_message(Utils.ns(ra.message));
                                            mAlarm.setAlarm_object(Utils.ns(ra.object));
                                            mAlarm.setType("alarm");

                                            if (ra.pos != null) {
                                                mAlarm.setLat(ra.pos.getLat());
                                                mAlarm.setLon(ra.pos.getLon());
                                            }

                                            mAlarm.datetime_accept = ra.datetime_accept;
                                            mAlarm.datetime_arrive = ra.datetime_arrive;
                                            mAlarm.datetime_report = ra.datetime_report;

                                            // Alarm notifications use getId() as their code.
                                            // Repeating this on each tick for a still-unaccepted
                                            // alarm reuses that code and replaces the earlier
                                            // notification.
                                            addNotification(mAlarm, mAlarm.getId(),id_gbr);
                                            }
                                        sendAlarm=true;
                                        }
                                    }
                                }
                        if(a.atents!=null)
                        for(RFAtent atent : a.atents){
                            if(Integer.toString(atent.curGbrId).equals(id_gbr)) {
                            if(atent.datetime_accept==null){
                                Alarm mAlarm = new Alarm();
                                mAlarm.consoleNum = 0;
                                mAlarm.setAlarm_object(Utils.ns(atent.name));
                                mAlarm.setAlarm_id(Integer.toString(atent.bindId));
                                mAlarm.setClient_bind_id(Integer.toString(atent.bindId));
                                mAlarm.setGbr_id(Integer.toString(atent.curGbrId));
                                // An empty gbr_accept makes the type "atent", otherwise
                                // "atent_active"; AlarmOsmActivity receives this type as an extra.
                                if(Utils.ns(atent.gbr_accept).isEmpty())
                                    mAlarm.setType("atent");
                                else
                                    mAlarm.setType("atent_active");

                                // Coordinates come from the lbPos entry with the same bind id. If
                                // several entries match, the last one wins; if none match, setLat
                                // and setLon are not called.
                                if(atent.bindId>0 && a.lbPos!=null)
                                   for(RFPosBind b : a.lbPos)
                                    if(b.bindId==atent.bindId){
                                        mAlarm.setLat(b.getLat());
                                        mAlarm.setLon(b.getLon());
                                        }

                                mAlarm.datetime_accept = atent.datetime_accept;
                                mAlarm.datetime_arrive = atent.datetime_arrive;
                                mAlarm.datetime_report = atent.datetime_report;

                                // Adding 10000 keeps atent codes apart from alarm codes: getId() 5
                                // gives code 10005 here but 5 for an alarm.
                                addNotification(mAlarm,mAlarm.getId()+10000, id_gbr);
                                }
                            sendAlarm=true;
                            }
                            }
                        // Actives never produce a notification; an active whose curGbrId matches
                        // only sets sendAlarm.
                        if(a.actives!=null)
                        for(RFAlarm ra : a.actives){
                            if(Integer.toString(ra.curGbrId).equals(id_gbr))
                            sendAlarm=true;
                            }

                        }

                        l("sendAlarm="+sendAlarm);
                        // send event bus fact there is new alarm
                        if(sendAlarm) {
                            EventBus.getDefault().post(new EventAlarm());
                            }
                        }
                    }

                @Override
                public void onFailure(Call<RFAlarms> call, Throwable t) {
                    // Failures are only logged; the next interval tick tries again.
                    l("GPSService/GetPCN/Error occurred while getting request: " + t.getMessage());
                    }
                }
        );
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NAME = app.getString(R.string.app_name);
            // Both channels use high importance. FirebaseMS creates the same alarm channel id, so
            // whichever creates it first fixes its sound.
            NotificationChannel oChannel = new NotificationChannel(Constants.CHANNEL_ID_GPS,NAME, NotificationManager.IMPORTANCE_HIGH);
            oChannel.enableLights(true);
            oChannel.setLightColor(0xFFFFFF00);
            oChannel.setDescription(app.getString(R.string.channel_desc_gps));

            NotificationChannel oChannelAlarm = new NotificationChannel(Constants.CHANNEL_ID_ALARM,NAME, NotificationManager.IMPORTANCE_HIGH);
            oChannelAlarm.enableLights(true);
            oChannelAlarm.setLightColor(0xFFFF0000);
            oChannelAlarm.setDescription(app.getString(R.string.channel_desc_alarm));

            NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
            if(notificationManager!=null) {
                notificationManager.createNotificationChannel(oChannel);
                Uri soundUri = Utils.getAlarmUri(getApplication());
                if (soundUri != null)
                    oChannelAlarm.setSound(soundUri,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .build());
                notificationManager.createNotificationChannel(oChannelAlarm);
                }
            }
        }

    public void l(String msg){

        Log.d(TAG, Utils.ns(msg));
        }

    public void addNotification(Alarm alarm, int code, String id_gbr) {
        if (alarm == null)
            return;

        // PerformAccept and the alarm fields go into the intent as extras; the address is
        // assembled from street, building, city and region, behind a street prefix.
        Intent intent = new Intent(app  /* Context */, AlarmOsmActivity.class);
        intent.putExtra("PerformAccept", true);
        intent.putExtra("bind_id", alarm.getClient_bind_id());
        intent.putExtra("type", alarm.getType());
        intent.putExtra("id", alarm.getAlarm_id());
        intent.putExtra("gbr_id", id_gbr);
        intent.putExtra("address", "улица " + alarm.getAlarm_street() + ", " + alarm.getAlarm_building() + ", " + alarm.getAlarm_city() + ", " + alarm.getAlarm_region());
        intent.putExtra("name", alarm.getAlarm_object());
        intent.putExtra("message", alarm.getAlarm_message());
        intent.putExtra("lat", alarm.getLat());
        intent.putExtra("lon", alarm.getLon());
        intent.putExtra("datetime_accept", alarm.datetime_accept);
        intent.putExtra("datetime_arrive", alarm.datetime_arrive);
        intent.putExtra("console_num", alarm.consoleNum);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Android treats PendingIntents that differ only in extras as the same one, so the request
        // code keeps each notification's tap tied to its own alarm. FLAG_ONE_SHOT lets the tap be
        // used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                app, code /* Request code: one per alarm */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String title;
        // Type "alarm" gets the alarm title; both atent types get the danger title.
        if (alarm.getType().equals("alarm"))
            title = "Тревога! На выезд!";
        else
            title = "Опасность! На выезд!";

        Uri soundUri = Utils.getAlarmUri(app);
        Notification notification =
                new NotificationCompat.Builder(getApplicationContext(), Constants.CHANNEL_ID_ALARM)
                        .setSmallIcon(R.drawable.alarm_notification)
                        .setContentTitle(title)
                        .setContentText(Utils.ns(alarm.alarm_object))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                        .setSound(soundUri).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager!=null) {
            l("Posting notification with id="+code);
            // A notify call with an id already on screen replaces that notification instead of
            // adding a new one.
            notificationManager.notify(code, notification);
            }
        else {l("Can't post notification - notificationManager==null");}
        }

    private void setWakeLock(boolean enable){
        l("setWakeLock="+enable);
        // The isHeld checks stop repeated calls from acquiring the lock twice or releasing a lock
        // that is not held. The lock has no timeout, so once acquired it stays held until
        // setWakeLock(false) runs, either here or in onDestroy.
        if(wakeLock!=null)
            if(enable){
                if(!wakeLock.isHeld()) {
                    wakeLock.acquire();
                    l("WakeLock.acquire()");}
            }
            else {
                if(wakeLock.isHeld()) {
                    wakeLock.release();
                    l("WakeLock.release()");}
            }
         }

     @Subscribe
    public void onEvent(EventSleepModeChanged e){
     l("EventSleepModeChanged Received value="+e.getDoNotSleep());
     setWakeLock(e.getDoNotSleep());
     }

}
