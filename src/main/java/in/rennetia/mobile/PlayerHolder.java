package in.rennetia.mobile;

/**
 * State shared by the screens of one playing session: the content language and the podcast player.
 */
public class PlayerHolder {

    public static String lang_code = "en";

    public static String getLangCode() {
        return lang_code;
    }

    public static void setLangCode(String langCode) {
        lang_code = langCode;
    }

    // media-web
}
