package nc;

/** COVID samples tested on one day (testsOn) and up to that day (testsUpTo). */
public class SampleTest {

    public String date;
    public String testsOn;
    public String testsUpTo;

    public SampleTest(String date, String testsOn, String testsUpTo) {
        this.date = date;
        this.testsOn = testsOn;
        this.testsUpTo = testsUpTo;
    }
}
