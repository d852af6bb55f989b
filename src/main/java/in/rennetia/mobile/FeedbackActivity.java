/*
 * Shows a feedback form, pre-fills it from the stored user profile, and hands the answers to an
 * e-mail app once every field passes its check. onCreate wires the views, the category spinner and
 * the button. sendtomail reads those same views and the categotylist array that onCreate filled,
 * so it can only run after onCreate. The locale and the visibility of one layout both follow the
 * "language" value kept in the application's shared store.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import in.rennetia.mobile.library.RippleView;

/**
 * FeedbackActivity open app feedback screen
 * The FeedbackActivity class collects the feedback and hands it to an e-mail app
 *
 **/

public class FeedbackActivity extends AppCompatActivity {
    private TextView AboutUs;
    private EditText fname, fcomments, fmobile, femail;
    /**
     * Category labels from R.array.helpcategory, also used as the spinner's data, so a selected
     * spinner position indexes straight into this array.
     */
    private String[] categotylist;
    private Spinner scategory;
    private RippleView btnupdate;
    private RelativeLayout languageLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the locale named by the stored "language" value before any
        // resources load, so every string this activity looks up comes out in that language.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard from the tapped view's window before going back, so it does
                // not stay open over the previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onBackPressed();
            }
        });

        // create array for category spinner
        categotylist = getResources().getStringArray(R.array.helpcategory);

        getSupportActionBar().setTitle(getString(R.string.helptitle));
        AboutUs=(TextView) findViewById(R.id.textabout);
        fname=(EditText) findViewById(R.id.fname);
        fmobile=(EditText) findViewById(R.id.fmobile);
        femail=(EditText) findViewById(R.id.femail);
        fcomments=(EditText) findViewById(R.id.fcomments);
        scategory=(Spinner)findViewById(R.id.scategory);
        btnupdate=(RippleView)findViewById(R.id.btnupdate);
        languageLayout=(RelativeLayout) findViewById(R.id.r1);
        // Only the value "hi" hides the r1 layout; any other value, including another language
        // code, shows it.
        if (ApplicationCalss.getInstance().tdb.getString("language").equals("hi")) {
            languageLayout.setVisibility(View.GONE);
        } else {
            languageLayout.setVisibility(View.VISIBLE);
        }


        // Any exception while pre-filling is swallowed, keeping the fields set so far, so a
        // missing or partial profile never stops the form from opening.
        try{
            if (ApplicationCalss.getInstance().m.userprofile != null) {
                String fullname = ApplicationCalss.getInstance().m.userprofile.m_fullname;
                String emailid = ApplicationCalss.getInstance().m.userprofile.m_email;
                String mobile = ApplicationCalss.getInstance().m.userprofile.m_mobile;

                // Each profile field is checked against both null and the literal text "null",
                // since either means there is no usable value and the field is left blank.
                if(fullname!=null && !fullname.equals("null")){
                    fname.setText(fullname);
                }
                if(emailid!=null && !emailid.equals("null")) {
                    femail.setText(emailid);
                    // Once a saved email or mobile number is filled in, the name field stops
                    // taking focus.
                    fname.setFocusable(false);
                }
                if(mobile!=null && !mobile.equals("null")) {
                    fmobile.setText(mobile);
                    fname.setFocusable(false);
                }

                fname.setSelection(fname.length() + 1);

            }
        }catch (Exception ex){}

        // The closed spinner draws its item with text_item, while the open list uses the
        // platform's dropdown item layout.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.text_item, categotylist);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        scategory.setAdapter(aa);

        // The feedback string resource holds HTML markup and is shown as styled text.
        AboutUs.setText(Html.fromHtml(getString(R.string.feedback)));

        btnupdate.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                // Fires only after the ripple animation ends, so the form is checked once per
                // completed tap.
                sendtomail();

            }
        });

    }

    // Validate the form and send it by mail
    private void sendtomail() {
        // The checks run in form order (name, email, mobile, category, comment) and stop at the
        // first failure with a toast, so each tap reports only one problem.
        String fullname = fname.getText().toString().trim();
        if (fullname.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.pname), Toast.LENGTH_SHORT).show();
            return;
        }

        String email = femail.getText().toString().trim();
        if (email.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.pemail), Toast.LENGTH_SHORT).show();
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getApplicationContext(), getString(R.string.remailtoast), Toast.LENGTH_SHORT).show();
            return;
        }
        String mobile = fmobile.getText().toString().trim();

        // Mobile is optional: an empty value passes, and only values 5 to 15 characters long are
        // matched against the phone pattern, so "12345" is checked while a 3-character entry is
        // sent as typed.
        if(!mobile.equals("") && mobile.length()>=5 && mobile.length()<=15 && !Patterns.PHONE.matcher(mobile).matches() ){
            Toast.makeText(getApplicationContext(), getString(R.string.rmobiletoast1), Toast.LENGTH_SHORT).show();
            return;
        }

        int position= scategory.getSelectedItemPosition();
        // Position 0 counts as no category chosen, so the first entry of categotylist is never
        // sent.
        if(position==0){
            Toast.makeText(getApplicationContext(), "Please select your category.", Toast.LENGTH_SHORT).show();
            return;
        }
        String category = categotylist[position].toString();
        String comment = fcomments.getText().toString().trim();
        if (comment.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.entercoment), Toast.LENGTH_SHORT).show();
            return;
        }

        try{
            // Each field becomes one HTML paragraph, and Html.fromHtml turns the whole into styled
            // text, so the mail body shows one line per field.
            String content ="<p>Name : "+fullname+"</p>"+
                    "<p>Mobile : "+mobile+"</p>"+
                    "<p>Email : "+email+"</p><br>";
                    content = content+"<p>Category : "+category+"</p>"+
                    "<p>Comment : "+comment+"</p>";
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail; the
            // subject and body go in as extras.
            Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts(
                    "mailto","connect@portal.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Portal Help and Desc");
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));


            // Any exception while building or starting the chooser is ignored, and the user stays
            // on the form.
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
        catch(Exception e) {
        }


    }
}
