/*
 * Binds each AHData row to a list item with a localized name, the two last prices to two decimals
 * and three signed percentage fields. getView inflates the day or night row once per recycled view
 * and caches its TextViews in a ViewHolder tag. showPCHG then formats and colours each percentage
 * with the codeSetting given at construction.
 */
package com.jalvirel.fintv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.AHData;
import com.jalvirel.fintv.utils.LogUtils;

import java.util.List;

/**
 * 自定义AH数据适配器
 */
public class MyAHAdapter extends BasicAdapter<AHData> {
	
	private boolean isNight;
	private String language;
	private String codeSetting;

	/**
	 * isNight, language and codeSetting stay fixed for the adapter's life, so changing any of them
	 * needs a new adapter.
	 */
	public MyAHAdapter(Context context, List<AHData> list,boolean isNight,String language, String codeSetting) {
		super(context, list);
		this.isNight = isNight;
		this.codeSetting = codeSetting;
		this.language = language;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			if(isNight){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ah_night, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ah, null);
			}
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ah_name);
			holder.alast = (TextView) convertView.findViewById(R.id.ah_alast);
			holder.apchg = (TextView) convertView.findViewById(R.id.ah_apchg);
			holder.hlast = (TextView) convertView.findViewById(R.id.ah_hlast);
			holder.hpchg = (TextView) convertView.findViewById(R.id.ah_hpchg);
			holder.rate = (TextView) convertView.findViewById(R.id.ah_rate);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AHData ah = list.get(position);
		List<String> hnames = ah.getHnames();
		// Index 0 of hnames is shown for "CN" and index 1 for any other language, so each AHData
		// needs at least two names.
		if(language.equals("CN")){
			holder.name.setText(hnames.get(0));
		}else{
			holder.name.setText(hnames.get(1));
		}
		// ALAST and HLAST must parse as doubles; for example "12.345" shows as "12.35".
		holder.alast.setText(String.format("%.2f", Double.valueOf(ah.getALAST())));
		holder.hlast.setText(String.format("%.2f", Double.valueOf(ah.getHLAST())));
		
		showPCHG(holder.apchg, ah.getAPCHG());
		showPCHG(holder.hpchg, ah.getHPCHG());
		showPCHG(holder.rate, ah.getRATE());
		
		
		return convertView;
	}
	
	/**
	 * Writes pchg to tv as a two-decimal percentage, then sets its colour and rewrites any value
	 * not starting with "-" with a leading "+". For example "1.234" becomes "1.23%" and then
	 * "+1.23%", "-0.5" stays "-0.50%", and empty input shows "+0.00%".
	 */
	private void showPCHG(TextView tv,String pchg){
		
		if(TextUtils.isEmpty(pchg)){
			tv.setText("+0.00%");
		}else{
			tv.setText(String.format("%.2f", Double.valueOf(pchg))+"%");
		}
		LogUtils.i("info", tv.getText().toString());
		// A null pchg, like an empty one, counts as not negative.
		if(codeSetting.equals("green-red")){
			if(pchg != null && pchg.startsWith("-")){
				tv.setTextColor(context.getResources().getColor(R.color.codeshow1));
			}else{
				tv.setTextColor(context.getResources().getColor(R.color.codeshow2));
				if(TextUtils.isEmpty(pchg)){
					tv.setText("+0.00%");
				}else{
					tv.setText("+"+String.format("%.2f", Double.valueOf(pchg))+"%");
				}
			}
		}else{
			if(pchg != null && pchg.startsWith("-")){
				tv.setTextColor(context.getResources().getColor(R.color.codeshow2));
			}else{
				tv.setTextColor(context.getResources().getColor(R.color.codeshow1));
				if(TextUtils.isEmpty(pchg)){
					tv.setText("+0.00%");
				}else{
					tv.setText("+"+String.format("%.2f", Double.valueOf(pchg))+"%");
				}
			}
		}
		
	}
	
	/**
	 * Stored as the row view's tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		TextView name;
		TextView alast;
		TextView apchg;
		TextView hlast;
		TextView hpchg;
		TextView rate;
	}
	

}
