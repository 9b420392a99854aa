/*
 * Shows one security's price charts in five tabs (intraday, hourly, daily, weekly and monthly)
 * inside a single frame. The code and exchange type come from the launching intent and are joined
 * as code.type to build each chart's request URL, and the "pos" extra picks the first tab. Each
 * tab's fragment is created only on its first selection and added to the frame. Later selections
 * hide every existing chart fragment and show the chosen one in the same transaction, so loaded
 * charts are kept rather than rebuilt. The selected index is also published through the static
 * TYPE and ChartTabView.isMinute.
 */
package com.jalvirel.fintv.fragment4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseFragmentActivity;
import com.jalvirel.fintv.kline.KChartsFragment;
import com.jalvirel.fintv.kline.MinuteChartsFragment;
import com.jalvirel.fintv.kline.view.ChartTabView;
import com.jalvirel.fintv.kline.view.KChartView;
import com.jalvirel.fintv.kline.view.MyFrameLayout;
import com.jalvirel.fintv.kline.view.NewMinuteChartView;
import com.jalvirel.fintv.utils.DateTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

public class KLineActivity extends BaseFragmentActivity implements ChartTabView.OnTabClickListener, KChartView.KLineListener {

	/**
	 * Static, so every instance shares it and other classes can read it; setTabSecletion
	 * overwrites it with each selected tab index.
	 */
	public static int TYPE = 1; // 当前k线的type
	@ViewInject(R.id.frame_layout)
	private MyFrameLayout frame_layout;
	@ViewInject(R.id.chart_tabview)
	private ChartTabView chart_tabview;
	@ViewInject(R.id.kline_back)
	private TextView kline_back;

	@ViewInject(R.id.rl_go_full)
	private RelativeLayout rlFullLayout;

	private String code;
	private String type;
	private FragmentManager fm;

	private MinuteChartsFragment minuteFragment; // 分时线
	private KChartsFragment hourFragment; // 1个月小时线
	private KChartsFragment dayFragment; // 6个月日线
	private KChartsFragment weekFragment; // 3年周线
	private KChartsFragment monthFragment; // 30年月线

	private SharedPreferences sp;
	private String language;
	private Context mContext;

