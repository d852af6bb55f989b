/*
 * Asks the user to accept the terms before going on: the link text opens TermsConditions, and the
 * continue button stores the accepted flag, opens the information screen and closes this one.
 */
package `in`.rennetia.mobile

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import androidx.core.text.HtmlCompat

class TermsCondition_Accept : AppCompatActivity() {
     // Language Selection
     override fun attachBaseContext(newBase: Context) {
        // The locale from the stored language setting is applied to the base context before the
        // activity's resources are created.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_condition_accept)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.backbuttonb)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar!!.setTitle("")

        // The string resource is parsed as HTML so its markup is styled; the tap itself is handled
        // by the click listener below.
        findViewById<TextView>(R.id.readterms)!!.text = HtmlCompat.fromHtml(getString(R.string.termslinks), 0)
        findViewById<TextView>(R.id.readterms)!!.setOnClickListener {
            val theme = Intent(this@TermsCondition_Accept, TermsConditions::class.java)
            theme.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(theme)
        }
        findViewById<MaterialButton>(R.id.continue_btn)!!.setOnClickListener {
            // The flag is written before navigating, so it is already saved when the next screen
            // starts.
            ApplicationCalss.getInstance().tdb.putBoolean("accepted", true)


            // API 24 and above get InfoActivity_New, older devices InfoActivity; both branches
            // finish this activity so back does not return to the acceptance screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val detail = Intent(this@TermsCondition_Accept, InfoActivity_New::class.java)
                detail.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(detail)
                finish()
            } else {
                val detail = Intent(this@TermsCondition_Accept, InfoActivity::class.java)
                detail.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(detail)
                finish()
            }
        }


    }
}
