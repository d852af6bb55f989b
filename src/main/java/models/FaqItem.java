/*
 * The constructor takes each text followed by its Hindi form: question, questionHi, answer,
 * answerHi. All four are Strings, so a swapped argument compiles unnoticed.
 */
package models;

/**
 * One vaccine FAQ entry: question and answer, each with its Hindi text (the default text where
 * the data has no Hindi).
 */
public class FaqItem {

    public String question;
    public String questionHi;
    public String answer;
    public String answerHi;

    public FaqItem(String question, String questionHi, String answer, String answerHi) {
        this.question = question;
        this.questionHi = questionHi;
        this.answer = answer;
        this.answerHi = answerHi;
    }
}