	/**
	 * Only read on the reshow path of setTabSecletion; a first selection always builds a new
	 * fragment, which loads its own data whatever this flag holds.
	 */
	public boolean minuteLoadFailed = false; // 为true时重新显示分时线会重新加载数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 重建(如旋转)时不恢复旧的图表 fragment: 字段为空, 下面会重新添加, 旧的无法隐藏而重叠
		super.onCreate(null);
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);

		boolean isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_kline_night);

		} else {
			setContentView(R.layout.activity_kline);
		}

		NewMinuteChartView.isShowDiscrption = true;

		// Injection must follow setContentView, which both branches above call, otherwise the
		// annotated view fields stay null and initViews fails on its first listener call.
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		mContext = this;
		language = sp.getString("language", "");
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		// Defaults to 0, the intraday tab, when the extra is absent.
		int position = getIntent().getIntExtra("pos", 0);
		kline_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 切换分时，小时，日，周，月线数据
		chart_tabview.setOnTabClickListener(this);
		chart_tabview.setPosition(position);
		// fm is set before the first transaction; setTabSecletion also fetches it itself if it is
		// still null.
		fm = getSupportFragmentManager();
		changeFragment(position);
	}

	/**
	 * Filters the starting position: indices 0 to 4 go to setTabSecletion, and any other value
	 * leaves the frame empty while the tab view still holds that position.
	 */
	private void changeFragment(int index) {
		switch (index) {
		case 0:
			setTabSecletion(index);
			break;
		case 1:
			setTabSecletion(index);
			break;
		case 2:
			setTabSecletion(index);
			break;
		case 3:
			setTabSecletion(index);
			break;
		case 4:
			setTabSecletion(index);
			break;
		}
	}

	/**
	 * 当点击tab的时候用switch情况隐藏所有的fragment，然后展示你选择的fragment
	 * 
	 * @param index
	 */
	private void setTabSecletion(int index) {
		// Recorded before the transaction, also for tab clicks, which reach here directly without
		// the range check of changeFragment.
		TYPE = index;
		if (fm == null) {
			fm = getSupportFragmentManager();
		}

		FragmentTransaction ft = fm.beginTransaction();

		// Only index 0 sets the static intraday flag; every other index clears it.
		if (index == 0) {
			ChartTabView.isMinute = true;
		} else {
			ChartTabView.isMinute = false;
		}

		switch (index) {
		case 0:// 分时
			hideFragment(ft);

			// On the first visit the intraday fragment gets a one-day range, today to today, at
			// scale m01, plus the raw type and code as separate arguments.
			if (minuteFragment == null) {
				minuteFragment = MinuteChartsFragment.getInstance(String.format("http://apps.stockfeed.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code + "." + type, DateTools.getNowDate(),
						DateTools.getNowDate(), "m01"), type, code);

				ft.add(R.id.frame_layout, minuteFragment);
			} else {
				ft.show(minuteFragment);
				if (minuteLoadFailed) {
					minuteFragment.initData();
				}
			}
			break;
		case 1:// 小时线
			hideFragment(ft);
			if (hourFragment == null) {
				// The K-line fragments take the URL plus its start date, scale and code.type again
				// as separate arguments; for code 600000 and type SSE the symbol is 600000.SSE and
				// the range runs from get1MonthDate() to getNowDate() at scale h01.
				hourFragment = KChartsFragment.newInstance(String.format("http://apps.stockfeed.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code + "." + type, DateTools.get1MonthDate(),
						DateTools.getNowDate(), "h01"), DateTools.get1MonthDate(), "h01", code + "." + type, false);
				ft.add(R.id.frame_layout, hourFragment);
			} else {
				ft.show(hourFragment);
			}
			break;
		case 2:// 日线
			hideFragment(ft);
			if (dayFragment == null) {
				dayFragment = KChartsFragment.newInstance(String.format("http://apps.stockfeed.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code + "." + type, DateTools.get6MonthDate(),
						DateTools.getNowDate(), "day"), DateTools.get6MonthDate(), "day", code + "." + type, false);
				ft.add(R.id.frame_layout, dayFragment);
			} else {
				ft.show(dayFragment);
			}
			break;
		case 3:// 周线
			hideFragment(ft);

			if (weekFragment == null) {
				weekFragment = KChartsFragment.newInstance(String.format("http://apps.stockfeed.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code + "." + type, DateTools.get3YearDate(),
						DateTools.getNowDate(), "wek"), DateTools.get3YearDate(), "wek", code + "." + type, false);
				ft.add(R.id.frame_layout, weekFragment);
			} else {
				ft.show(weekFragment);
			}
			break;
		case 4:// 月线
			hideFragment(ft);
			if (monthFragment == null) {
				monthFragment = KChartsFragment.newInstance(String.format("http://apps.stockfeed.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code + "." + type, DateTools.get30YearDate(),
						DateTools.getNowDate(), "mon"), DateTools.get30YearDate(), "mon", code + "." + type, false);
				ft.add(R.id.frame_layout, monthFragment);
			} else {
				ft.show(monthFragment);
			}
			break;
		}

		// One commit applies the hides and the add or show together, so only the selected chart is
		// visible afterward; an index outside 0 to 4 commits an empty transaction.
		ft.commit();
	}

	/**
	 * Hides each chart fragment that has been created; null ones were never added, so they are
	 * skipped.
	 */
	private void hideFragment(FragmentTransaction ft) {
		if (hourFragment != null) {
			ft.hide(hourFragment);
		}
		if (minuteFragment != null) {
			ft.hide(minuteFragment);
		}
		if (dayFragment != null) {
			ft.hide(dayFragment);
		}
		if (weekFragment != null) {
			ft.hide(weekFragment);
		}
		if (monthFragment != null) {
			ft.hide(monthFragment);
		}
	}

	private void addKlistener() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				Timer timer = new Timer();

				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
							}
						});
					}
				}, 1000);

			}
		}).start();
	}

	// 点击切换帧布局
	@Override
	public void OnClickedPosition(int position) {
		// Tab clicks switch charts directly, and the intraday reload check in setTabSecletion
		// applies here too.
		setTabSecletion(position);
	}

	@Override
	public void KCallBack(float latest_price, long volume) {

	}

}
