/*
 * Supplies only the count line of each quiz row by formatting the quizparticipants string with the
 * quiz's participants. Everything else comes from TitledItemAdapter.
 */
package adapters;

import android.content.Context;

import java.util.List;

import in.rennetia.mobile.R;
import models.Quiz;

/** Rows of the quiz list: title in the chosen language, picture and participants; filtered by title. */
public class QuizAdapter extends TitledItemAdapter<Quiz> {

    public QuizAdapter(Context context, List<Quiz> quizzes) {
        super(context, quizzes);
    }

    @Override
    protected String count(Quiz quiz) {
        return context.getString(R.string.quizparticipants, quiz.participants);
    }
}
