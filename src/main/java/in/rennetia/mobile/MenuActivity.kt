/*
 * Builds and shows a menu screen: a two-level list of MenuItem parents, some holding SubMenuItem
 * children, handed to a MenuAdapter in a RecyclerView, with a profile header above and a row of
 * external link buttons. The language read in attachBaseContext sets the base context and later
 * picks which icon set onCreate shows. onCreate must fill menuItems through addMenuItems before
 * the adapter is built, because the adapter is given that same list. The header and the
 * edit-profile click both branch on whether ApplicationCalss.getInstance().m.userprofile is null,
 * showing profile details or a login/register prompt.
 */
package `in`.rennetia.mobile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import `in`.rennetia.mobile.library.CircleImageView

import adapter.MenuAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import model.MenuItem
import model.SubMenuItem

import api.ApiUrls

/**
 * Screen that owns the menu list, the profile header and the link buttons; all wiring happens
 * once, in onCreate.
 */
class MenuActivity : AppCompatActivity() {
    /**
     * Set to this in onCreate before any listener is attached; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Filled only by addMenuItems, which appends, so a second call would list every entry twice.
     */
    private val menuItems: ArrayList<MenuItem> = ArrayList()
    /**
     * Starts as "en" but is overwritten in attachBaseContext, which runs before onCreate, so the
     * icon choice in onCreate sees the stored value.
     */
    private var language: String = "en"
    /**
     * Runs before onCreate, so the language and base context are settled before any string is
     * resolved.
     */
    override fun attachBaseContext(newBase: Context?) {

        // Read before the super call because the value is needed to build the context handed to
        // super.
        language = ApplicationCalss.getInstance().tdb.getString("language")
        // The context returned by CommonFunctions.changeLocale becomes the base, so every later
        // getString, including all titles in addMenuItems, resolves against it.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, language))
    }


