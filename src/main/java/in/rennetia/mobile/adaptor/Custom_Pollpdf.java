package in.rennetia.mobile.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.PollPdf;

import java.util.List;

/** 
 * 
 * Custom_Pollpdf Adapter
 * 
 */
public class Custom_Pollpdf extends ArrayAdapter<PollPdf> {
	private final AppCompatActivity context;
	private final List<PollPdf> list;

	public Custom_Pollpdf(AppCompatActivity context,List<PollPdf> list) {
		super(context, R.layout.custom_pollpdf, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;


		// A recycled row already carries its holder in the tag, so inflation happens only when
		// there is nothing to reuse.
		if (rowView == null) {
			/*Inflate a new view and setup the view holder for future use*/
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.custom_pollpdf,
					parent, false);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) view.findViewById(R.id.listimage);
			
			view.setTag(viewHolder);
		}

		/*
		 * Every row shows the PDF icon.
		 */

		ViewHolder holder = (ViewHolder) view.getTag();
		// The icon does not depend on position, so every row looks the same.
		holder.image.setImageResource(R.drawable.pdf);


		/*Finally return the completed view so it can be displayed*/
		return view;
	}

	static class ViewHolder {
		private ImageView image;
	}



}
