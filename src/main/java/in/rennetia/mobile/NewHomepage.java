/*
 * Shows the activity_new_homepage layout and does no other setup.
 */
package in.rennetia.mobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NewHomepage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_homepage);
    }
}
