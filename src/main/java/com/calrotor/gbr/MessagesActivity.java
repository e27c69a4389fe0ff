/*
 * Shows the message history of one console, whose number comes from the launching intent, for a
 * one-hour period given as dateDiff, the number of hours back from now. The minus and plus
 * buttons, the now/custom toggle and the calendar dialog all change dateDiff, then call updateDate
 * to redraw the label and rfGetPCNv3 to fetch that period. A five-second timer re-fetches only
 * while dateDiff is 0. rfGetPCNv3 sets isRunning so requests don't overlap, and hideProgress
 * clears it 500 ms after an answer. The answer refills the shared app.filteredPCN list and
 * refreshes the adapter.
 */
package com.calrotor.gbr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calrotor.gbr.databinding.ActivityMessagesBinding;
import com.calrotor.gbr.rf.RFPCNHistory;
import com.calrotor.gbr.rf.RFPCNItemH;
import com.calrotor.gbr.rv.RVAdapterPCN;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesActivity extends rcActivity {
    private ActivityMessagesBinding binding;
    /**
     * Read from the intent extra, 0 when absent; sent with every request and stamped on every
     * received item.
     */
    private int console_number;
    private RVAdapterPCN rvAdapter;
    /**
     * Hours back from now; 0 selects the current period. The plus button never takes it below 0.
     */
    private int dateDiff;
    private final int delayHideProgress = 500;
    /**
     * Set by rfGetPCNv3 and cleared only in hideProgress, so a call that arrives while it is set
     * is dropped, not queued.
     */
    private boolean isRunning = false;
    /**
     * Midnight of the day chosen in the date dialog, in epoch milliseconds.
     */
    private long selDate = 0;
    private Timer timer;

    @SuppressLint("FindViewByIdCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMessagesBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary, null));
        setSupportActionBar(binding.toolbar);

		console_number = getIntent().getIntExtra("console_number",0);

        getSupportActionBar().setTitle("Cообщения от объекта");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set before updateDate so the first label shows the current hour.
        dateDiff = 0;
        updateDate();

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvMessages.setLayoutManager(gridLayoutManager);
        binding.rvMessages.setHasFixedSize(true);

        // Emptied so items left in the shared list don't appear before the first answer arrives.
        app.filteredPCN.clear();
        rvAdapter = new RVAdapterPCN();
        binding.rvMessages.setAdapter(rvAdapter);

        // The date label opens the picker only in custom mode; in now mode a tap does nothing.
        binding.tvSelectDate.setOnClickListener((v) -> {
            if (binding.btnCustom.isChecked()) {
                doSelectDate(v);
            }
        });

        // Goes one hour further back. Leaving hour 0 (for example dateDiff 0 to 1) moves the
        // toggle from now to custom.
        binding.ibMinus.setOnClickListener((v) -> {
            dateDiff++;
            updateDate();
            if (dateDiff > 0 && binding.btnNow.isChecked()) {
                binding.btnCustom.setChecked(true);
            }
            rfGetPCNv3();
        });

        // Guarded so dateDiff stops at 0. Returning to 0 switches the toggle back to now. The
        // later rfGetPCNv3 returns early if a fetch is still running.
        binding.ibPlus.setOnClickListener((v) -> {
            if (dateDiff > 0) {
                dateDiff--;
                updateDate();
                if (dateDiff == 0 && binding.btnCustom.isChecked()) {
                    binding.btnNow.setChecked(true);
                }
                rfGetPCNv3();
            }
        });

        // The timer's first run has no delay, so the first fetch starts at once.
        doSomethingRepeatedly();

        binding.swipe.setOnRefreshListener(() -> compositeDisposable.add(app.hasInternetConnection()
                .subscribe(hasInternet -> {
                    if (hasInternet) {
                        rfGetPCNv3();
                    } else {
                        app.noNetwork();
                    }
                })));

        binding.sgMode.setTintColor(getResources().getColor(R.color.colorPrimary, null));
        // Choosing now resets to the current hour and fetches. Choosing custom only redraws the
        // label so it becomes underlined; nothing is fetched until a date is picked.
        binding.sgMode.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.btn_now:
                    dateDiff = 0;
                    updateDate();
                    rfGetPCNv3();
                    break;
                case R.id.btn_custom:
                    updateDate();
                    break;
            }
        });
    }

    private void updateDate() {

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf
                = new SimpleDateFormat("dd.MM.yyyy HH");
        // One Constants.HOUR per step of dateDiff. With dateDiff 3 at 14:25 the label shows the
        // same day at 11:00, because the pattern drops minutes and ":00" is appended.
        Date date = new Date(new Date().getTime() - Constants.HOUR * dateDiff);
        binding.tvSelectDate.setText(String.format("%s:00", sdf.format(date.getTime())));

        // The underline marks the label as clickable, which matches the custom-mode check in its
        // click listener.
        if (binding.btnNow.isChecked()) {
            binding.tvSelectDate.setPaintFlags(binding.tvSelectDate.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        } else {
            binding.tvSelectDate.setPaintFlags(binding.tvSelectDate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

    }

    /**
     * Opens a dialog with a calendar and an hour slider, both preset to the shown period. OK turns
     * the chosen day and hour into a new dateDiff.
     */
    private void doSelectDate(View vi) {

        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_date_time);
        dialog.setTitle("Выбор даты");

        CalendarView calendarView = dialog.findViewById(R.id.dt);
        // Caps the calendar at today so future days can't be picked.
        calendarView.setMaxDate(new Date().getTime());
        long selectedTime = new Date().getTime() - Constants.HOUR * dateDiff;
        calendarView.setDate(selectedTime);
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {

            GregorianCalendar dt = new GregorianCalendar(year, month, dayOfMonth);
            selDate = dt.getTime().getTime();
        });

        SeekBar sb_hours = dialog.findViewById(R.id.sb_hours);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(selectedTime));
        // the day that the calendar shows, until another is picked
        selDate = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTime().getTime();
        // The slider starts at the hour of the period now shown.
        sb_hours.setProgress(c.get(Calendar.HOUR_OF_DAY));
        TextView tv_hours = dialog.findViewById(R.id.tv_hours);
        tv_hours.setText("Время ("+sb_hours.getProgress()+":00)");
        sb_hours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_hours.setText("Время ("+progress+":00)");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener((v) -> {

            long diff;
            // diff is now minus (selDate plus the chosen hours). At day D 14:25, picking D-1 and
            // hour 10 gives 28 h 25 min, so dateDiff becomes 28 and the label reads D-1 10:00.
            long currHour = new Date().getTime() - Constants.HOUR * sb_hours.getProgress();
            diff = currHour - selDate;

            // A moment later than now (diff ≤ 0, such as today at hour 20 when it is 14:25) is
            // ignored. dateDiff then keeps its old value and nothing is fetched.
            if (selDate > 0 && diff > 0) {
                dateDiff = (int) (diff / Constants.HOUR);
                rfGetPCNv3();
            }

            // Picking today's current hour leaves less than an hour of diff, which truncates to 0,
            // so the toggle returns to now.
            if (dateDiff == 0 && binding.btnCustom.isChecked()) {
                binding.btnNow.setChecked(true);
            }

            updateDate();
            dialog.dismiss();
        });

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        // Cancel leaves dateDiff and the label unchanged.
        btnCancel.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        dialog.show();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_messages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so no fetch starts after the activity is gone.
        if (timer != null) timer.cancel();
    }

    /**
     * TimerTask runs on the timer's own thread. The work is posted to the UI thread because it
     * reads dateDiff and touches views.
     */
    private void doSomethingRepeatedly() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    runOnUiThread(() -> {
                        // Past periods don't change, so only the current hour is polled.
                        if (dateDiff == 0) {
                            rfGetPCNv3();
                        } else {
                            Utils.l("Skip autorefresh - not current period selected");
                        }
                    });
                } catch (Exception e) {
                    Utils.l("Error: "+e.getMessage());
                }
            }
        }, 0, 5000);
    }

    private void rfGetPCNv3() {
        Utils.l("RF/getPCNv3/Start");
        if (isRunning) {
            Utils.l("RF/getPCNv3/Already running!");
            return;
        }

        // Set before the request goes out. It stays set until hideProgress runs, so timer ticks
        // and taps in between are skipped.
        isRunning = true;
        runOnUiThread(() -> {
            binding.pb.setVisibility(View.VISIBLE);
            binding.ibPlus.setEnabled(false);
            binding.ibMinus.setEnabled(false);
            binding.tvPeriod.setText("Обновление данных...");
        });

        // The current period is requested without an hour offset
        Integer period = dateDiff > 0 ? dateDiff : null;

        Call<RFPCNHistory> call = app.getJSONApi().getPCNv3(console_number, period);
        // Retrofit delivers Android callbacks on the main thread, which is why onResponse touches
        // views directly.
        call.enqueue(new Callback<RFPCNHistory>() {
            @Override
            public void onResponse(Call<RFPCNHistory> call, Response<RFPCNHistory> response) {
                binding.swipe.setRefreshing(false);
                // Hiding is delayed by delayHideProgress. Until it runs, isRunning keeps blocking
                // new fetches.
                new Handler(Looper.getMainLooper()).postDelayed(MessagesActivity.this::hideProgress, delayHideProgress);
                Utils.l("RF/getPCNv3/" + "Got answer HTTP " + response.code());
                RFPCNHistory rfPCNHistory = response.body();
                // Only a successful answer with a body and a non-null data list replaces the list.
                // Otherwise the old items stay on screen.
                if (response.isSuccessful() && rfPCNHistory != null && rfPCNHistory.data != null) {
                    binding.tvPeriod.setText(String.format("%s - %s",
                            Utils.niceStrDate(rfPCNHistory.startRange),
                            Utils.niceStrDate(rfPCNHistory.endRange)));
                    app.filteredPCN.clear();
                    for (RFPCNItemH pcn : rfPCNHistory.data) {
                        // The console number is set before the duplicate check, so contain
                        // compares items that already carry it.
                        pcn.deviceNumber = console_number;
                        if (!pcn.contain(app.filteredPCN)) {
                            app.filteredPCN.add(pcn);
                        }
                    }
                    // Sorting by the items' natural order and then reversing puts them in
                    // descending order.
                    Collections.sort(app.filteredPCN);
                    Collections.reverse(app.filteredPCN);
                    rvAdapter.notifyDataSetChanged();
                } else {
                    Utils.l("RF/getPCNv3/" + "Got empty answer or error!");
                    // A null body is reported separately from an unsuccessful code or a body
                    // without data.
                    if (rfPCNHistory == null) {
                        app.showError("Ошибка, получен пустой ответ сервера, код ответа: " + response.raw().code());
                    } else {
                        app.showError("Ошибка, код ответа: " + response.raw().code());
                    }
                }
            }

            @Override
            public void onFailure(Call<RFPCNHistory> call, Throwable t) {
                Utils.l("RF/getPCNv3/" + t.getMessage());
                // Wrapped in runOnUiThread so the view updates happen on the main thread, the same
                // as in onResponse.
                runOnUiThread(() -> {
                    binding.swipe.setRefreshing(false);
                    new Handler(Looper.getMainLooper()).postDelayed(MessagesActivity.this::hideProgress, delayHideProgress);
                    app.showError("Ошибка: " + t.getMessage());
                });
            }
        });

    }

    /**
     * The only place isRunning is cleared. If neither callback runs, every later fetch is skipped.
     */
    private void hideProgress() {
        isRunning = false;
        binding.pb.setVisibility(View.INVISIBLE);
        binding.ibPlus.setEnabled(true);
        binding.ibMinus.setEnabled(true);
    }

}
