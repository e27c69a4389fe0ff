/*
 * Runs a timed quiz over app.quizQuestions, one question at a time, drawing each question's
 * answers as RadioButtons built at runtime. onCreate starts a chronometer, renders the first
 * question and wires two buttons: Answer records the chosen index as a QuizResult, updates the
 * right and wrong counts and redraws the options with marks, while Next advances numberQuestion
 * and draws the next question unmarked. When the number of answered questions equals the question
 * count, the chronometer stops, all QuizResults are posted as one JSON array through
 * rfSendResults, and a dialog reports the result against app.quizMaxWrong. A tick listener instead
 * ends the quiz and opens AuthenticationTestActivity once its minutes field reaches 15.
 */
package com.calrotor.gbr;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calrotor.addon_net.RFAnswer;
import com.calrotor.gbr.databinding.FragmentQuestionBinding;
import com.calrotor.gbr.itm.QuizResult;
import com.calrotor.gbr.rf.RFQuizQuestion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsActivity extends rcActivity {

    /**
     * numberQuestion is the zero-based index into app.quizQuestions; allTrueAnswers plus
     * allFalseAnswers always equals the number of questions answered so far.
     */
    int numberQuestion = 0, allTrueAnswers = 0, allFalseAnswers = 0, rightAnswer;
    /**
     * Index of the option the user picked, set in onClickAnswer and read by showRadioButtonDialog
     * to choose which option gets marked.
     */
    int idx;

    private RadioButton rb;
    private FragmentQuestionBinding binding;

    Chronometer mChronometer;
    /**
     * One entry per answered question, in the order the questions were answered.
     */
    private ArrayList<QuizResult> quizResults; // for sending test results

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = FragmentQuestionBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        quizResults = new ArrayList<>();

        // таймер
        mChronometer = findViewById(R.id.chronometer2);

        mChronometer.setOnChronometerTickListener(chronometer -> {
            // The elapsed time is split into hours, minutes and seconds, each zero-padded to two
            // digits; with the elapsed time below Constants.HOUR, hours is 0, and 754000 ms gives
            // minutes 12 and seconds 34, displayed as "00:12:34".
            long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
            int hours = (int) (elapsedMillis / Constants.HOUR);
            int minutes = (int) (elapsedMillis - hours * Constants.HOUR) / 60000;
            int seconds = (int) (elapsedMillis - hours * Constants.HOUR - minutes * 60000) / 1000;
            String t;
            String h, m, s;
            h = (hours < 10 ? "0" + hours : hours + "");
            m = (minutes < 10 ? "0" + minutes : minutes + "");
            s = (seconds < 10 ? "0" + seconds : seconds + "");
            t = h + ":" + m + ":" + s;

            // At 15 minutes or more the quiz is abandoned: a toast is shown,
            // AuthenticationTestActivity starts and this activity finishes, and no results are
            // sent.
            if(minutes < 15) {
                chronometer.setText(t);
            } else {
                chronometer.setText(t);
                Toast.makeText(this, "Время вышло", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, AuthenticationTestActivity.class));
                finish();
            }
        });

        // The base is set to the current elapsedRealtime before start, so the displayed time
        // begins at zero.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();

        // binding
        binding.tvNumQuest.setText(String.valueOf(numberQuestion + 1));
        // Assumes at least one question is loaded; with an empty app.quizQuestions, get(0) throws.
        binding.tvQuestion.setText(app.quizQuestions.get(numberQuestion).questionstring);
        // создание массива ответов на вопрос
        ArrayList<String> answersStrList = new ArrayList<>();
        for (int j = 0; j < app.quizQuestions.get(numberQuestion).answers.size(); j++) {
            answersStrList.add(app.quizQuestions.get(numberQuestion).answers.get(j).answerstring);
        }

        // false draws plain, unmarked options for the new question.
        showRadioButtonDialog(answersStrList, binding.getRoot(), false);

        binding.btnNext.setOnClickListener(this::onClickNext);
        binding.btnAnswer.setOnClickListener(this::onClickAnswer);

    }

    private void onClickAnswer(View v) {
        int selectedId = binding.rg.getCheckedRadioButtonId();
        // -1 means no option is checked, which only shows a toast and records nothing.
        if (selectedId != -1) {
            // Next appears only when more questions remain; hiding Answer stops the same question
            // from being counted twice.
            if (numberQuestion != app.quizQuestions.size() - 1)
                binding.btnNext.setVisibility(View.VISIBLE);
            binding.btnAnswer.setVisibility(View.INVISIBLE);

            RadioButton radioButton = binding.rg.findViewById(selectedId);
            // The child position equals the answer index because the options were added to rg in
            // the order of the answers list.
            idx = binding.rg.indexOfChild(radioButton);

            QuizResult qr = new QuizResult();
            RFQuizQuestion rfQuizQuestion = app.quizQuestions.get(numberQuestion);
            qr.questionId = rfQuizQuestion.questionid;
            qr.userAnswer = idx;
            qr.trueAnswer = rfQuizQuestion.getTrueAnswer();
            quizResults.add(qr);

            // подсчет ошибок...
            if (app.quizQuestions.get(numberQuestion).answers.get(idx).answerbool) allTrueAnswers++;
            else allFalseAnswers++;

            ArrayList<String> answersStrList2 = new ArrayList<>();
            for (int j = 0; j < app.quizQuestions.get(numberQuestion).answers.size(); j++) {
                answersStrList2.add(app.quizQuestions.get(numberQuestion).answers.get(j).answerstring);
                if (app.quizQuestions.get(numberQuestion).answers.get(j).answerbool)
                    rightAnswer = j;
            }
            // The old buttons are removed first, otherwise the marked options would be added below
            // the unmarked ones.
            binding.rg.removeAllViews();
            showRadioButtonDialog(answersStrList2, v, true);
            binding.tvTrueAnswers.setText(allFalseAnswers + " ошибки(ок)");

            // True only after the last question is answered, since each question adds exactly one
            // to one of the two counts.
            if (allFalseAnswers + allTrueAnswers == app.quizQuestions.size()) {
                // конец теста, показываем результат
                mChronometer.stop();

                // sending results
                JSONArray detailsJsonArray = new JSONArray();
                for(QuizResult r : quizResults)
                    detailsJsonArray.put(r.toJO());
                // The quiz passes when errors are strictly below app.quizMaxWrong: with
                // quizMaxWrong 3, two errors pass and three fail. The chronometer's current text
                // is sent as the duration.
                rfSendResults(allFalseAnswers, (allFalseAnswers < app.quizMaxWrong),
                        mChronometer.getText().toString(), detailsJsonArray.toString());

                AlertDialog.Builder alert = new AlertDialog.Builder(QuestionsActivity.this, R.style.AlertDialogStyle);
                alert.setTitle("Тестирование завершено");
                // The dialog uses the same comparison as the value sent to the server, so the
                // message and the submitted result agree.
                if (allFalseAnswers < app.quizMaxWrong)
                    alert.setMessage("Вы прошли тест с " + allFalseAnswers + " ошибкой(ами). За " + mChronometer.getText());
                else
                    alert.setMessage("Вы не прошли тест");
                alert.setPositiveButton("OK", (dialog, whichButton) -> dialog.cancel());

                alert.show();
                // конец тестирования
            }
        } else {
            Toast.makeText(QuestionsActivity.this, "Выберите ответ", Toast.LENGTH_SHORT).show();
        }
    }

    private void onClickNext(View v) {
        // Advances to the next question and shows Answer again while hiding Next until that
        // question is answered.
        numberQuestion++;
        binding.tvNumQuest.setText(String.valueOf(numberQuestion + 1));
        binding.btnAnswer.setVisibility(View.VISIBLE);
        binding.btnNext.setVisibility(View.INVISIBLE);
        if ((numberQuestion + 1) == app.quizQuestions.size())
            binding.btnNext.setVisibility(View.INVISIBLE);
        // Guards against reading past the end of app.quizQuestions.
        if (numberQuestion < app.quizQuestions.size()) {
            binding.rg.removeAllViews();
            binding.tvQuestion.setText(app.quizQuestions.get(numberQuestion).questionstring);
            ArrayList<String> answersStrList1 = new ArrayList<>();
            for (int j = 0; j < app.quizQuestions.get(numberQuestion).answers.size(); j++) {
                answersStrList1.add(app.quizQuestions.get(numberQuestion).answers.get(j).answerstring);
                if (app.quizQuestions.get(numberQuestion).answers.get(j).answerbool)
                    rightAnswer = j;
            }
            showRadioButtonDialog(answersStrList1, v, false);
        }
    }

    private void rfSendResults(int quizErrors, boolean quizIsOk, String time, String testDetail) {
        // The submission timestamp is taken when the results are sent, formatted as day.month.year
        // and 24-hour time.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        final Date date = new Date();
        String quizDate = sdf.format(date);

        // User and rank come from fields on app, so they must be set before the quiz reaches its
        // end.
        final Call<RFAnswer> call = app.getJSONApi().postTestResult(app.quizCurUser, app.quizCurRank, quizErrors, quizIsOk, time, quizDate, testDetail);
        call.enqueue(new Callback<RFAnswer>() {
            @Override
            public void onResponse(@NonNull Call<RFAnswer> call, @NonNull Response<RFAnswer> response) {
                Utils.l("RF/postTestResult/" + "HTTP answer=" + response.code());
                // A successful HTTP status still yields three outcomes: no body, a body reporting
                // success, or a body carrying an error message.
                if(response.isSuccessful()) {
                    final RFAnswer rfAnswer = response.body();
                    if(rfAnswer == null) {
                        app.showError("Ошибка при отправке результата: получен пустой ответ сервера!");
                    } else if(rfAnswer.isSuccess()) {
                        app.showInfo("Результат успешно отправлен!");
                    } else {
                        app.showError("Ошибка при отправке результата\n" + rfAnswer.getError());
                    }
                } else {
                    app.showError("Ошибка при отправке результата, код ошибки: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<RFAnswer> call, @NonNull Throwable t) {
                Utils.l("RF/postTestResult/" + "Error occurred while getting request!");
                Utils.l(t.getMessage());
                app.showError("Ошибка при отправке результата: " + t.getMessage());
                t.printStackTrace();
            }
        });


    }

    /* создание списка вариантов ответов */
    private void showRadioButtonDialog(ArrayList<String> stringArrayList, View v, boolean isAnswered) {
        // Index of the correct answer, used to mark it after the user has answered.
        int truAnswer = app.quizQuestions.get(numberQuestion).getTrueAnswer();
        // Before answering, every option is a plain RadioButton with 20 sp text.
        if (!isAnswered) {
            for (int i = 0; i < stringArrayList.size(); i++) {
                rb = new RadioButton(this);
                rb.setTextSize(20F);
                rb.setText(stringArrayList.get(i) + "\n");
                binding.rg.addView(rb); //add RadioButton to RadioGroup
            }
        } else {
            for (int i = 0; i < stringArrayList.size(); i++) {
                rb = new RadioButton(this);
                rb.setText(stringArrayList.get(i) + "\n");
                rb.setTextSize(20F);

                // The chosen option gets the done icon if correct or the exit icon if wrong, then
                // the correct option gets done; for example, picking option 1 when option 2 is
                // correct marks 1 with exit and 2 with done.
                if (app.quizQuestions.get(numberQuestion).answers.get(idx).answerbool && idx == i)
                    rb.setButtonDrawable(R.drawable.done);
                else if (!app.quizQuestions.get(numberQuestion).answers.get(idx).answerbool && idx == i)
                    rb.setButtonDrawable(R.drawable.exit);
                if (truAnswer == i)
                    rb.setButtonDrawable(R.drawable.done);
                binding.rg.addView(rb); //the RadioButtons are added to the radioGroup instead of the layout
                // Clearing the check leaves no option selected in the marked view, so only the
                // icons show the result.
                binding.rg.clearCheck();
            }
        }
    }

}
