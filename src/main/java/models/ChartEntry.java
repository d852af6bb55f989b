/*
 * Five public strings copied as given. color stays text, so any parsing, and its failure on a
 * malformed value, happens where the entry is used.
 */
package models;

/** A COVID FAQ: question and answer in English and Hindi, and the colour of its tile. */
public class ChartEntry {

    public String question;
    public String answer;
    public String questionHi;
    public String answerHi;
    /** "#rrggbb". */
    public String color;

    public ChartEntry(String question, String answer, String questionHi, String answerHi, String color) {
        this.question = question;
        this.answer = answer;
        this.questionHi = questionHi;
        this.answerHi = answerHi;
        this.color = color;
    }
}
