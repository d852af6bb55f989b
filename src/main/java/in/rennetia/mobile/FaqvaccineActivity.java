/*
 * Shows vaccine FAQs read from a cached JSON array, with a horizontal row of categories and a
 * vertical list of questions. onCreate styles the status bar and toolbar, sets up both lists and
 * walks the array once, starting a new FaqCategory whenever the category code changes from the
 * previous entry. The first category is marked selected and its questions are shown. Choosing
 * another category clears every selected flag, marks the chosen one and swaps in a new question
 * adapter.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapters.FaqAdapter;
import adapters.FaqCategoryAdapter;

import models.FaqCategory;
import models.FaqItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqvaccineActivity extends AppCompatActivity {

    private RecyclerView faqList,categoryList;
    private FaqCategoryAdapter categoryAdapter;
    private FaqAdapter faqAdapter;
    /**
     * Holds one FaqCategory per run of equal category codes, in the order the runs appear in the
     * array.
     */
    private List<FaqCategory> categories=new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        // Applies the stored language before super so the activity's resources follow it.
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqvaccine);

        Window window = this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.parseColor("#3CB6DD"));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor( Color.parseColor("#3CB6DD")
        );
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(getString(R.string.faqvaccinet));

        String jsonString;

        faqList = findViewById(R.id.faq_list);
        categoryList = findViewById(R.id.category_list);

        // The category row scrolls horizontally and the question list vertically.
        LinearLayoutManagerWrapper mLayoutManager = new LinearLayoutManagerWrapper(FaqvaccineActivity.this, LinearLayoutManagerWrapper.HORIZONTAL, false);
        LinearLayoutManagerWrapper mLayoutManager1 = new LinearLayoutManagerWrapper(FaqvaccineActivity.this, LinearLayoutManagerWrapper.VERTICAL, false);
        categoryList.setLayoutManager(mLayoutManager);
        faqList.setLayoutManager(mLayoutManager1);

        try {
            // Only the locally stored "Faq_vaccine" text is used; nothing is fetched here.
            jsonString=ApplicationCalss.getInstance().tdb.getString("Faq_vaccine");
            JSONArray obj = new JSONArray(jsonString);
            FaqCategory category=null;
            String cat="";
            for (int i=0;i<obj.length();i++){
                JSONObject json=obj.getJSONObject(i);
                String catCode= json.getString("Category-Code");
                String catName= json.getString("Category");
                String question= json.getString("Question");
                String answer= json.getString("Answer");

                // Hindi texts fall back to the default ones when missing
                String catNameHi=catName;
                String questionHi=question;
                String answerHi=answer;

                // The three Hindi reads share one try, so a missing key stops the later reads:
                // with Category_hi present but Question_hi absent, only the category name is in
                // Hindi.
                try {
                    catNameHi = json.getString("Category_hi");
                    questionHi = json.getString("Question_hi");
                    answerHi = json.getString("Answer_hi");
                } catch (Exception e) {

                }
                // entries of one category are expected to be consecutive
                if(cat.equals("")||cat.equals(catCode)){
                    if(cat.equals("")){
                        category=new FaqCategory(catCode,catName,catNameHi);
                        FaqItem qa = new FaqItem(question, questionHi, answer, answerHi);
                        category.questions.add(qa);
                        categories.add(category);
                        cat=catCode;
                    }else{
                        if(category!=null) {
                            FaqItem qa = new FaqItem(question, questionHi, answer, answerHi);
                            category.questions.add(qa);
                        }
                    }
                }else{
                    category=new FaqCategory(catCode,catName,catNameHi);
                    FaqItem qa = new FaqItem(question, questionHi, answer, answerHi);
                    category.questions.add(qa);
                    categories.add(category);
                    cat=catCode;
                }


            }
            // An empty array leaves both lists without adapters.
            if (categories.isEmpty()) return;
            // The first category starts selected, matching the questions adapter set below.
            categories.get(0).selected = true;
            categoryAdapter=new FaqCategoryAdapter(this, categories, new FaqCategoryAdapter.OnCategorySelectedListener() {
                @Override
                public void onCategorySelected(FaqCategory category) {
                    for(FaqCategory category1:categories){
                        category1.selected = false;
                    }
                    category.selected = true;
                    faqAdapter=new FaqAdapter(FaqvaccineActivity.this,category.questions);
                    faqList.setAdapter(faqAdapter);
                    // The category adapter is told its data changed so the selection highlight is
                    // redrawn.
                    categoryAdapter.notifyDataSetChanged();
                }
            });
            categoryList.setAdapter(categoryAdapter);

            faqAdapter=new FaqAdapter(this,categories.get(0).questions);
            faqList.setAdapter(faqAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
