/*
 * Binds each Asset row to the gains layout, showing a localized name, an exchange-prefixed code,
 * the last price and the percentage change. Rows are recycled through a ViewHolder tag.
 * Placeholder values of "-" or empty are shown unchanged, and only numeric changes are formatted,
 * signed and coloured by the fixed colour setting and night mode.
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
import com.jalvirel.fintv.bean.Asset;
import com.jalvirel.fintv.utils.DataTools;

import java.util.List;

/**
 * 北向资产列表适配器
 */
public class MyNorthAdapter extends BasicAdapter<Asset> {
	
	private String language;
	private String codeSetting;
	private boolean isNight;
	
	public MyNorthAdapter(Context context, List<Asset> list,boolean isNight, String language, String codeSetting) {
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
		Asset item = list.get(position);
		List<String> names = item.getNames();
		// Index 0 of names is used for "CN" and index 1 otherwise, so each Asset needs two names.
		if(language.equals("CN")){
			holder.name.setText(names.get(0));
		}else{
			holder.name.setText(names.get(1));
		}
		String exchange = item.getExchange();
		// "SSE" gives an "SH" prefix with no delay label; any other exchange, null included, gives
		// "HK", two spaces and the delay string.
		if("SSE".equals(exchange)){
			holder.code.setText("SH"+DataTools.codeDeal(item.getCode()));
		}else{
			holder.code.setText("HK"+DataTools.codeDeal(item.getCode())+"  "+context.getResources().getString(R.string.delay));
		}
		
		// Empty or "-" LAST values skip Double.valueOf, which would throw on them; "-" is shown as
		// "-" while "8.1" shows as "8.10".
		if(TextUtils.isEmpty(item.getLAST())||item.getLAST().equals("-")){
			holder.last.setText(item.getLAST());
		}else{
			holder.last.setText(String.format("%.2f", Double.valueOf(item.getLAST())));
		}
		String pchg = item.getPCHG();
		// PCHG must be non-null here; "-" or "" is written unchanged and this branch sets no text
		// colour.
		if(pchg.equals("-")||pchg.equals("")){
			holder.pchg.setText(item.getPCHG());
		}else{
			// Numeric changes follow the gains list rules: "2.5" ends as "+2.50%" and "-2.5" as
			// "-2.50%".
			holder.pchg.setText(String.format("%.2f", Double.valueOf(item.getPCHG()))+"%");
			//涨跌幅颜色判断
			if(codeSetting.equals("green-red")){//绿涨红跌
				if(item.getPCHG().startsWith("-")){
					if(isNight){
						holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow1_night));
					}else{
						holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow1));
					}
				}else{
					holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow2));
					holder.pchg.setText("+"+String.format("%.2f", Double.valueOf(item.getPCHG()))+"%");
				}
			}else{//红涨绿跌
				if(item.getPCHG().startsWith("-")){
					holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow2));
				}else{
					if(isNight){
						holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow1_night));
					}else{
						holder.pchg.setTextColor(context.getResources().getColor(R.color.codeshow1));
					}
					holder.pchg.setText("+"+String.format("%.2f", Double.valueOf(item.getPCHG()))+"%");
				}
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
