/*
 * Shows a swipeable image slider over the image addresses passed in the launching intent's
 * "full_url" list, opening at the entry equal to the "urlcheck" extra; the toolbar's back arrow
 * acts like the system back button.
 */
package in.rennetia.mobile;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

import adapters.ImageSliderAdapter;

public class ImageGallery extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.image));

        ArrayList<String> urls = getIntent().getStringArrayListExtra("full_url");
        String check = getIntent().getStringExtra("urlcheck");
        // A linear search picks the first matching index; for ["a","b","c"] with check "b" the
        // slider starts at 1, and with no match it starts at 0.
        int position = 0;
        for(int i=0; i<urls.size(); i++){
            if(check.equals(urls.get(i))){
                position =i;
                break;
            }
        }
        SliderView sliderView = findViewById(R.id.imagePager);

        ImageSliderAdapter adapter = new ImageSliderAdapter(this,urls);

        sliderView.setSliderAdapter(adapter);
        sliderView.setCurrentPagePosition(position);


    }
}
