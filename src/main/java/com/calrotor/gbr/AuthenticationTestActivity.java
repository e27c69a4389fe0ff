/*
 * Lets the user pick an employee and a rank, then builds a random quiz for that rank and opens
 * QuestionsActivity. onCreate starts two asynchronous Retrofit requests: the user list fills the
 * employee spinner, and the quiz payload (ranks, groups, questions) fills the rank spinner and the
 * three list fields. Spinner listeners copy the chosen ids into app.quizCurUser and
 * app.quizCurRank. When the "next" menu item is pressed, the chosen rank's groups set how many
 * distinct question ids are drawn from each group, and the matching questions go to
 * app.quizQuestions, with app.quizMaxWrong, before the next screen starts.
 */
package com.calrotor.gbr;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.calrotor.gbr.databinding.ActivityAuthenticationTestBinding;
import com.calrotor.gbr.rf.RFGroupInRank;
import com.calrotor.gbr.rf.RFQuiz;
import com.calrotor.gbr.rf.RFQuizGroup;
import com.calrotor.gbr.rf.RFQuizQuestion;
import com.calrotor.gbr.rf.RFQuizRank;
import com.calrotor.gbr.rf.RFUser;
import com.calrotor.gbr.rf.RFUsers;
import com.calrotor.gbr.rv.SpinnerObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthenticationTestActivity extends rcActivity {
    String nameQuality;
    /**
     * All three are filled from one quiz response and stay null until rfGetQuiz succeeds, which
     * onOptionsItemSelected checks before building the quiz.
     */
    private List<RFQuizQuestion> lQuestions;
    private List<RFQuizGroup> lGroups;
    private List<RFQuizRank> lRanks;

    private ActivityAuthenticationTestBinding viewBinding;

    /**
     * Backing lists for the rank and employee spinner adapters; position 0 holds a placeholder
     * with id -1, so selecting it leaves a negative current id that the next-button checks reject.
     */
    private ArrayList<SpinnerObject> ranks;
    private ArrayList<SpinnerObject> users;

    /**
     * The selected employee is reset to -1 along with the list, so an id from a previously loaded
     * list does not survive a reload; the placeholder is added first so it sits at position 0.
     */
    private void clearUsers() {
        app.quizCurUser = -1;
        users.clear();
        users.add(new SpinnerObject(-1, "<Выберите сотрудника>"));
    }

    private void clearRanks() {
        app.quizCurRank = -1;
        ranks.clear();
        ranks.add(new SpinnerObject(-1, "<Выберите разряд>"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewBinding = ActivityAuthenticationTestBinding.inflate(getLayoutInflater());
        View view = viewBinding.getRoot();
        setContentView(view);

        // Both lists must exist before the network calls start, since clearUsers, clearRanks and
        // the response callbacks use them directly.
        users = new ArrayList<>();
        clearUsers();

        ranks = new ArrayList<>();
        clearRanks();

        setSupportActionBar(viewBinding.myToolbar);
        getSupportActionBar().setTitle("Пожалуйста, авторизуйтесь");

        viewBinding.spinnerQualites.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The stored value is the entry's id, not its position, so choosing the
                // placeholder stores -1.
                SpinnerObject itm = (SpinnerObject)(arg0.getItemAtPosition(position));
                if (itm == null) return;
                app.quizCurRank = itm.getId();
                Utils.l("Rank selected: " + app.quizCurRank);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        viewBinding.spUsers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                SpinnerObject itm = (SpinnerObject)(arg0.getItemAtPosition(position));
                if (itm == null) return;
                app.quizCurUser = itm.getId();
                Utils.l("User selected: " + app.quizCurUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Both requests run at once and share waitDialog; the second setWaitText replaces the
        // first message, and whichever response arrives first dismisses the dialog.
        rfGetUsers();
        rfGetQuiz();
    }

    private void rfGetQuiz() {
                setWaitText("Загрузка вопросов...");
                waitDialog.show();
                Call<RFQuiz> call = app.getJSONApi().getQuiz();
                call.enqueue(new Callback<RFQuiz>() {
                    @Override
                    public void onResponse(@NonNull Call<RFQuiz> call, @NonNull Response<RFQuiz> response) {
                        waitDialog.dismiss();
                        Utils.l("RF/getQuiz/" + "Got answer HTTP " + response.raw().code());
                        RFQuiz lstQuiz = response.body();
                        if (response.isSuccessful()) {
                            if (lstQuiz != null) {
                                // Ranks are cleared only after a non-null body arrives, so a
                                // failed reload keeps the ranks already shown.
                                clearRanks();
                                lRanks = lstQuiz.ranks;
                                lQuestions = lstQuiz.questions;
                                lGroups = lstQuiz.groups;
                                if (lstQuiz.ranks != null) {
                                    // Sorting happens in place, so lRanks, which refers to the
                                    // same list, is sorted too; the order comes from RFQuizRank's
                                    // own comparison.
                                    Collections.sort(lstQuiz.ranks);
                                    for (RFQuizRank r : lstQuiz.ranks) {
                                        ranks.add(new SpinnerObject(r.id, r.name));
                                    }
                                }
                                // The adapter is set even when ranks is null, leaving a spinner
                                // that offers only the placeholder.
                                ArrayAdapter<SpinnerObject> adapterQualifications = new ArrayAdapter<SpinnerObject>(AuthenticationTestActivity.this, android.R.layout.simple_spinner_item, ranks);
                                adapterQualifications.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                viewBinding.spinnerQualites.setAdapter(adapterQualifications);
                            } else {
                                app.showModalError(AuthenticationTestActivity.this, "Ошибка при загрузке вопросов: получен пустой ответ сервера!");
                            }
                        } else {
                            app.showModalError(AuthenticationTestActivity.this, "Ошибка при загрузке вопросов, код ответа сервера: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RFQuiz> call, @NonNull Throwable t) {
                        Utils.l("RF/getQuiz/" + "Error: " + t.getMessage());
                        runOnUiThread(() -> {
                            waitDialog.dismiss();
                            app.showModalError(AuthenticationTestActivity.this, "Ошибка при загрузке вопросов:\n" + t.getMessage());
                        });
                    }
                });
    }

    private void rfGetUsers() {
                setWaitText("Загрузка сотрудников...");
                waitDialog.show();
                Call<RFUsers> call = app.getJSONApi().getUsers();
                call.enqueue(new Callback<RFUsers>() {
                    @Override
                    public void onResponse(@NonNull Call<RFUsers> call, @NonNull Response<RFUsers> response) {
                        waitDialog.dismiss();
                        Utils.l("RF/getUsers/" + "Got answer HTTP " + response.raw().code());
                        RFUsers users_json = response.body();
                        if (response.isSuccessful()) {
                            // A body without userList is treated the same as an empty body.
                            boolean isSuccess = true;
                            if (users_json == null) {
                                isSuccess = false;
                            } else if (users_json.userList == null) {
                                isSuccess = false;
                            }
                            if (isSuccess) {
                                // Sorted before filtering, so the spinner keeps the list's natural
                                // order; only users whose isActive equals exactly 1 are offered.
                                Collections.sort(users_json.userList);
                                clearUsers();
                                for (RFUser usr : users_json.userList) {
                                    if (usr.isActive != 1) continue;
                                    // The label has the form "full name (post name)", each part
                                    // trimmed.
                                    SpinnerObject s_user = new SpinnerObject(usr.id, Utils.ns(usr.fullName).trim() + " (" + Utils.ns(usr.userPostName).trim() + ")");
                                    users.add(s_user);
                                }
                                ArrayAdapter<SpinnerObject> adapterUsers = new ArrayAdapter<>(AuthenticationTestActivity.this, android.R.layout.simple_spinner_item, users);
                                adapterUsers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                viewBinding.spUsers.setAdapter(adapterUsers);
                            } else {
                                app.showModalError(AuthenticationTestActivity.this, "Ошибка при загрузке сотрудников: получен пустой ответ сервера!");
                            }
                        } else {
                            app.showModalError(AuthenticationTestActivity.this, "Ошибка при загрузке сотрудников, код ответа сервера: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RFUsers> call, @NonNull Throwable t) {
                        runOnUiThread(() -> {
                            waitDialog.dismiss();
                            app.showModalError(AuthenticationTestActivity.this, "Ошибка при загрузке сотрудников:\n" + t.getMessage());
                        });
                        Utils.l("RF/getUsers/" + "Error: " + t.getMessage());
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu provides R.id.next, the item handled below; returning true makes the
        // menu visible.
        getMenuInflater().inflate(R.menu.menu_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reset on every menu click so that only the rank matched below can supply a positive
        // wrong-answer limit; a value left from an earlier attempt cannot pass the #MXWR check.
        app.quizMaxWrong = -1;

        int id = item.getItemId();

        if (id == R.id.next) {
            // Checks run from the user's choices to the loaded data; each failure shows a coded
            // error and returns true, consuming the click without leaving the screen.
            if (app.quizCurRank < 0) {
                app.showError("Выберите разряд!");
                return true;
            }
            if (app.quizCurUser < 0) {
                app.showError("Выберите сотрудника!");
                return true;
            }
            if (lQuestions == null) {
                app.showError("Ошибка формирования списка вопросов [#NQ]");
                return true;
            }
            if (lGroups == null) {
                app.showError("Ошибка формирования списка вопросов [#NG]");
                return true;
            }
            if (lRanks == null) {
                app.showError("Ошибка формирования списка вопросов [#NR]");
                return true;
            }
            List<RFGroupInRank> groups = null;
            // The first rank with the selected id supplies both its group list and the
            // wrong-answer limit.
            for (RFQuizRank r : lRanks) {
                if (r.id == app.quizCurRank) {
                    groups = r.groups;
                    app.quizMaxWrong = r.wrongCount;
                    break;
                }
            }
            if (groups == null) {
                app.showError("Ошибка формирования списка вопросов [#NGS]");
                return true;
            }
            ArrayList<Integer> questionsToShow = new ArrayList<>();
            RFQuizGroup g;
            for (RFGroupInRank gr : groups) {
                if (gr.showCount <= 0) continue;
                Utils.l("Генерация вопросов: id=" + gr.groupId + " количество=" + gr.showCount);
                g = null;
                // There is no break, so if several groups share an id the last one in lGroups is
                // used.
                for (RFQuizGroup grp : lGroups) {
                    if (gr.groupId == grp.id) {
                        g = grp;
                    }
                }
                if (g == null) {
                    app.showError("Ошибка формирования списка вопросов [#GRP_NF]");
                    return true;
                }
                List<Integer> glst = g.list;
                if (glst == null) {
                    app.showError("Ошибка формирования списка вопросов [#GRP_EL]");
                    return true;
                }
                // An empty list must be rejected here because rnd(0) would pass zero to
                // Random.nextInt, which throws.
                if (glst.size() == 0) {
                    app.showError("Ошибка формирования списка вопросов [#GRP_EL]");
                    return true;
                }

                boolean isOk;
                Integer qID;
                int rndNumber;
                // Draws up to showCount distinct ids; the loop also stops once every id of this
                // group is already in questionsToShow, which accumulates across groups, since
                // otherwise the inner retry loop could never find a new id. Example: list [5, 7,
                // 9] with showCount 5 yields all three ids and stops after three additions.
                for (int i = 0; i < gr.showCount && !questionsToShow.containsAll(glst); ++i) {
                    isOk = false;
                    // Redraws until it finds an id not yet chosen, which the outer loop condition
                    // guarantees exists.
                    while (!isOk) {
                        rndNumber = rnd(glst.size());
                        Utils.l("Генерация вопросов: случайная позиция=" + rndNumber);
                        qID = glst.get(rndNumber);
                        Utils.l("Генерация вопросов: случайный вопрос=" + qID);
                        if (questionsToShow.contains(qID) == false) {
                            questionsToShow.add(qID);
                            Utils.l("Вопрос добавлен в список");
                            isOk = true;
                        } else {
                            Utils.l("Вопрос уже был в списке, повторная генерация...");
                        }
                    }
                }

            }
            Utils.l("Выбрано вопросов: " + questionsToShow.size());
            // Checked after sampling; app.quizMaxWrong now holds the matched rank's wrongCount,
            // and zero or less is refused.
            if (app.quizMaxWrong <= 0) {
                app.showError("Ошибка формирования списка вопросов [#MXWR]");
                return true;
            }
            // Questions are matched by comparing the decimal text of each id with questionid, e.g.
            // id 42 matches questionid "42"; the first match wins, and the order follows
            // questionsToShow.
            app.quizQuestions.clear();
            for (Integer qID : questionsToShow) {
                boolean bFound = false;
                for (RFQuizQuestion qq : lQuestions) {
                    if (qID.toString().equals(qq.questionid)) {
                        bFound = true;
                        app.quizQuestions.add(qq);
                        break;
                    }
                }
                if (!bFound) {
                    app.showError("Ошибка формирования списка вопросов [#FLST]");
                    return true;
                }
            }
            Utils.l("Добавлено в список вопросов: " + app.quizQuestions.size());
            if (questionsToShow.size() != app.quizQuestions.size()) {
                app.showError("Ошибка формирования списка вопросов [#QCHK]");
                return true;
            }

            Intent i = new Intent(this, QuestionsActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a value from 0 to max - 1, e.g. max 3 gives 0, 1 or 2; max must be positive, which
     * the empty-list check above ensures.
     */
    private int rnd(int max) {
        return new Random().nextInt(max);
    }
}
