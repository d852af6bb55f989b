/*
 * Lets the user pick English or Hindi before continuing. The two option buttons each set
 * `checklanguage`, swap the highlight colors between the two option labels and rewrite the screen
 * text in that language as a preview. The Next button saves the choice as `en` or `hi` under the
 * `language` key, then opens `InfoActivity` and closes this screen.
 */
package in.rennetia.mobile;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import in.rennetia.mobile.library.RippleView;

public class LanguageActivity extends AppCompatActivity {

    /**
     * True means English and false means Hindi; only the Next handler reads it.
     */
    private boolean checklanguage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        final TextView engtext=(TextView) findViewById(R.id.engtext);
        final TextView hinditext=(TextView) findViewById(R.id.hinditext);
        final TextView rect_child=(TextView)findViewById(R.id.rect_child);
        final TextView t1=(TextView)findViewById(R.id.t1);
        final TextView t3=(TextView)findViewById(R.id.t3);
        final RippleView btnEnglish=(RippleView) findViewById(R.id.btnEnglish);
        final RippleView btnHindi=(RippleView) findViewById(R.id.btnHindi);
        final RippleView btnNext=(RippleView)findViewById(R.id.btnNext);


        // Starts as English, so pressing Next without tapping either option stores `en`.
        checklanguage =true;

        btnEnglish.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                checklanguage=true;
                // The cast requires both option labels to have `GradientDrawable` backgrounds; any
                // other background type throws `ClassCastException` on the first tap. The selected
                // label gets the dark fill with light text, and the other gets the reverse.
                GradientDrawable drawable = (GradientDrawable) hinditext.getBackground();
                drawable.setColor(ContextCompat.getColor(LanguageActivity.this, R.color.textcolorw));
                hinditext.setTextColor(ContextCompat.getColor(LanguageActivity.this, R.color.colorPrimaryDark));

                GradientDrawable drawable1 = (GradientDrawable) engtext.getBackground();
                drawable1.setColor(ContextCompat.getColor(LanguageActivity.this, R.color.colorPrimaryDark));
                engtext.setTextColor(ContextCompat.getColor(LanguageActivity.this, R.color.textcolorw));

                // The three texts are set in English here, so the button, title and hint show the
                // language that will be saved.
                rect_child.setText("Next");
                t1.setText("Choose your Language");
                t3.setText("You can change language later, from Menu");
            }
        });

        btnHindi.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Mirrors the English handler with the two labels swapped.
                checklanguage=false;
                GradientDrawable drawable = (GradientDrawable) engtext.getBackground();
                drawable.setColor(ContextCompat.getColor(LanguageActivity.this, R.color.textcolorw));
                engtext.setTextColor(ContextCompat.getColor(LanguageActivity.this, R.color.colorPrimaryDark));

                GradientDrawable drawable1 = (GradientDrawable) hinditext.getBackground();
                drawable1.setColor(ContextCompat.getColor(LanguageActivity.this, R.color.colorPrimaryDark));
                hinditext.setTextColor(ContextCompat.getColor(LanguageActivity.this, R.color.textcolorw));

                // The same three labels in Hindi.
                rect_child.setText("आगे बढे");
                t1.setText("भाषा का चयन करें");
                t3.setText("पुनः भाषा में बदलाव करने के लिए मेन्यू में जाये");
            }
        });

        btnNext.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // An exception while saving is caught and dropped, and navigation continues either
                // way, so a failed save still leaves this screen.
                try {
                    if (checklanguage) {
                        ApplicationCalss.getInstance().tdb.putString("language", "en");
                    } else {
                        ApplicationCalss.getInstance().tdb.putString("language", "hi");
                    }
                }catch (Exception e){
                }
                Intent changeAssistIntent = new Intent(LanguageActivity.this,InfoActivity.class);
                // If `InfoActivity` is already in the task, `CLEAR_TOP` removes the activities
                // above it and `SINGLE_TOP` reuses that instance instead of starting a new one.
                changeAssistIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(changeAssistIntent);
                // Finishing removes the language screen from the back stack, so Back from
                // `InfoActivity` does not return here.
                finish();
            }
        });

    }
}
