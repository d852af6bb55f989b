/*
 * Builds drawer menu rows for MainActivity from two parallel sources, a list of labels and an
 * array of image resources, and lets the user switch the app language. Each row's look depends on
 * substrings in its label: version rows get a grey background with the icon hidden, language rows
 * show a two-button radio group, and other rows show the icon only. Picking a language stores it
 * in the tdb store of the ApplicationCalss instance, then starts a new MainActivity and finishes
 * the current one.
 */
package in.rennetia.mobile.adaptor;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.MainActivity;
import in.rennetia.mobile.R;

import java.util.List;

public class Custom_Slider extends ArrayAdapter<String>{

	private final AppCompatActivity context;
	private final List<String> list;
	/**
	 * Icon resource ids indexed by the same position as the list, so this array needs at least as
	 * many entries as the list or getView throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] image;


	static class ViewHolder {
		private TextView listname;
		private RadioGroup radiolang;
		private RadioButton radioButton1,radioButton2;
		private ImageView image;
		private RelativeLayout rel11;
	}

	public Custom_Slider(AppCompatActivity context, List<String> counry,int[] image) {
		super(context, R.layout.custom_slider, counry);
		this.context = context;
		this.list = counry;
		this.image = image;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.custom_slider, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.rel11 = (RelativeLayout) rowView.findViewById(R.id.rel11);
			viewHolder.listname = (TextView) rowView.findViewById(R.id.listname);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.listimage);
			viewHolder.radiolang =(RadioGroup) rowView.findViewById(R.id.radiolang);
			viewHolder.radioButton1 =(RadioButton) rowView.findViewById(R.id.radioButton1);
			viewHolder.radioButton2 =(RadioButton) rowView.findViewById(R.id.radioButton2);
			rowView.setTag(viewHolder);
		}
		final ViewHolder holder = (ViewHolder) rowView.getTag();

		String s = list.get(position);
		int img = image[position];

		holder.listname.setText(s);
		holder.image.setImageResource(img);

		// Each row kind is matched by two markers. The version test runs first, so a label that
		// matches both kinds is styled as a version row.
		if(s.contains("Version") || s.contains("संस्करण")){
			holder.rel11.setBackgroundResource(R.color.textcolorgr);
			holder.image.setVisibility(View.INVISIBLE);
			holder.radiolang.setVisibility(View.GONE);
		}
		else if(s.contains("Language") || s.contains("भाषा")){
			holder.rel11.setBackgroundResource(R.color.backgroundcolor);
			holder.image.setVisibility(View.VISIBLE);
			holder.radiolang.setVisibility(View.VISIBLE);
			// Only the exact stored value en checks radioButton1; hi or any other stored value
			// checks radioButton2.
			if(ApplicationCalss.getInstance().tdb.getString("language").equals("en")){
				holder.radioButton1.setChecked(true);
				holder.radioButton2.setChecked(false);
			}
			else{
				holder.radioButton1.setChecked(false);
				holder.radioButton2.setChecked(true);
			}
		}
		else {
			holder.rel11.setBackgroundResource(R.color.backgroundcolor);
			holder.image.setVisibility(View.VISIBLE);
			holder.radiolang.setVisibility(View.GONE);
		}

		// New listeners replace the old ones on every getView call, so they use the current
		// holder. Picking radioButton1 stores en, starts a new MainActivity and finishes this one;
		// the context must be a MainActivity or the drawer cast throws ClassCastException.
		holder.radioButton1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if (holder.radioButton1.isChecked() == true){
					holder.radioButton1.setChecked(true);
					ApplicationCalss.getInstance().tdb.putString("language","en");
					Intent launchNextActivity = new Intent(context,MainActivity.class);
					context.startActivity(launchNextActivity);
					context.finish();
					((MainActivity)context).mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
			}
		});
		// The same flow as radioButton1, storing hi instead.
		holder.radioButton2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if (holder.radioButton2.isChecked() == true){
					holder.radioButton2.setChecked(true);
					ApplicationCalss.getInstance().tdb.putString("language","hi");
					Intent launchNextActivity = new Intent(context,MainActivity.class);
					context.startActivity(launchNextActivity);
					context.finish();
					((MainActivity)context).mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
			}
		});


		return rowView;
	}


}
