/*
 * Shows one page of a two-list view, choosing its list by the position argument. `newInstance`
 * stores that argument, and `onCreateView` reads it back to pick either the recent list or the
 * in-focus list from the shared application data. It then inflates the page, binds the adapter and
 * publishes the `ListView` in a static field for other code to reach.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.rennetia.mobile.adaptor.Custom_Infocus;
import in.rennetia.mobile.adaptor.Custom_Recent;


public class InfocusFragment extends Fragment {

    @SuppressLint("StaticFieldLeak")
    public static ListView recentupdatelist1,recentupdatelist2;
    private ListView recentupdatelist;
    private static final String ARG_POSITION = "position";
    private int position;
    /**
     * Storing the position in the arguments bundle lets it survive fragment recreation, and
     * `onCreateView` depends on it: a fragment built without this factory has no arguments, and
     * `getArguments()` would return null there.
     */
    public static InfocusFragment newInstance(int position) {
        InfocusFragment f = new InfocusFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt(ARG_POSITION);

        View view = inflater.inflate(R.layout.infocus, container, false);

        recentupdatelist=(ListView) view.findViewById(R.id.recentupdatelist11);


        // Only position 0 gets the recent list; every other position, not just 1, gets the
        // in-focus list and overwrites `recentupdatelist2`.
        if(position==0)
        {

            InfocusFragment.recentupdatelist1=recentupdatelist;
            // The adapter receives the hosting activity, the shared data list and the `ListView`
            // it is attached to.
            Custom_Recent adapter = new Custom_Recent((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_listactivity,recentupdatelist);
            recentupdatelist.setAdapter(adapter);
        }else{
            InfocusFragment.recentupdatelist2=recentupdatelist;
            Custom_Infocus adapter = new Custom_Infocus((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_listinfocus,recentupdatelist);
            recentupdatelist.setAdapter(adapter);
        }



        return view;
    }


}