    /**
     * Builds the whole tree in code: parents use ids 101 to 114 and children ids 202 to 230, with
     * 222 unused and no id repeated; list order comes from the order of the add calls, not from
     * the ids.
     */
    fun addMenuItems() {
        // First parent, with three children (202 to 204) added in the order contribution, badges,
        // favorites.
        val activities_parent = MenuItem(101, R.drawable.m_my_activities, getString(R.string.myactiviytile))

        val contribution = SubMenuItem(202, R.drawable.m_my_contribution,  getString(R.string.contribution))
        val badges = SubMenuItem(203, R.drawable.m_points_badges,  getString(R.string.badgesp))
        val favorites = SubMenuItem(204, R.drawable.m_favorites,  getString(R.string.myfavorite))
        activities_parent.subItems.add(contribution)
        activities_parent.subItems.add(badges)
        activities_parent.subItems.add(favorites)

        // Second parent, carrying the largest group: eleven children with ids 205 to 215.
        val rennetia_parent = MenuItem(102, R.drawable.m_rennetia_activities,  getString(R.string.mygovactivity))

        val groups = SubMenuItem(205, R.drawable.m_groups,  getString(R.string.group))
        val task1 = SubMenuItem(206, R.drawable.m_resource_do, getString(R.string.task1))
        val discuss = SubMenuItem(207, R.drawable.m_discuss,  getString(R.string.discuss1))
        val polls = SubMenuItem(208, R.drawable.m_poll__survey, getString(R.string.poll1))
        val blog = SubMenuItem(209, R.drawable.m_blog,  getString(R.string.blog1))
        val talk = SubMenuItem(210, R.drawable.m_talk,  getString(R.string.talk1))
        val pledge = SubMenuItem(211, R.drawable.m_pledge,  getString(R.string.pledgetitle0))
        val quiz = SubMenuItem(212, R.drawable.m_quiz,  getString(R.string.quiztitle0))
        val innovation = SubMenuItem(213, R.drawable.m_innovate,  getString(R.string.innovatet))
        val campaigns = SubMenuItem(214, R.drawable.m_campaigns,  getString(R.string.campaigntitle))
        val wall_of_fame = SubMenuItem(215, R.drawable.m_wall_of_fame,  getString(R.string.walloswishestitle))
        rennetia_parent.subItems.add(groups)
        rennetia_parent.subItems.add(task1)
        rennetia_parent.subItems.add(discuss)
        rennetia_parent.subItems.add(polls)
        rennetia_parent.subItems.add(blog)
        rennetia_parent.subItems.add(talk)
        rennetia_parent.subItems.add(pledge)
        rennetia_parent.subItems.add(quiz)
        rennetia_parent.subItems.add(innovation)
        rennetia_parent.subItems.add(campaigns)
        rennetia_parent.subItems.add(wall_of_fame)

        // Parents built without adding children keep an empty subItems list; podcast and
        // blog_rennetia are two of these.
        val podcast = MenuItem(103, R.drawable.m_podcast,  getString(R.string.Podcasttitle1))

        val blog_rennetia = MenuItem(104, R.drawable.m_blog_icon_rennetia,  getString(R.string.rennetia_blogt))

        // Holds two children whose ids, 229 and 230, sit after every other child id.
        val social_in_media = MenuItem(105, R.drawable.m_in_social_media,  getString(R.string.insocial))
        val timeline = SubMenuItem(229, R.drawable.s_timeline,  getString(R.string.timeline))
        val social_hub = SubMenuItem(230, R.drawable.s_social_hub,  getString(R.string.socialhub))
        social_in_media.subItems.add(timeline)
        social_in_media.subItems.add(social_hub)

        // transforming_parent, performance_dashboard and chatboat are also added without children.
        val transforming_parent = MenuItem(106, R.drawable.m_transforming_india,  getString(R.string.t_india))

        val performance_dashboard = MenuItem(107, R.drawable.m_performance_dashboard,  getString(R.string.perdashboard))

        val chatboat = MenuItem(108, R.drawable.m_rennetia_saathi,  getString(R.string.chatboat))


        // Seven children: 216 to 221 plus 228, which is added last, so it appears after faq even
        // though its id is not next in sequence.
        val get_to_know_us = MenuItem(109, R.drawable.m_get_to_know,  getString(R.string.gettknw))
        val about_us = SubMenuItem(216, R.drawable.m_about_rennetia,  getString(R.string.abouttitle))
        val associate = SubMenuItem(217, R.drawable.m_associate_with_rennetia,  getString(R.string.associate))
        val work_at_rennetia = SubMenuItem(218, R.drawable.m_work_at_rennetia,  getString(R.string.mygovwork))
        val rennetia_in_media = SubMenuItem(219, R.drawable.m_rennetia_in_media,  getString(R.string.mygovmedia))
        val polices = SubMenuItem(220, R.drawable.m_policies,  getString(R.string.policies))
        val faq = SubMenuItem(221, R.drawable.m_faq,  getString(R.string.faqtitle))

        val newsletter = SubMenuItem(228, R.drawable.m_newsletter,  getString(R.string.newsletter))
        get_to_know_us.subItems.add(about_us)
        get_to_know_us.subItems.add(associate)
        get_to_know_us.subItems.add(work_at_rennetia)
        get_to_know_us.subItems.add(rennetia_in_media)
        get_to_know_us.subItems.add(polices)
        get_to_know_us.subItems.add(faq)
        get_to_know_us.subItems.add(newsletter)

        // Five children, ids 223 to 227.
        val help_support = MenuItem(110, R.drawable.m_help_support,  getString(R.string.helpsupport))
        val help = SubMenuItem(223, R.drawable.m_help, getString(R.string.helpt))
        val feedback = SubMenuItem(224, R.drawable.m_feedback, getString(R.string.helptitle))
        val term = SubMenuItem(225, R.drawable.m_term_conditions, getString(R.string.termtitle))
        val public_gravience = SubMenuItem(226, R.drawable.m_public_grievance, getString(R.string.publicgravience))
        val contact_us = SubMenuItem(227, R.drawable.m_contact_us, getString(R.string.contacttitle))
        help_support.subItems.add(help)
        help_support.subItems.add(feedback)
        help_support.subItems.add(term)
        help_support.subItems.add(public_gravience)
        help_support.subItems.add(contact_us)

        // The last four parents (111 to 114) have no children.
        val settings = MenuItem(111, R.drawable.m_settings,  getString(R.string.settingtitle))

        val states = MenuItem(112, R.drawable.m_rennetia_states,  getString(R.string.statestitle))
        val rate_this_app = MenuItem(113, R.drawable.m_rate_this_app, getString(R.string.ratethistitle))


        val referal_code = MenuItem(114, R.drawable.m_referal_code, getString(R.string.refertitle))


        // Fourteen parents in all; this sequence fixes their order in the list given to
        // MenuAdapter.
        menuItems.add(activities_parent)
        menuItems.add(rennetia_parent)
        menuItems.add(podcast)
        menuItems.add(blog_rennetia)
        menuItems.add(social_in_media)
        menuItems.add(transforming_parent)
        menuItems.add(performance_dashboard)
        menuItems.add(chatboat)
        menuItems.add(get_to_know_us)
        menuItems.add(help_support)
        menuItems.add(settings)
        menuItems.add(states)
        menuItems.add(rate_this_app)
        menuItems.add(referal_code)

    }

