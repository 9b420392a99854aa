/*
 * Binds each Gain row to the gains layout: a localized name, an "HK" code with a delay label, the
 * last price and a coloured, signed percentage change. Rows are inflated once per recycled view in
 * the day or night layout and cached in a ViewHolder tag. Language, night mode and colour scheme
 * stay fixed from construction.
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

/**
 * 自定义持股适配器
 */
public class MyGainsAdapter extends BasicAdapter<Gain> {
	
	private String language;
	private String codeSetting;
	private boolean isNight;
	
	public MyGainsAdapter(Context context, List<Gain> list,boolean isNight, String language, String codeSetting) {
		super(context, list);
		this.language = language;
		this.codeSetting = codeSetting;
		this.isNight = isNight;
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
			holder.pchg = (TextView) convertView.findViewById(R.id.item_gains_pchg);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Gain gain = list.get(position);
		List<String> names = gain.getNames();
		// "CN" shows names index 0 and any other language index 1, so each Gain needs two names.
		if(language.equals("CN")){
			holder.name.setText(names.get(0));
		}else{
			holder.name.setText(names.get(1));
		}
		// The code text is "HK", the result of DataTools.codeDeal, two spaces, then the delay
		// string resource.
		holder.code.setText("HK"+DataTools.codeDeal(gain.getCODE())+"  "+context.getResources().getString(R.string.delay));
		
		holder.last.setText(String.format("%.2f", Double.valueOf(gain.getLAST())));
		// LAST and PCHG must be non-null numeric strings; for example a PCHG of "3.456" first
		// shows as "3.46%".
		holder.pchg.setText(String.format("%.2f", Double.valueOf(gain.getPCHG()))+"%");
		//涨跌幅颜色判断
		if(codeSetting.equals("green-red")){//绿涨红跌
			// A PCHG starting with "-" keeps the unsigned text and takes codeshow1, or its night
			// variant in night mode; any other value takes codeshow2 and is rewritten with a "+",
			// giving "+3.46%".
			if(gain.getPCHG().startsWith("-")){
				if(isNight){
					holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow1_night));
				}else{
					holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow1));
				}
			}else{
				holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow2));
				holder.pchg.setText("+"+String.format("%.2f", Double.valueOf(gain.getPCHG()))+"%");
			}
		}else{//红涨绿跌
			// The colours are swapped here: negatives take codeshow2, and other values take
			// codeshow1 or its night variant plus the "+" prefix.
			if(gain.getPCHG().startsWith("-")){
				holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow2));
			}else{
				if(isNight){
					holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow1_night));
				}else{
					holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow1));
				}
				holder.pchg.setText("+"+String.format("%.2f", Double.valueOf(gain.getPCHG()))+"%");
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView name;
		TextView code;
		TextView last;
		TextView pchg;
	}
	

}
