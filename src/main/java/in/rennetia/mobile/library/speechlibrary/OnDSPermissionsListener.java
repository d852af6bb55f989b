package in.rennetia.mobile.library.speechlibrary;

/** Told whether {@link DroidSpeech} may record audio, after it has asked for the permission. */
public interface OnDSPermissionsListener {

    /** audioPermissionGiven is false when the user refused; errorMsgIfAny then says so. */
    void onDroidSpeechAudioPermissionStatus(boolean audioPermissionGiven, String errorMsgIfAny);
}