    /**
     * Sets window colours and layout, fills and binds the menu, fills the header from the profile
     * state, then attaches every click listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // statusBarColor only takes effect while the window draws system bar backgrounds, so this
        // flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // getString on a colour resource gives its text form, for example "#FF336699", which
        // parseColor turns into an int; text it cannot parse throws IllegalArgumentException.
        window.statusBarColor= Color.parseColor(getString(R.color.menuicon3))
        setContentView(R.layout.activity_menu)
        // Assigned before the listeners below, which all read context.
        context = this
        // Must precede the adapter creation, since the adapter receives menuItems as filled here.
        addMenuItems()

        // Vertical and not reversed, so entries run top to bottom in menuItems order.
        val mLayoutManager = LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false)
        (findViewById<View>(R.id.menulist) as RecyclerView).setLayoutManager(mLayoutManager)
        // The adapter gets the list reference itself, not a copy made here.
        val menuadapter = MenuAdapter(this, menuItems)
        (findViewById<View>(R.id.menulist) as RecyclerView).setAdapter(menuadapter)

        // Only the exact value "en" selects the default icons; any other stored language selects
        // the _hi variants.
        if (language == "en") {
            (findViewById<View>(R.id.cowin_icon) as ImageView).setImageResource(R.drawable.m_cowin)
            (findViewById<View>(R.id.covid_icon) as ImageView).setImageResource(R.drawable.m_india_covid_19)
        } else {
            (findViewById<View>(R.id.cowin_icon) as ImageView).setImageResource(R.drawable.m_cowin_hi)
            (findViewById<View>(R.id.covid_icon) as ImageView).setImageResource(R.drawable.m_india_covid_19_hi)
        }
        // The check is made once, when the screen is built: with a profile, the strength block,
        // capitalised name, percentage and progress are filled; without one, the block is hidden,
        // progress is 0, the name is blank and the edit text becomes login/register.
        if (ApplicationCalss.getInstance().m.userprofile != null){
            (findViewById<View>(R.id.profilestrenthblock) as RelativeLayout).visibility = View.VISIBLE;
            // Capitalise the first letter of the user's full name
            (findViewById<View>(R.id.user_name) as TextView).text = ApplicationCalss.getInstance().m.userprofile.m_fullname.substring(0, 1).uppercase() +ApplicationCalss.getInstance().m.userprofile.m_fullname.substring(1)
            (findViewById<View>(R.id.editprofile) as TextView).text = getString(R.string.editprofile)
            (findViewById<View>(R.id.strenth_profile) as TextView).text = ApplicationCalss.getInstance().m.userprofile.profileStrength.toString() + "%"
            (findViewById<View>(R.id.progressBar) as ProgressBar).setProgress(ApplicationCalss.getInstance().m.userprofile.profileStrength)

            // Appended as a query value so the image URL differs on every build of the screen.
            val timestamp = System.currentTimeMillis().toString()
            // For example, profileImage "u1.jpg" gives the base URL followed by
            // "u1.jpg?timestamp=" and the current millisecond count.
            val profileImage: String = ApiUrls().profileImageBaseUrl + ApplicationCalss.getInstance().m.userprofile.profileImage + "?timestamp=" + timestamp

            // With no disk cache, skipMemoryCache(true) and a changing URL, Glide fetches the
            // image again each time; profiledefault shows while loading and on failure.
            try {
                Glide.with(findViewById<CircleImageView>(R.id.profileimage).context).load(profileImage).apply((RequestOptions.placeholderOf(R.drawable.profiledefault).error(R.drawable.profiledefault).diskCacheStrategy(DiskCacheStrategy.NONE) as RequestOptions).skipMemoryCache(true)).into(
                    findViewById<CircleImageView>(R.id.profileimage));
            }catch (ex:IllegalArgumentException){

            }
        }else{
            (findViewById<View>(R.id.profilestrenthblock) as RelativeLayout).visibility = View.INVISIBLE;
            (findViewById<View>(R.id.editprofile) as TextView).text = getString(R.string.login) + "/" + getString(R.string.registertitle);
            (findViewById<View>(R.id.progressBar) as ProgressBar).setProgress(0)
            (findViewById<View>(R.id.user_name) as TextView).text = ""
        }
        (findViewById<View>(R.id.versionname) as TextView).text = getString(R.string.version) + " 2.7.8";





        // Opens Covid19Activity without finishing, so back returns to this menu.
        findViewById<RelativeLayout>(R.id.covid19_button).setOnClickListener {
            startActivity(
                Intent(
                    context,
                    Covid19Activity::class.java
                )
            )
        }
        // context holds this activity, so the cast to MenuActivity succeeds.
        findViewById<RelativeLayout>(R.id.cowin_button).setOnClickListener {
            CommonFunctions.openUrl(
                context as MenuActivity,
                "https://selfregistration.cowin.gov.in",
                getString(R.string.cowint)
            )
        }
        // Each link button sends an ACTION_VIEW intent for a fixed URL; startActivity throws
        // ActivityNotFoundException when no installed app handles it, and that exception is
        // caught.
        findViewById<ImageView>(R.id.facebook_button).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://www.facebook.com/RenneTiaIndia/")
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {

            }
        }
        findViewById<ImageView>(R.id.tweeter_button).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://twitter.com/mygovindia")
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {

            }
        }
        findViewById<ImageView>(R.id.youtube_button).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://www.youtube.com/results?search_query=mygovindia")
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {

            }
        }
        // Unlike the previous three buttons, this one and the next call finish() after launching,
        // removing the menu from the back stack.
        findViewById<ImageView>(R.id.lingdin_button).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://www.linkedin.com/company/rennetia-india/mycompany/")
                startActivity(intent)
                // Skipped when startActivity throws, so the menu stays open on that path.
                finish()
            } catch (ex: ActivityNotFoundException) {

            }
        }
        findViewById<ImageView>(R.id.instagram_button).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://www.instagram.com/mygovindia/")
                startActivity(intent)
                finish()
            } catch (ex: ActivityNotFoundException) {

            }
        }

        // Re-checks the profile at tap time: with a profile it opens UserProfiledata and finishes
        // this screen; without one it opens LoginActivity and leaves this screen on the back
        // stack.
        findViewById<TextView>(R.id.editprofile).setOnClickListener {
            if (ApplicationCalss.getInstance().m.userprofile != null) {
                val intent = Intent(context, UserProfiledata::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
