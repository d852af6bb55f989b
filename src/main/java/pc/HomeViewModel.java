package pc;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;
import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.StateParser;
import nc.HomeData;
import nc.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * The home screen's data: the sections (ApiUrls.homeSectionsUrl) and their cards
 * (ApiUrls.homeDataUrl), each fetched when asked for and handed out as LiveData. A failed call
 * gives an empty HomeData (isSuccess false) or an empty list of sections. With the cards come the
 * campaigns (ApiUrls.campaignsUrl) into m.campaignlist, where CampainActivity finds them.
 */
public class HomeViewModel extends AndroidViewModel {

    private final MutableLiveData<HomeData> homeData = new MutableLiveData<>();
    private final MutableLiveData<List<Response>> homeSections = new MutableLiveData<>();
    private final ApiUrls urls = new ApiUrls();

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    /** Whether the home can load: the connection state the screen found. */
    public boolean checkConnection(boolean connected) {
        return connected;
    }

    public LiveData<HomeData> getHomeData() {
        // parsed on the main thread, which lists and reorders m.campaignlist
        fetch(urls.campaignsUrl, body -> new Handler(Looper.getMainLooper()).post(() -> StateParser.parseCampaigns(body)), () -> { });
        fetch(urls.homeDataUrl, body -> homeData.postValue(StateParser.parseHomeData(body)), () -> homeData.postValue(new HomeData()));
        return homeData;
    }

    public LiveData<List<Response>> getHomeSections() {
        String lang = ApplicationCalss.getInstance().tdb.getString("language");
        fetch(urls.homeSectionsUrl, body -> homeSections.postValue(StateParser.parseHomeSections(body, lang)),
                () -> homeSections.postValue(new ArrayList<>()));
        return homeSections;
    }

    private interface Reader {
        void read(String body) throws Exception;
    }

    private static void fetch(String url, Reader reader, Runnable failed) {
        Request request = new Request.Builder().url(url).build();
        CommonFunctions.HtppcallforGet().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                failed.run();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        failed.run();
                        return;
                    }
                    reader.read(r.body().string());
                } catch (Exception e) {
                    failed.run();
                }
            }
        });
    }
}
