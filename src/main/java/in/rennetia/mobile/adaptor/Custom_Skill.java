/*
 * Binds a list of SkillList items to text_grid cells, showing each skill name as a chip whose fill
 * and text colour follow its m_selected flag. getView inflates a cell only when none is passed in
 * to reuse, keeps its TextView in a ViewHolder tag, and recolours the cell on every call.
 */
package in.rennetia.mobile.adaptor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.SkillList;

import java.util.List;

public class Custom_Skill extends ArrayAdapter<SkillList>{

	private final AppCompatActivity context;
	private final List<SkillList> list;
	

	static class ViewHolder {
		TextView listname;
	}

	public Custom_Skill(AppCompatActivity context, List<SkillList> list) {
		super(context, R.layout.text_grid, list);
		this.context = context;
		this.list = list;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.text_grid, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.listname = (TextView) rowView.findViewById(R.id.text1);


			rowView.setTag(viewHolder);

		}
		final ViewHolder holder = (ViewHolder) rowView.getTag();

		String s = list.get(position).m_skillname;

		holder.listname.setText(s);
		if (list.get(position).m_selected) {
			// mutate() gives this view its own drawable state, so recolouring one chip does not
			// change other chips that use the same background resource.
			GradientDrawable drawable = (GradientDrawable) holder.listname.getBackground().mutate();
			drawable.setColor(context.getResources().getColor(R.color.colorAccent));
			drawable.setStroke(1, context.getResources().getColor(R.color.colorAccent));
			holder.listname.setTextColor(Color.WHITE);
		}
		else {
			// An unselected chip uses textcolorw for both fill and stroke, so no separate border
			// colour shows, and its text gets a fixed hex colour.
			GradientDrawable drawable = (GradientDrawable) holder.listname.getBackground().mutate();
			drawable.setColor(context.getResources().getColor(R.color.textcolorw));
			drawable.setStroke(1, context.getResources().getColor(R.color.textcolorw));
			String colcode="#1d3a7c";
			holder.listname.setTextColor(Color.parseColor(colcode));
		}
		return rowView;
	}

}
