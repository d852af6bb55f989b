/*
 * Holds the signed-in user's details: identity, token, country code, creation time and image are
 * fixed by the constructor, while email, full name, mobile number and mobile status can be
 * reassigned. The address and personal fields are not constructor arguments, and callers fill them
 * in later.
 */
package in.rennetia.mobile.model;

/** The signed-in user's account and address details. */
public class UserProfile {

    public final String m_uid;
    public final String m_name;
    public String m_email;
    public final String m_token;
    public String m_fullname;
    public final String m_uuid;
    public String m_mobile;
    public final String m_countrycode;
    public final String m_createdtime;
    public final String profileImage;
    public String m_mobilestatus;
    /**
     * These start as empty strings rather than null, so they can be read before a caller assigns
     * them.
     */
    public String m_address = "";
    public String m_town = "";
    public String m_pincode = "";
    public String m_countrycode1 = "";
    public String m_statecode = "";
    public String m_citycode = "";
    public String m_gender = "";
    public String m_dob = "";
    public int profileStrength;

    public UserProfile(String uid, String name, String email, String token, String fullname,
            String uuid, String mobile, String countrycode, String createdtime, String profileImage,
            String mobilestatus) {
        this.m_uid = uid;
        this.m_name = name;
        this.m_email = email;
        this.m_token = token;
        this.m_fullname = fullname;
        this.m_uuid = uuid;
        this.m_mobile = mobile;
        this.m_countrycode = countrycode;
        this.m_createdtime = createdtime;
        this.profileImage = profileImage;
        this.m_mobilestatus = mobilestatus;
    }
}
