/*
 * Lists Gain rows in the gains layout with a localized name, an "HK" code and the last price, and
 * puts turnover or volume in the percentage slot, scaled to hundreds of millions. The type string
 * given at construction chooses which value is shown. Views are recycled through a ViewHolder tag.
 */
package com.jalvirel.fintv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Gain;
import com.jalvirel.fintv.utils.DataTools;

import java.util.List;

public class MyTurnsAdapter extends BasicAdapter<Gain> {
	
	private boolean isNight;
	private String language;
	private String type;

	public MyTurnsAdapter(Context context, List<Gain> list,boolean isNight, String language, String type) {
		super(context, list);
		this.isNight = isNight;
		this.language = language;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			if(isNight){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gains_night, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gains, null);
			}
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_gains_name);
			holder.code = (TextView) convertView.findViewById(R.id.item_gains_code);
			holder.last = (TextView) convertView.findViewById(R.id.item_gains_last);
			// The turns field reuses the layout's item_gains_pchg view.
			holder.turns = (TextView) convertView.findViewById(R.id.item_gains_pchg);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Gain gain = list.get(position);
		List<String> names = gain.getNames();
		// "CN" selects names index 0 and any other language index 1.
		if(language.equals("CN")){
			holder.name.setText(names.get(0));
		}else{
			holder.name.setText(names.get(1));
		}
		holder.code.setText("HK"+DataTools.codeDeal(gain.getCODE())+"  "+context.getResources().getString(R.string.delay));
		
		holder.last.setText(String.format("%.2f", Double.valueOf(gain.getLAST())));
		if(type.equals("turns")){
			// "turns" divides TURNOVER by 100000000 and appends the a_hundred_million string; for
			// example "250000000" shows as "2.50" plus that suffix.
			holder.turns.setText(String.format("%.2f", Double.valueOf(gain.getTURNOVER())/100000000)+context.getResources().getString(R.string.a_hundred_million));
		}else if(type.equals("vols")){
			holder.turns.setText(String.format("%.2f", Double.valueOf(gain.getVOLUME())/100000000)+context.getResources().getString(R.string.a_hundred_million));
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView name;
		TextView code;
		TextView last;
		TextView turns;
	}
	

}
