/*
 * Runs the app's home screen. onCreate sets up the toolbar and view model, starts the in-app
 * update check, and then either loads the home data or, when offline, opens the no-internet screen
 * through activityLauncher. loadHomeData waits for home data, then for the section list, fills
 * homeData and items, builds the list adapter and reloads the profile icon. It then calls
 * checkStartupDialogs, which handles the notification permission, the profile or rate dialog,
 * notification routing and the lock check. The items list is shared by loadHomeData,
 * updateSectionCounts and onResume, which can add a recent-visit section. Update progress lives in
 * downloadplay's tag: "1" ready to download, "2" downloading, "3" downloaded, "0" done.
 */
package `in`.rennetia.mobile

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import `in`.rennetia.mobile.indicator.ResizableCustomView
import `in`.rennetia.mobile.library.RippleView

import jc.ActivityMenuAdapter
import jc.HomeListAdapter

import kotlinx.android.synthetic.main.activity_home_page_new.*

import nc.ActivityMenuGroup
import nc.ActivityMenuItem
import nc.HomeData
import nc.Response

import model.PledgeInfo

import pc.HomeViewModel

import api.ApiUrls

/**
 * Home screen activity. Its views are reached through synthetic imports from
 * activity_home_page_new, so each view reference works only after setContentView in onCreate.
 */
class HomePageNew : AppCompatActivity() {
    /**
     * Assigned in onCreate before loadHomeData runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: HomeViewModel
    /**
     * Null until the first section list arrives in loadHomeData, which replaces it on every load;
     * onResume calls it with ?. so a resume before loading changes nothing.
     */
    private var adapter: HomeListAdapter? = null
    /**
     * Created in checkForAppUpdate. The private setter lets outside code only read it, while the
     * install listener and the banner click handler use it to unregister and to complete the
     * update.
     */
    var appUpdateManager: AppUpdateManager? = null
        private set
    /**
     * Request code handed to startUpdateFlowForResult when the flexible download is started from
     * the banner.
     */
    private val updateRequestCode = 501
    /**
     * Kept between calls so showProfileDialog can reuse the instance; Update and close reset it to
     * null, while Cancel only dismisses it.
     */
    private var profileDialog: Dialog? = null
    /**
     * True for 2000 ms after a first back press; onBackPressed reads it to choose between the
     * toast and a real exit.
     */
    private var backPressedOnce = false
    /**
     * Home sections shown by the list. loadHomeData swaps in the view model's list, and onResume
     * may append a recent-visit entry and re-sort it by position.
     */
    private var items: MutableList<Response> = mutableListOf()
    /**
     * Starts as an empty HomeData so updateSectionCounts and the adapter never see null;
     * loadHomeData replaces it with each non-null result.
     */
    private var homeData: HomeData = HomeData()
    
