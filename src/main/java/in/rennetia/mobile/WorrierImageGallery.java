/*
 * Shows one Warrior's story: onCreate reads a serialized Warrior from the launching Intent, fills
 * the author, date, story and place texts, and shows the first of its media URLs in the large
 * image view. Every media URL, whether the first or one picked from the thumbnail list, goes
 * through showMedia, which uses extractVideoId to decide between a plain image and a YouTube
 * video. A video first appears as its YouTube thumbnail with a play button, and tapping the image
 * swaps in the embedded player for the current videoId. The videoId and youTubePlayer fields are
 * shared by showMedia, the tap listener and the player callback.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.squareup.picasso.Picasso;

import in.rennetia.mobile.library.RippleView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapter.GalleryAdapter;

import nc.Warrior;

public class WorrierImageGallery extends AppCompatActivity {
    Warrior warrior;
    TextView authorText, dateText, addressText, storyText;
    ImageView mainImage;
    ArrayList<String> imageUrls;
    RecyclerView thumbnailList;
    RippleView shareButton;
    ImageView playButton;
    YouTubePlayerView youtubePlayerView;
    /**
     * Null until the player view's onReady callback runs after the first video tap; from then on
     * the same player is reused for every video.
     */
    YouTubePlayer youTubePlayer;
    /**
     * Set by each showMedia call and read later by the tap listener and onReady; after an image
     * URL it holds "error", but the play button is hidden then, so the tap listener doesn't use
     * it.
     */
    String videoId;

    /**
     * Shares whatever bitmap the large image view holds right now, which may be a video thumbnail,
     * together with a text line naming the warrior.
     */
    private void shareImage() {
        try {
            mainImage.invalidate();
            Drawable image = mainImage.getDrawable();
            // A null drawable or one that isn't a BitmapDrawable makes this line throw, and the
            // outer catch ends the method without sharing.
            Bitmap bm = ((BitmapDrawable) image).getBitmap();
            try {
                // The title is URL-decoded before use, so for example "Dr%20A" becomes "Dr A" and
                // a '+' also becomes a space.
                String rtitle = URLDecoder.decode(warrior.title, "UTF-8");
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/*");
                String irsharing = getString(R.string.sharewarrior) + " " + rtitle + " #CoronaWarriors";
                share.putExtra(Intent.EXTRA_TEXT, irsharing);
                // CommonFunctions.getImageUri turns the bitmap into a Uri, which goes in
                // EXTRA_STREAM so the receiving app gets the image along with the EXTRA_TEXT line.
                Uri bmpUri = CommonFunctions.getImageUri(WorrierImageGallery.this, bm);
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(share, "Share via"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

        }
    }

    public void showMedia(String url) {
        videoId = extractVideoId(url);
        if (videoId.equals("error")) {
            playButton.setVisibility(View.GONE);
            youtubePlayerView.setVisibility(View.GONE);
            mainImage.setVisibility(View.VISIBLE);
            try {
                Picasso.get().load(url).placeholder(R.drawable.defaultimg).into(mainImage);
                // Pausing here stops a video that is still playing when the user picks an image
                // thumbnail.
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                }

            } catch (Exception e) {
            }
        } else {
            // The player is hidden again and the thumbnail shown, so each newly picked video needs
            // a fresh tap on the image to play.
            mainImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            youtubePlayerView.setVisibility(View.GONE);
            if (youTubePlayer != null) {
                youTubePlayer.pause();
            }
            String imageUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
            try {
                Picasso.get().load(imageUrl).placeholder(R.drawable.defaultimg).into(mainImage);
            } catch (Exception e) {
            }
        }
    }

    // Returns the YouTube video id contained in the URL, or "error" if it has none.
    public String extractVideoId(String url) {
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return "error";
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate and passes on the context returned by CommonFunctions.changeLocale
        // for the stored "language" value, so later resource lookups go through that context.
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worrier_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.covidwarriortitle));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The activity needs a Warrior under "worrier". Without one, warrior stays null
            // and the next line throws.
            warrior = (Warrior) extras.getSerializable("worrier");
        }
        imageUrls = warrior.mediaUrls;
        playButton = findViewById(R.id.playbutton);
        authorText = findViewById(R.id.authoename);
        dateText = findViewById(R.id.date);
        storyText = findViewById(R.id.story);
        addressText = findViewById(R.id.address);
        mainImage = findViewById(R.id.imgDisplay0);
        thumbnailList = findViewById(R.id.smallimage);
        shareButton = findViewById(R.id.outsidebutton);
        youtubePlayerView = findViewById(R.id.youtube_player_view);
        // Registers the player view as a lifecycle observer so the player library follows this
        // activity's lifecycle events.
        getLifecycle().addObserver(youtubePlayerView);
        authorText.setText(warrior.authorName);
        dateText.setText(CommonFunctions.Datecheck2(warrior.date));
        storyText.setText(warrior.story);
        addressText.setText(warrior.location + " " + warrior.region);
        // mediaUrls must hold at least one entry; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        showMedia(warrior.mediaUrls.get(0));
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only does something while the play button is visible, which is only
                // after showMedia has taken the video branch.
                if (playButton.getVisibility() == View.VISIBLE) {
                    youtubePlayerView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    mainImage.setVisibility(View.GONE);
                    // The first tap registers a listener that keeps the player it is handed. Later
                    // taps find youTubePlayer set and load videoId in it. videoId is read when the callback
                    // runs, so it is the most recently selected video.
                    if (youTubePlayer == null) {
                        youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                            @Override
                            public void onReady(YouTubePlayer player) {
                                super.onReady(player);
                                youTubePlayer = player;
                                youTubePlayer.loadVideo(videoId, 0.0f);
                            }
                        });
                    } else {
                        youTubePlayer.loadVideo(videoId, 0.0f);
                    }
                }
            }
        });
        shareButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // This button opens a fixed stories page with the R.string.carrior text; sharing
                // the image goes through the menu item instead.
                CommonFunctions.openExternalLink(WorrierImageGallery.this, "https://portal.example/stories/", getString(R.string.carrior));
            }
        });
        // The adapter gets the same mediaUrls list, and each thumbnail click goes back through
        // showMedia, which pauses any playing video and updates videoId.
        GalleryAdapter adapter = new GalleryAdapter(this, warrior.mediaUrls, new GalleryAdapter.ThumbnailClickListener() {
            @Override
            public void onThumbnailClick(String imageUrl) {
                showMedia(imageUrl);
            }
        });

        thumbnailList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // menu_share is inflated from R.menu.menu_image in onCreateOptionsMenu.
        if (id == R.id.menu_share) {
            shareImage();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }
}
