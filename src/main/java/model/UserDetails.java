/*
 * Every field starts as an empty string instead of null, so reading one that was never filled
 * never gives null. All are public and changed in place as the sign-up pages collect input, and
 * Serializable lets the object travel as an extra.
 */
package model;

import java.io.Serializable;

/**
 * A sign-up on its way through the OTP page (extra "input_filed"): the details the registration
 * request posts, with username the mobile number the OTP goes to, and the OTP and referral code
 * typed on that page.
 */
public class UserDetails implements Serializable {

    public String name = "";
    public String email = "";
    /** Calling code of the chosen country (R.array.CountryCodes). */
    public String gateway = "";
    public String username = "";
    public String gender = "";
    /** Date of birth as "d/M/yyyy", or "". */
    public String dob = "";
    public String otp = "";
    public String referralCode = "";
}
