/*
 * Extension properties that give any Activity typed access to the OTP form's views by their R.id
 * ids. Each read calls findViewById again, with no caching, and the !! turns a missing view into a
 * NullPointerException, so they work only while that layout is the content view.
 */
package kotlinx.android.synthetic.main.activity_otp_page

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import `in`.rennetia.mobile.R

val Activity.resendOtp: TextView get() = findViewById<TextView>(R.id.resendOtp)!!
val Activity.submitOtp_btn: MaterialButton get() = findViewById<MaterialButton>(R.id.submitOtp_btn)!!
val Activity.check_referal: CheckBox get() = findViewById<CheckBox>(R.id.check_referal)!!
val Activity.textField_refer: TextInputEditText get() = findViewById<TextInputEditText>(R.id.textField_refer)!!
val Activity.textField_refer1: TextInputLayout get() = findViewById<TextInputLayout>(R.id.textField_refer1)!!
val Activity.Otp_input: TextInputEditText get() = findViewById<TextInputEditText>(R.id.Otp_input)!!
val Activity.textField: TextInputLayout get() = findViewById<TextInputLayout>(R.id.textField)!!
