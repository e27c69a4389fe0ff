/*
 * Robolectric tests of the staff quiz, run against the stub server that StubServerRule starts for
 * each test. They cover choosing a rank and an employee, answering the drawn questions, the time
 * limit, and a result that cannot be sent. quizChoice opens the choice screen from the main
 * screen's button and waits for both spinners to fill from the server. quizQuestions then picks a
 * rank and the driver and opens the questions screen. The tests learn each right answer from
 * app.quizQuestions and read what the app posted from the server's /stub/state.
 */
package com.calrotor.gbr

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Every scenario opened through launch is added to Screens.open, and this rule closes them
     * once the app's server calls settle, so no screen leaks into the next test.
     */
    @get:Rule
    val screens = Screens()

    /**
     * Each test gets a fresh server process, so quiz_results starts empty and the single-result
     * checks below hold.
     */
    @get:Rule
    val server = StubServerRule()

    @Test
    fun testNeedsEmployeeAndRankDrawsDistinctQuestionsAndPostsTheResult() {
        val choice = compose.quizChoice(server)
        // Next is pressed with nothing chosen: the rank is checked first, so its toast shows even
        // though no employee is chosen either.
        choice.onActivity { shadowOf(it).clickMenuItem(R.id.next) }
        assertEquals("Выберите разряд!", ShadowToast.getTextOfLatestToast())
        compose.pick(choice, R.id.spinnerQualites, "Охранник 4 разряда")
        choice.onActivity { shadowOf(it).clickMenuItem(R.id.next) }
        assertEquals("Выберите сотрудника!", ShadowToast.getTextOfLatestToast())
        compose.pick(choice, R.id.spUsers, "Иванов Иван Иванович (Старший ГБР)")
        choice.onActivity { shadowOf(it).clickMenuItem(R.id.next) }
        // nextStarted asserts that Next asked for the questions screen; the test launches it
        // itself, because Robolectric records the start without running it.
        val questions = launch(nextStarted(QuestionsActivity::class.java))
        assertEquals(3, app.quizQuestions.size)
        assertEquals(3, app.quizQuestions.map { it.questionid }.distinct().size)
        // The distinct ids rule out a question drawn twice, and the split over ids up to 3 pins
        // down how many came from the low-numbered questions of the stub data.
        assertEquals(2, app.quizQuestions.count { it.questionid.toInt() <= 3 })

        // the first answer is wrong, the others right
        app.quizQuestions.forEachIndexed { i, question ->
            val right = question.trueAnswer
            questions.onActivity {
                val group = it.findViewById<RadioGroup>(R.id.rg)!!
                (group.getChildAt(if (i == 0) 1 - right else right) as RadioButton).isChecked = true
                it.findViewById<Button>(R.id.btnAnswer)!!.performClick()
                if (i == 0) {
                    // After a wrong answer the right option should show the done icon and the
                    // picked one the exit icon; createdFromResId names the resource each drawable
                    // was loaded from.
                    assertEquals(R.drawable.done, shadowOf((group.getChildAt(right) as RadioButton).buttonDrawable).createdFromResId)
                    assertEquals(R.drawable.exit, shadowOf((group.getChildAt(1 - right) as RadioButton).buttonDrawable).createdFromResId)
                }
                // The third question gets no Next press, because the summary dialog is expected
                // right after it is answered.
                if (i < 2) it.findViewById<Button>(R.id.btnNext)!!.performClick()
            }
        }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("Вы прошли тест с 1 ошибкой(ами)"))
        // The result is posted asynchronously, so the main looper runs until the stub has recorded
        // it.
        compose.waitFor { server.state().getAsJsonArray("quiz_results").size() == 1 }
        val result = server.state().getAsJsonArray("quiz_results")[0].asJsonObject
        // The stub stores every posted form field as a string, so numbers and booleans are
        // compared as text.
        assertEquals("1", result.get("user_id").asString)
        assertEquals("1", result.get("rank_id").asString)
        assertEquals("1", result.get("errors").asString)
        assertEquals("true", result.get("success").asString)
        // answers arrives as one form field holding a JSON array, with one entry per question.
        assertEquals(3, JSONArray(result.get("answers").asString).length())
    }

    @Test
    fun fifteenMinutesEndTheTestAndReturnToTheChoice() {
        val questions = compose.quizQuestions(server, "Охранник 5 разряда")
        // the rank asks for three of its second group's two questions: it gets both
        assertEquals(4, app.quizQuestions.size)
        // the screen is on top, so its window shows (Robolectric leaves it marked gone) and its timer runs
        questions.onActivity { it.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE) }
        // Moves the main looper's clock 15 minutes and 2 seconds, just past the limit, so the
        // timer's callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15).plusSeconds(2))
        // When time is up, the choice screen is started again and the questions screen finishes.
        nextStarted(AuthenticationTestActivity::class.java)
        questions.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun aResultThatCannotBeSentIsReported() {
        val questions = compose.quizQuestions(server, "Охранник 4 разряда")
        server.after() // the network goes down before the last answer
        // Every answer here is right, so the only failure left to report is the send.
        app.quizQuestions.forEachIndexed { i, question ->
            questions.onActivity {
                (it.findViewById<RadioGroup>(R.id.rg)!!.getChildAt(question.trueAnswer) as RadioButton).isChecked = true
                it.findViewById<Button>(R.id.btnAnswer)!!.performClick()
                // The last answer gets no Next press, so its result is the one sent to the stopped
                // server.
                if (i < app.quizQuestions.size - 1) it.findViewById<Button>(R.id.btnNext)!!.performClick()
            }
        }
        // The toast is polled because the send fails asynchronously; a missing toast gives null,
        // which == true turns into false.
        compose.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Ошибка при отправке результата: Failed to connect") == true }
    }
}

/** The questions of the rank's test, taken by the driver. */
fun ComposeTestRule.quizQuestions(server: StubServerRule, rank: String): ActivityScenario<Activity> {
    val choice = quizChoice(server)
    pick(choice, R.id.spinnerQualites, rank)
    pick(choice, R.id.spUsers, "Петров Петр Петрович (Водитель ГБР)")
    choice.onActivity { shadowOf(it).clickMenuItem(R.id.next) }
    return launch(nextStarted(QuestionsActivity::class.java))
}

/** The staff test's choice of employee and rank, from the "ЕЩЕ" tab. */
fun ComposeTestRule.quizChoice(server: StubServerRule): ActivityScenario<Activity> {
    val main = moreTab(server)
    main.onActivity { it.findViewById<Button>(R.id.btnQuiz)!!.performClick() }
    val choice = launch(nextStarted(AuthenticationTestActivity::class.java))
    // Both spinners are filled from server answers after the screen opens, so waiting for the full
    // counts keeps pick from choosing from a list that is still loading.
    waitFor { items(choice, R.id.spinnerQualites).size == 3 && items(choice, R.id.spUsers).size == 6 }
    return choice
}