    /**
     * Maps an update stage to the banner's look and to the tag that the click listener in
     * checkForAppUpdate reads. Stage 0 gives tag "1", so a tap starts the download. Stage 1 gives
     * tag "2" with the progress bar and hidden buttons, and a tap does nothing. Stage 2 gives tag
     * "3", so a tap installs. Any other value leaves the views as they are.
     */
    private fun setUpdateState(i: Int) {
        when (i) {
            0 -> {
                downloadplay.tag = "1"
                downloadplayimg.setImageResource(R.drawable.downloadedimg1)
                versionmess.text = getString(R.string.newversion)
                versionmess1.text = getString(R.string.versionmess1)
                versionmess3.text = getString(R.string.button1)
                versionmess3.visibility= View.VISIBLE
                versionmess2.text = getString(R.string.versionmess2)
                versionmess2.visibility= View.VISIBLE
                progressbar.visibility = View.INVISIBLE
                viewid.visibility = View.VISIBLE
            }
            1 -> {
                downloadplay.tag = "2"
                downloadplayimg.setImageResource(R.drawable.downloadingimg2)
                versionmess.text = getString(R.string.newversion1)
                versionmess1.text = getString(R.string.versionmess1)
                versionmess3.text = getString(R.string.button1)
                versionmess3.visibility= View.INVISIBLE
                versionmess2.text = getString(R.string.versionmess2)
                versionmess2.visibility= View.INVISIBLE
                progressbar.visibility = View.VISIBLE
                viewid.visibility = View.INVISIBLE
            }
            2 -> {
                downloadplay.tag = "3"
                downloadplayimg.setImageResource(R.drawable.downloadingimg3)
                versionmess.text = getString(R.string.newversion2)
                versionmess1.text = getString(R.string.versionmess1)
                versionmess3.text = getString(R.string.button3)
                versionmess3.visibility= View.VISIBLE
                versionmess2.text = getString(R.string.versionmess3)
                versionmess2.visibility= View.VISIBLE
                progressbar.visibility = View.INVISIBLE
                viewid.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Registered in checkForAppUpdate and called by the update manager as the flexible download
     * moves on; statuses other than these four, such as pending or failed, leave the banner
     * untouched.
     */
    private val installStateListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            when (state.installStatus()) {
                InstallStatus.DOWNLOADING -> {
                    downloadplay.visibility = View.VISIBLE
                    setUpdateState(1)
                }
                InstallStatus.DOWNLOADED -> {
                    downloadplay.visibility = View.VISIBLE
                    setUpdateState(2)
                }
                InstallStatus.INSTALLED -> {
                    downloadplay.visibility = View.GONE
                    downloadplay.tag = "0"
                    // Installed is the last stage handled here, so the listener removes itself
                    // from the manager and gets no further callbacks.
                    appUpdateManager?.unregisterListener(this)
                }
                // A cancelled download returns to stage 0, whose tag "1" lets the user start it
                // again.
                InstallStatus.CANCELED -> {
                    downloadplay.visibility = View.VISIBLE
                    setUpdateState(0)
                }
            }
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. On a denial on Android 13 or later, it shows the rationale when the
     * system says one should be shown; otherwise it offers the app settings page. A grant needs no
     * further step.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (!isGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                showNotificationRationale()
            } else {
                showNotificationSettingsDialog()
            }
        }
    }

    /**
     * Subclass that keeps the generic List<PledgeInfo> type at runtime, so Gson in
     * getRecentVisitCount can read the element type despite erasure.
     */
    class RecentVisitTypeToken : TypeToken<List<PledgeInfo>>()
    /**
     * Orders home sections by ascending getPosition; for example, positions 4, 1, 3 become 1, 3,
     * 4, and sortWith keeps equal positions in their current order. It accepts Any but casts, so
     * anything other than a Response throws ClassCastException.
     */
    class ItemPositionComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            val item1 = o1 as Response
            val item2 = o2 as Response
            return compareValues(item1.getPosition(), item2.getPosition())
        }
    }

    /**
     * Handles results from the screens launched through it (no-internet, login, profile). Only
     * RESULT_OK counts. The page comes from the result's extras, and getInt gives 0 when the key
     * is absent, so such a result matches no branch and changes nothing.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            var page : Int? = null
            if (data != null && data.extras != null) {
                page = data.extras!!.getInt("page")
            }
            when (page) {
                1 -> {
                    // A fresh millisecond timestamp in the query makes every URL distinct, so
                    // Glide, which caches by the loaded URL, fetches the picture again instead of
                    // reusing the old one.
                    val propie = System.currentTimeMillis().toString()
                    val imageUrl = ApiUrls().profileImageUrl + ApplicationCalss.getInstance().m.userprofile.m_uid + "?timestamp=" + propie
                    try {
                        // Glide.with rejects a context whose activity is already destroyed with
                        // IllegalArgumentException; the catch then skips the reload and leaves the
                        // old icon.
                        Glide.with(profileIcon.context)
                            .load(imageUrl)
                            .apply(
                                RequestOptions()
                                .placeholder(R.drawable.profiledefault)
                                .error(R.drawable.login))
                            .into(profileIcon)

                    } catch (ignored : IllegalArgumentException) {

                    }
                }
                2 -> {
                    // Pages 2 and 3 both rebuild the home list, which also reruns
                    // checkStartupDialogs once the sections arrive.
                    loadHomeData()
                }
                3 -> {
                    loadHomeData()
                }
            }
        }
    }

    /**
     * Routes a tapped notification using its launch extras. The target picks the family (group,
     * inapp, webview, browser), the type picks the screen inside it, and nid and url are passed
     * on. Target is compared case-sensitively, type ignoring case. The only caller is
     * checkStartupDialogs, whose catch swallows any exception raised here, including one from a
     * missing url where it is asserted non-null.
     */
    private fun handleNotificationTarget(extras: Bundle) {
        val notificationType = extras.getString("type")
        val notificationNid = extras.getString("nid")
        val notificationTarget = extras.getString("target")
        val notificationUrl = extras.getString("url")
        val appUtils = CommonFunctions()

        // The safe call plus == true sends a null target past every family branch to the final url
        // check.
        if (notificationTarget?.equals("group") == true) {
            // Each list screen gets the group id from nid and is started for request code 600; a
            // type not listed here opens nothing.
            when {
                notificationType.equals("task", true) -> {
                    val intent = Intent(this, TasksList::class.java)
                    intent.putExtra("group_id", notificationNid)
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                    startActivityForResult(intent, 600)
                }
                notificationType.equals("group_issue", true) -> {
                    val intent = Intent(this, DiscussList::class.java)
                    intent.putExtra("group_id", notificationNid)
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                    startActivityForResult(intent, 600)
                }
                notificationType.equals("advance_poll", true) -> {
                    val intent = Intent(this, PollSurveyList::class.java)
                    intent.putExtra("group_id", notificationNid)
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                    startActivityForResult(intent, 600)
                }
                notificationType.equals("rennetia_survey", true) -> {
                    val intent = Intent(this, PollSurveyList::class.java)
                    intent.putExtra("group_id", notificationNid)
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                    startActivityForResult(intent, 600)
                }
                notificationType.equals("blog", true) -> {
                    val intent = Intent(this, BlogList::class.java)
                    intent.putExtra("group_id", notificationNid)
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                    startActivityForResult(intent, 600)
                }
                notificationType.equals("talk", true) -> {
                    val intent = Intent(this, TalkList::class.java)
                    intent.putExtra("group_id", notificationNid)
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                    startActivityForResult(intent, 600)
                }
            }
        } else if (notificationTarget?.equals("inapp") == true) {
            // An empty type opens nothing. Otherwise handleInAppTarget handles the target, and its
            // return value decides whether the url is also opened outside the app.
            if (notificationType != "") {
                val checkapp = appUtils.handleInAppTarget(this@HomePageNew, notificationType, notificationNid, notificationUrl);
                if (checkapp) {
                    // The viewer is first pinned to the package set below. If that app is missing,
                    // ActivityNotFoundException clears the package and the retry lets any
                    // installed handler take the url; if none exists, the second call throws to
                    // the caller.
                    val i2 = Intent(Intent.ACTION_VIEW, Uri.parse(notificationUrl))
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i2.setPackage("com.android.chrome")
                    try {
                        startActivity(i2)
                    } catch (ex : ActivityNotFoundException) {
                        i2.setPackage(null)
                        startActivity(i2)
                    }
                }
            }
        } else if (notificationTarget?.equals("webview") == true) {
            when {
                notificationType.equals("pledge", true) -> {
                    // The result is the url without its first 24 characters and its last one. For
                    // example, a 30-character url keeps the characters at indices 24 to 28, five
                    // in all. With 24 characters or fewer the result is empty and, like a lone
                    // "/", opens nothing; otherwise the same text becomes title, titleh and
                    // description.
                    val result = if (24 < notificationUrl!!.length) {
                        notificationUrl.substring(24, notificationUrl.length-1)
                    } else {
                        ""
                    }
                    if (result != "" && result != "/") {
                        val intent = Intent(this, PromotedWebview::class.java)
                        intent.putExtra("url", notificationUrl)
                        intent.putExtra("hide_element", CommonFunctions.SITE_CHROME)
                        intent.putExtra("title", result)
                        intent.putExtra("titleh", result)
                        intent.putExtra("description", result)
                        // CLEAR_TOP with SINGLE_TOP brings forward an instance of the web screen
                        // already in this task with the new intent, closing screens above it,
                        // instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        startActivity(intent)
                    }
                }
                notificationType.equals("innovate", true) -> {
                    // Same trimming as the pledge branch but skipping 30 leading characters; a
                    // 32-character url gives the single character at index 30.
                    val result = if (30 < notificationUrl!!.length) {
                        notificationUrl.substring(30, notificationUrl.length-1)
                    } else {
                        ""
                    }
                    if (result != "" && result != "/") {
                        val intent = Intent(this, InnovateWebview::class.java)
                        intent.putExtra("innovate_url", notificationUrl)
                        intent.putExtra("title", result)
                        intent.putExtra("titleh", result)
                        intent.putExtra("description", result)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        startActivity(intent)
                    }
                }
                else -> {
                    // Any other type, including an empty one, opens the campaign details. An empty
                    // type becomes "campaign", while a null type is passed on as null.
                    val nType = if (notificationType == "") "campaign" else notificationType
                    val intent2 = Intent(this@HomePageNew, CampaignDetails::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    intent2.putExtra("camp_url", notificationUrl)
                    intent2.putExtra("camp_type", nType)
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                    startActivity(intent2)
                }
            }
        } else if (notificationTarget?.equals("browser") == true) {
            // Opens the url outside the app, with the same pinned-package-then-any-handler
            // fallback as the inapp branch.
            val i2 = Intent(Intent.ACTION_VIEW, Uri.parse(notificationUrl))
            i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i2.setPackage("com.android.chrome");
            try {
                startActivity(i2);
            } catch (ex : ActivityNotFoundException) {
                i2.setPackage(null);
                startActivity(i2);
            }
        } else if (notificationUrl != "") {
            val i2 = Intent(Intent.ACTION_VIEW, Uri.parse(notificationUrl))
            i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i2.setPackage("com.android.chrome")
            try {
                startActivity(i2)
            } catch (ex : ActivityNotFoundException) {
                i2.setPackage(null)
                startActivity(i2)
            }
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Runs after every successful section load, so a reload through activityLauncher repeats it.
     * It refreshes the profile when one exists and asks for notification permission on Android 13
     * or later; the system answers at once, without a prompt, when the permission is already
     * granted. It then shows either the profile-completion dialog or the rate dialog, never both.
     */
    private fun checkStartupDialogs() {
        if (ApplicationCalss.getInstance().m.userprofile != null) {
            CommonFunctions.refreshProfile(this@HomePageNew)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
        if (shouldShowProfileUpdate()) {
            try {
                showProfileDialog()
            } catch (e: Exception) {
            }
        } else {
            showRateDialog()
        }
        // The lockScreen value from the launch intent selects the extra work. "0" routes the
        // notification and then applies the lock check, "2" applies only the lock check, and any
        // other or missing value does neither. Exceptions are swallowed at both levels.
        val extras = intent.extras
        if (extras != null) {
            try {
                val lockScreen = extras.getString("lockScreen")
                if (lockScreen == "0") {
                    try {
                        handleNotificationTarget(extras)
                    } catch (ignored: Exception) {
                    }
                }
                if (lockScreen == "0" || lockScreen == "2") {
                    // With fingerprintlock on, the biometric check runs. Otherwise the lock-screen
                    // prompt is offered, and fingerprintlockpop is stored as true before showing
                    // it, so the prompt appears only while that flag is still false.
                    if (ApplicationCalss.getInstance().tdb.getBoolean("fingerprintlock")) {
                        checkBiometric()
                    } else {
                        if (!ApplicationCalss.getInstance().tdb.getBoolean("fingerprintlockpop")) {
                            ApplicationCalss.getInstance().tdb.putBoolean("fingerprintlockpop", true)
                            val ft = supportFragmentManager
                            val dialogFragment = LockScreenPromptFragment()
                            dialogFragment.show(ft, "")
                        }
                    }
                }
            } catch (ignored: Exception) {

            }
        }
    }

    /**
     * Builds and shows the rating prompt with threshold 5, delay value 4000 and no cancel option;
     * the callback object overrides nothing, so no extra handling happens here.
     */
    private fun showRateDialog() {
        RateDialogBuilder.with(this)
            .setThreshold(5)
            .setPositiveText(getString(R.string.ratenow))
            .setLaterText(getString(R.string.ratelater))
            .setColor(R.color.colorPrimary)
            .setTitle(getString(R.string.ratethis))
            .setCallback(object : RateDialogBuilder.Callback {})
            .setCancelable(false)
            .setDelay(4000.toLong())
            .show()
    }

    /**
     * OK asks for the permission again, and a further denial comes back to permissionLauncher,
     * which may show this dialog or the settings one.
     */
    private fun showNotificationRationale() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Alert")
            .setMessage("Notification permission is required, to show notification")
            .setPositiveButton("Ok") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * OK opens this app's details page in system settings, addressed by the package: URI, where
     * the permission can be granted; Cancel just closes.
     */
    private fun showNotificationSettingsDialog() {
        MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_MaterialComponents)
            .setTitle("Notification Permission")
            .setMessage("Notification permission is required, Please allow notification permission from setting")
            .setPositiveButton("Ok") { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { data = Uri.parse("package:$packageName") }
                startActivity(intent)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Hides the update banner, creates the manager and registers installStateListener before
     * querying, so download progress reaches the banner. The query result is kept in appUpdateInfo
     * for the click listener; until it arrives the info is null and a tap starts nothing. An
     * available update that allows the flexible flow shows stage 0; otherwise, an update already
     * downloaded shows stage 2 so it can be installed.
     */
    private fun checkForAppUpdate() {
        var appUpdateInfo: AppUpdateInfo? = null
        downloadplay.visibility = View.GONE
        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager!!.registerListener(installStateListener)
        appUpdateManager!!.appUpdateInfo.addOnSuccessListener { info ->
            appUpdateInfo = info
            if (info!!.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                downloadplay.visibility = View.VISIBLE
                setUpdateState(0)
            } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                downloadplay.visibility = View.VISIBLE
                setUpdateState(2)
            }
        }
        downloadplay.setOnClickListener {
            // tag.toString() on a null tag gives "null", which matches no branch, as does "2"
            // while a download runs.
            when (downloadplay.tag.toString()) {
                "1" -> {
                    try {
                        val info = appUpdateInfo
                        if (info != null) {
                            // Starts the flexible download flow. Progress then arrives through
                            // installStateListener, and a failure to send the flow's intent is
                            // only printed.
                            appUpdateManager?.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this@HomePageNew, updateRequestCode)
                        }
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
                "3" -> {
                    // Hides the banner and resets the tag before completeUpdate, which installs
                    // the downloaded update and restarts the app.
                    if (appUpdateManager != null) {
                        downloadplay.visibility = View.GONE
                        downloadplay.tag = "0"
                        appUpdateManager!!.completeUpdate()
                    }
                }
            }
        }
    }

    /**
     * Reuses profileDialog when one is kept, otherwise builds it. requestFeature has to come
     * before setContentView, which is why those two calls stay in this order. Update opens the
     * profile screen with request code 10 through the older result API, not through
     * activityLauncher.
     */
    private fun showProfileDialog() {
        if (profileDialog == null) {
            profileDialog = Dialog(this@HomePageNew)
        }
        profileDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        profileDialog!!.setContentView(layoutInflater.inflate(R.layout.profile_image, null))
        profileDialog!!.show()
        profileDialog!!.setCanceledOnTouchOutside(false)
        val Update: RippleView = profileDialog!!.findViewById<View>(R.id.update_button) as RippleView
        val Cancel: RippleView = profileDialog!!.findViewById<View>(R.id.cancel_button) as RippleView
        val close: ImageView = profileDialog!!.findViewById<View>(R.id.closepopup) as ImageView
        Update.setOnRippleCompleteListener {
            profileDialog!!.dismiss()
            profileDialog = null
            val intent1 = Intent(this, UserProfiledata::class.java)
            startActivityForResult(intent1, 10)
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
        }
        Cancel.setOnRippleCompleteListener { profileDialog!!.dismiss() }
        close.setOnClickListener {
            profileDialog!!.dismiss()
            profileDialog = null
        }
    }

    /**
     * Builds the grid shown by showActivitiesMenu. Each item id from 205 to 216 must match a
     * branch in that method's callback, so a new entry needs both an id here and a branch there.
     * The order of the add calls is the grid order, and twelve items in four columns give three
     * full rows.
     */
    private fun buildActivityMenuItems(): ActivityMenuGroup {
        val title = getString(R.string.mygovactivity)
        var activityMenuGroup = ActivityMenuGroup(102, R.drawable.m_rennetia_activities, title)

        val title1 = getString(R.string.group)
        val group = ActivityMenuItem(205, R.drawable.group01, title1)
        activityMenuGroup.getItems().add(group)

        val title2 = getString(R.string.task1)
        val group1 = ActivityMenuItem(206, R.drawable.do01, title2)
        activityMenuGroup.getItems().add(group1)

        val title3 = getString(R.string.discuss1)
        val group2 = ActivityMenuItem(207, R.drawable.discuss01, title3)
        activityMenuGroup.getItems().add(group2)

        val title4 = getString(R.string.poll1)
        val group3 = ActivityMenuItem(208, R.drawable.pollsurvey01, title4)
        activityMenuGroup.getItems().add(group3)

        val title5 = getString(R.string.blog1)
        val group4 = ActivityMenuItem(209, R.drawable.blog01, title5)
        activityMenuGroup.getItems().add(group4)

        val title6 = getString(R.string.talk1)
        val group5 = ActivityMenuItem(210, R.drawable.talk01, title6)
        activityMenuGroup.getItems().add(group5)

        val title7 = getString(R.string.pledgetitle01)
        val group6 = ActivityMenuItem(211, R.drawable.pledge_01, title7)

        val title8 = getString(R.string.quiztitle01)
        val group7 = ActivityMenuItem(212, R.drawable.quiz_01, title8)
        // Quiz is listed before pledge
        activityMenuGroup.getItems().add(group7)
        activityMenuGroup.getItems().add(group6)

        val title9 = getString(R.string.primet)
        val group8 = ActivityMenuItem(213, R.drawable.prime01, title9)
        activityMenuGroup.getItems().add(group8)

        val title10 = getString(R.string.campaigntitle0)
        val group9 = ActivityMenuItem(214, R.drawable.campaign01, title10)
        activityMenuGroup.getItems().add(group9)

        val title11 = getString(R.string.Podcasttitle1)
        val group10 = ActivityMenuItem(215, R.drawable.podcast01, title11)
        activityMenuGroup.getItems().add(group10)

        val title12 = getString(R.string.walloswishestitle)
        val group11 = ActivityMenuItem(216, R.drawable.ic_wallfame01, title12)
        activityMenuGroup.getItems().add(group11)

        return activityMenuGroup
    }

    /**
     * Runs before onCreate and wraps the base context in the stored language, so every getString
     * in this activity resolves in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")))
    }

    /**
     * Exit needs two presses within 2000 ms. A press at 0 ms shows the toast and one at 1500 ms
     * closes the activity, while one at 2500 ms finds the flag cleared and only shows the toast
     * again.
     */
    public override fun onBackPressed() {

        if (backPressedOnce) {
            super.onBackPressed()
            return
        }

        backPressedOnce = true
        Toast.makeText(this, getString(R.string.pressexit), Toast.LENGTH_SHORT).show()

        // Handler() binds to the current thread's looper, here the main thread, so the reset runs
        // there.
        Handler().postDelayed(Runnable { backPressedOnce = false }, 2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page_new)
        // Theme values other than 2 get dark status-bar icons over the status-bar colour set next.
        if (ApplicationCalss.getInstance().tdb.getInt("Theme") != 2) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.statusBarColor = ContextCompat.getColor(this@HomePageNew, R.color.textcolorw)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        val application = this.application
        val factory: ViewModelProvider.AndroidViewModelFactory = ViewModelProvider.AndroidViewModelFactory(application)
        // The factory lets the view model receive the Application, and the provider returns the
        // same instance to this activity across configuration changes.
        viewModel = ViewModelProvider(this, factory).get(HomeViewModel::class.java)
        val connection = CommonFunctions.isNetworkOnline(this)
        // When offline, the data load is skipped. Only a later OK result with page 2 or 3 from
        // the launched screen loads the data.
        checkForAppUpdate()
        // The view model judges the network state; a rejected state opens the no-internet screen
        // through activityLauncher with page 2.
        if (!viewModel.checkConnection(connection)) {
            val netInt = Intent(this, NoInternetFound::class.java)
            netInt.putExtra("page", 2)
            activityLauncher.launch(netInt)
        } else {
            loadHomeData()
        }
        // With no profile or no uid, the login screen opens with page 1; otherwise the profile
        // screen opens with page 0. Both go through activityLauncher, so an OK result can refresh
        // the icon or the list.
        profileIcon.setOnClickListener { v  ->
            if(ApplicationCalss.getInstance().m.userprofile == null || ApplicationCalss.getInstance().m.userprofile.m_uid == null) {
                val intent = Intent(this@HomePageNew, LoginActivity::class.java)
                intent.putExtra("page", 1)
                activityLauncher.launch(intent)
            } else {
                val profile = Intent(this@HomePageNew, UserProfiledata::class.java)
                profile.putExtra("page", 0)
                activityLauncher.launch(profile)
            }
        }

        // A null tint list keeps each icon's own colours instead of the menu tint.
        bottomNavigationView.itemIconTintList = null
        // The first item cannot be checked, so it never shows as the selected tab.
        bottomNavigationView.menu.getItem(0).isCheckable = false
        // Each known item returns true to mark the selection handled. Pages 1, 2 and 4 check the
        // network and fall back to the no-internet screen, page 3 opens the activities sheet, and
        // page 5 opens the menu screen without a check. Unknown ids go to onOptionsItemSelected,
        // which handles only the notification and search items.
        bottomNavigationView?.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.page_1 -> {
                    val connection = CommonFunctions.isNetworkOnline(this)
                    if (connection) {
                        val intent = Intent(this, QuizlistActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit)
                    } else {
                        val netInt = Intent(this, NoInternetFound::class.java)
                        netInt.putExtra("page", 2)
                        activityLauncher.launch(netInt)
                    }
                    true
                }
                R.id.page_2 -> {
                    val connection = CommonFunctions.isNetworkOnline(this)
                    if (connection) {
                        val intent = Intent(this, PledgelistActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit)
                    } else {
                        val netInt = Intent(this, NoInternetFound::class.java)
                        netInt.putExtra("page", 2)
                        activityLauncher.launch(netInt)
                    }
                    true
                }
                R.id.page_3 -> {
                    showActivitiesMenu()
                    true
                }
                R.id.page_4 -> {
                    val connection = CommonFunctions.isNetworkOnline(this)
                    if (connection) {
                        val intent = Intent(this, WinnerListActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit)
                    } else {
                        val netInt = Intent(this, NoInternetFound::class.java)
                        netInt.putExtra("page", 2)
                        activityLauncher.launch(netInt)
                    }
                    true
                }
                R.id.page_5 -> {
                    val intent = Intent(this, MenuActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit)
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Both items need the network; offline, a message is shown instead and the item still counts
     * as handled. The notification page is started with request code 101 through the older result
     * API.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_notification -> {
                val isConnected = CommonFunctions.isNetworkOnline(this)
                if (isConnected) {
                    startActivityForResult(Intent(this, NotificationPage::class.java), 101)
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                } else
                    CommonFunctions.ShowMessageToUser(this, getString(R.string.nointernet))
                return true
            }
            R.id.menu_search -> {
                val isConnected = CommonFunctions.isNetworkOnline(this)
                if (isConnected) {
                    startActivity (Intent(this, SearchActivity::class.java))
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                } else
                    CommonFunctions.ShowMessageToUser(this, getString(R.string.nointernet))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each resume fires the in-app messaging event and adds a new click listener. Once items is
     * loaded and stored recent visits exist, a type-17 recent-visit section is added at most once,
     * and the list is re-sorted by position before the adapter is refreshed.
     */
    override fun onResume() {
        super.onResume()
        CommonFunctions.triggerInAppEvent(this, false, "activity_new_homepage_inapp")
        val appInMessagingListener = HomeInAppListener(this)
        FirebaseInAppMessaging.getInstance().addClickListener(appInMessagingListener)
        if (getRecentVisitCount() > 0 && items.size > 0) {
            val isExist = items.any { it.getType() == 17 }
            if (!isExist) {
                val item = Response(17, "", 5, "recentvisit", 1)
                items.add(item)
                items.sortWith(ItemPositionComparator())
            }
            // onResume already runs on the main thread, where runOnUiThread executes the block at
            // once.
            runOnUiThread {
                adapter?.updateItems(items)
            }

        }
    }

    /**
     * Counts the recent visits stored as JSON under RecentvisitList; an empty string gives 0
     * without parsing. Any failure, including malformed JSON or a stored null that cannot be cast
     * to a list, also gives 0. For example, a stored array of three objects returns 3.
     */
    fun getRecentVisitCount(): Int {
        return try {
            val mPrefs = getSharedPreferences("MyPrefsFile1", MODE_PRIVATE)
            val gson = Gson()
            val json = mPrefs.getString("RecentvisitList", "")!!
            val recentvisitid: MutableList<PledgeInfo> =
                if (json.length == 0) {
                    mutableListOf()
                } else {
                    gson.fromJson<Any>(
                        json,
                        RecentVisitTypeToken().type
                    ) as MutableList<PledgeInfo>
                }
            recentvisitid.size
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Marks each home section whose data in homeData is empty with status 0; type 18 checks a
     * single item for null instead of a list. Sections with data, and types not listed such as 17,
     * keep their status, so this only ever sets 0. It must run after both items and homeData are
     * set, as loadHomeData does.
     */
    fun updateSectionCounts() {
        items.forEach { item ->
            when (item.getType()) {
                0 -> if (homeData.getSection0Items().isEmpty()) item.setStatus(0)
                1 -> if (homeData.getSection1Items().isEmpty()) item.setStatus(0)
                2 -> if (homeData.getSection2Items().isEmpty()) item.setStatus(0)
                3 -> if (homeData.getSection3Items().isEmpty()) item.setStatus(0)
                4 -> if (homeData.getSection4Items().isEmpty()) item.setStatus(0)
                5 -> if (homeData.getSection5Items().isEmpty()) item.setStatus(0)
                9 -> if (homeData.getSection9Items().isEmpty()) item.setStatus(0)
                10 -> if (homeData.getSection10Items().isEmpty()) item.setStatus(0)
                13 -> if (homeData.getSection13Items().isEmpty()) item.setStatus(0)
                15 -> if (homeData.getSection15Items().isEmpty()) item.setStatus(0)
                16 -> if (homeData.getSection16Items().isEmpty()) item.setStatus(0)
                18 -> if (homeData.getSection18Item() == null) item.setStatus(0)
            }
        }
    }

    /**
     * True only when the device is online, a profile exists with a non-null, non-empty token, and
     * at least one of six fields equals the empty string. A null field is not "", so it does not
     * trigger the dialog; for example, a profile with everything filled except citycode "" returns
     * true.
     */
    fun shouldShowProfileUpdate(): Boolean {
        val isConnected = CommonFunctions.isNetworkOnline(this)
        return isConnected && (ApplicationCalss.getInstance().m.userprofile != null) &&
            (ApplicationCalss.getInstance().m.userprofile.m_token != null) && (ApplicationCalss.getInstance().m.userprofile.m_token != "") &&
            (ApplicationCalss.getInstance().m.userprofile.m_fullname == "" || ApplicationCalss.getInstance().m.userprofile.m_gender == "" ||
                    ApplicationCalss.getInstance().m.userprofile.m_dob == "" || ApplicationCalss.getInstance().m.userprofile.m_countrycode1 == "" ||
                    ApplicationCalss.getInstance().m.userprofile.m_statecode == "" || ApplicationCalss.getInstance().m.userprofile.m_citycode == "")
    }

    /**
     * Shows a bottom sheet with a four-column grid built from buildActivityMenuItems. A tap closes
     * the sheet, then opens the screen chosen by the second callback argument when online, or the
     * no-internet screen when not. Any exception while building the sheet is swallowed, and no
     * sheet appears.
     */
    fun showActivitiesMenu() {
        try {
            val bottomSheet = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.custom_home_activities_menu, null)
            val rennetiaActivitiesMenu = buildActivityMenuItems()
            view.findViewById<TextView>(R.id.nameTitle).text = rennetiaActivitiesMenu.getTitle()
            val gridLayoutManager = GridLayoutManager(this, 4)
            view.findViewById<RecyclerView>(R.id.listActivities).layoutManager = gridLayoutManager
            val activityMenuAdapter = ActivityMenuAdapter(this,
                rennetiaActivitiesMenu.getItems()) { item_id: Int, actionItem_id : Int ->
                bottomSheet.dismiss()
                val connection = CommonFunctions.isNetworkOnline(this)
                if (connection) {
                    when (actionItem_id) {
                        205 -> {
                            startActivity(Intent(this, GroupList::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        206 -> {
                            startActivity(Intent(this, TasksList::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        207 -> {
                            startActivity(Intent(this, DiscussList::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        208 -> {
                            startActivity(Intent(this, PollSurveyList::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        209 -> {
                            startActivity(Intent(this, BlogList::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        210 -> {
                            startActivity(Intent(this, TalkList::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        211 -> {
                            startActivity(Intent(this, PledgelistActivity::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        212 -> {
                            startActivity(Intent(this, QuizlistActivity::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        213 -> {
                            startActivity(Intent(this, InnovatesActivity::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        214 -> {
                            startActivity(Intent(this, CampainActivity::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        215 -> {
                            startActivity(Intent(this, PodcastNew::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                        216 -> {
                            startActivity (Intent(this, WallOfFameNew::class.java))
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit)
                        }
                    }
                } else {
                    val netInt = Intent(this, NoInternetFound::class.java)
                    netInt.putExtra("page", 2)
                    activityLauncher.launch(netInt)
                }
            }
            view.findViewById<RecyclerView>(R.id.listActivities).adapter = activityMenuAdapter
            bottomSheet.setContentView(view)
            bottomSheet.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Shows a progress dialog and observes the home data; only after a non-null value does it
     * start observing the sections, so both must arrive before the list is built. A null value
     * leaves the dialog showing. Each call adds observers tied to this activity's lifecycle and
     * builds a new adapter.
     */
    fun loadHomeData() {
        val pDialog = CommonFunctions.showDialog(this)
        pDialog.show()
        viewModel.getHomeData().observe(this) { responseItems ->
            if (responseItems != null) {
                homeData = responseItems
                viewModel.getHomeSections().observe(this) { response ->
                    if (response != null) {
                        // The cast keeps the view model's own list rather than a copy, so later
                        // additions in onResume change that list too.
                        items = response as MutableList<Response>
                        updateSectionCounts()
                        // A failed response still builds the list, after updateSectionCounts has
                        // set empty sections to status 0; the server-error message is shown on
                        // top.
                        if (!homeData.isSuccess())
                            CommonFunctions.ShowMessageToUser(this@HomePageNew, getString(R.string.servererror))
                        adapter = HomeListAdapter(this@HomePageNew, items, homeData)
                        homepageList.adapter = adapter
                        pDialog.dismiss()
                        // The login drawable is the default and is replaced by the server picture
                        // only when a uid exists.
                        profileIcon.setImageResource(R.drawable.login)
                        if ((ApplicationCalss.getInstance().m.userprofile != null) && (ApplicationCalss.getInstance().m.userprofile.m_uid != null)) {
                            val propie = System.currentTimeMillis().toString()
                            val imageUrl = ApiUrls().profileImageUrl + ApplicationCalss.getInstance().m.userprofile.m_uid + "?timestamp=" + propie
                            try {
                                Glide.with(profileIcon.context)
                                    .load(imageUrl)
                                    .apply(
                                        RequestOptions()
                                            .placeholder(R.drawable.profiledefault)
                                            .error(R.drawable.login)
                                    )
                                    .into(profileIcon)
                            } catch (e: IllegalArgumentException) {

                            }
                        }
                        // The startup dialogs wait until the list is on screen, so they follow
                        // each successful load.
                        checkStartupDialogs()
                    }
                }
            }
        }
    }

    /**
     * Checks for strong or weak biometrics. If they are usable, it opens Biometric_Check with
     * shield 0; missing or busy hardware gets a toast; no enrolment opens security settings, or
     * general settings when nothing handles that screen. Other results do nothing.
     */
    private fun checkBiometric() {
        val biometricManager = BiometricManager.from(this)
        when (biometricManager.canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                // Biometric authentication is available
                val intent = Intent(this, Biometric_Check::class.java)
                intent.putExtra("shield", 0)
                // NEW_TASK with SINGLE_TOP avoids stacking a second Biometric_Check when one is
                // already on top.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)

            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                // Biometric authentication is not available at the moment
                showToast("Biometric features are currently unavailable.")
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                // Device does not support biometric authentication
                showToast("No biometric features available on this device.")
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                // User has not yet enrolled any fingerprint, face, or iris
                try {
                    val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                    val packageManager: PackageManager = ResizableCustomView.appContext!!.packageManager
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        startActivity(Intent(Settings.ACTION_SETTINGS))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
