/*
 * Fetches a ranked list of hot industry boards as XML over HTTP, parses it into Board objects and
 * shows at most 20 of them in a pull-to-refresh list, each with a name and a colour-coded change.
 * Night mode, name language and colour scheme are read once from the "my_setting" preferences, so
 * later changes apply only to a new instance. initHotBoardData runs at start, on the refresh
 * button and on pull-down, and each successful response sets a new adapter. Tapping a row opens
 * HotBoardIndustryActivity with the board's code and both names.
 */
package com.jalvirel.fintv.fragment4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Board;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 热门板块
 */
public class HotBoardActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlBack;
	@ViewInject(R.id.lv_boards_more)
	private XListView lv_boards_more;
	@ViewInject(R.id.head_top_right)
	private RelativeLayout rlRight;
	@ViewInject(R.id.head_top_title)
	private TextView topic;
	@ViewInject(R.id.head_top_right_tv)
	private TextView tvRight;
	@ViewInject(R.id.head_top_right_iv)
	private ImageView code_refresh;

	private Context mContext;
	private String language, codeSetting;
	private List<Board> boards;
	private MyHotBoardAdapter boardAdapter;
	private Handler mHandler;
	private MyDialog dialog;
	private SharedPreferences sp;
	private boolean isNight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = this.getSharedPreferences("my_setting", Context.MODE_PRIVATE);// 设置sp存储信息
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_hot_board_night);
		} else
			setContentView(R.layout.activity_hot_board);
			// Runs in day and night mode alike, because the unbraced else covers only the
			// setContentView above. Injection must follow setContentView, since the annotated
			// fields are looked up in the inflated layout and initViews uses them at once.
			ViewUtils.inject(this);
			initViews();
			
	}

	private void initViews() {
		topic.setText(getResources().getString(R.string.hot_board));
		mContext = this;
		// Only the exact value "CN" makes the adapter show NAME_SC; any other value, including the
		// empty default, shows NAME_TC.
		language = sp.getString("language", "");
		codeSetting = sp.getString("code-setting", "");
		// onRefresh posts the reload through this handler, so it runs as a later message rather
		// than inside the list view's refresh callback.
		mHandler = new Handler();
		if (isNight) {
			code_refresh.setImageResource(R.drawable.board_refresh_night1);
		}else {
			code_refresh.setImageResource(R.drawable.board_refresh1);
		}
		rlBack.setOnClickListener(this);
		rlRight.setOnClickListener(this);
		rlRight.setVisibility(View.VISIBLE);
		code_refresh.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.GONE);
		lv_boards_more.setXListViewListener(this);
		// Only pull-down refresh is on; onLoadMore is empty, so every row comes from a single
		// request.
		lv_boards_more.setPullLoadEnable(false); // 设置/隐藏上拉刷新
		lv_boards_more.setPullRefreshEnable(true);
		initHotBoardData();
	}

	private void initHotBoardData() {
		// A new dialog on each call, shown only when CommonUtil.isNetworkAvailable returns
		// non-zero; both callbacks dismiss whichever dialog the field holds when they run,
		// checking isShowing first.
		dialog = new MyDialog(mContext);
		if (CommonUtil.isNetworkAvailable(mContext) != 0)
			dialog.showDialog();
		boards = new ArrayList<>();
		String url = "http://apps.market-feed.example/xml/IndustryOrder?type=h";

		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing())
					dialog.dismissDialog();
				LogUtils.i("info--", error + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing())
					dialog.dismissDialog();
				// Any status other than 200 shows the net_poor toast. A 200 with a null or empty
				// body, or one whose parse throws (caught and only printed), leaves the list as it
				// was.
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (json != null && !(json.equals(""))) {
						LogUtils.i("info--热门板块", json);
						try {
							List<Board> tempBoard = parseHotBoardXml(json);
							if (tempBoard != null) {
								// Keeps at most the first 20 boards in server order. boards is
								// replaced rather than filled, so two loads that overlap (a pull
								// and the refresh button) don't both add to one list.
								if (tempBoard.size() >= 20) {
									// subList returns a view backed by tempBoard: with 35 parsed
									// items, boards becomes items 0 to 19.
									boards = tempBoard.subList(0, 20);
								} else
									boards = tempBoard;
								boardAdapter = new MyHotBoardAdapter(mContext, boards);
								lv_boards_more.setAdapter(boardAdapter);
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 3);
				}
			}

		});
		
		lv_boards_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 取列表显示的那一行(首行为下拉刷新头部); 刷新时 boards 已换成新的空列表
				Board board = (Board) parent.getItemAtPosition(position);
				// The keys "code", "scName" and "tcName" are the ones HotBoardIndustryActivity
				// reads from its intent.
				startActivity(new Intent(mContext, HotBoardIndustryActivity.class)
				.putExtra("code", board.getINDUSTRY_TYPE_CODE())
				.putExtra("scName", board.getNAME_SC())
				.putExtra("tcName", board.getNAME_TC()));
			}
		});
	}

	/**
	 * Walks the pull-parser events once: START_DOCUMENT creates the result list, an ITEM start tag
	 * creates a Board, each known child tag fills one field, and the ITEM end tag appends the
	 * Board. The first event is always START_DOCUMENT, so the result is non-null whenever nothing
	 * throws; a document with no ITEM gives an empty list.
	 */
	protected List<Board> parseHotBoardXml(String json) throws XmlPullParserException, IOException {
		List<Board> boards = null;
		Board board = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		// getBytes uses the platform default charset, UTF-8 on Android, matching the encoding
		// given to setInput.
		parser.setInput(new ByteArrayInputStream(json.getBytes()), "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				boards = new ArrayList<Board>();
				break;
			case XmlPullParser.START_TAG:
				if (nodeName.equals("ITEM")) {
					board = new Board();
				} else if (nodeName.equals("INDUSTRY_TYPE_CODE")) {
					// nextText leaves the parser on the child's end tag, so the next() below steps
					// past it and the END_TAG case sees only ITEM and wrapper tags.
					board.setINDUSTRY_TYPE_CODE(parser.nextText());
				} else if (nodeName.equals("PARENT_ID")) {
					board.setPARENT_ID(parser.nextText());
				} else if (nodeName.equals("NAME_SC")) {
					board.setNAME_SC(parser.nextText());
				} else if (nodeName.equals("NAME_TC")) {
					board.setNAME_TC(parser.nextText());
				} else if (nodeName.equals("CHG")) {
					board.setCHG(parser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				if (nodeName.equals("ITEM")) {
					boards.add(board);
					board = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return boards;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_top_left: // 返回
			finish();
			break;
		case R.id.head_top_right: // 刷新
			// Refresh empties the current list before reloading and tells the list view so.
			// initHotBoardData then assigns a new ArrayList before the request returns.
			boards.clear();
			// Null until a first successful load has set an adapter.
			if (boardAdapter != null)
				boardAdapter.notifyDataSetChanged();
			initHotBoardData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// stopRefresh runs right after the request is started, not when it completes, so the pull
		// header closes while the dialog may still show.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				initHotBoardData();
				onLoad();
			}
		});
	}
	
	private void onLoad() {
		lv_boards_more.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	class MyHotBoardAdapter extends BasicAdapter<Board> {

		public MyHotBoardAdapter(Context context, List<Board> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				// isNight is fixed for the activity's life, so a recycled row always has the
				// matching layout.
				if (isNight) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_board2_night, null);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_board2, null);
				}
				vh = new ViewHolder();
				vh.content = (TextView) convertView.findViewById(R.id.item_hot_board_name);
				vh.percent = (TextView) convertView.findViewById(R.id.item_hot_board_percent);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			Board board = list.get(position);
			if (board != null) {
				if (language.equals("CN")) {
					vh.content.setText(board.getNAME_SC());
				} else
					vh.content.setText(board.getNAME_TC());
				// 没有涨跌幅(空或"-")时原样显示
				if (TextUtils.isEmpty(board.getCHG()) || board.getCHG().equals("-")) {
					vh.percent.setText(board.getCHG());
					return convertView;
				}
				// The sign comes from the raw string, not the number: CHG "1.5" shows "+1.50%",
				// "-0.333" shows "-0.33%", and "0" counts as a rise and shows "+0.00%". Other
				// non-numeric text makes Double.valueOf throw.
				double chg = Double.valueOf(board.getCHG());
				vh.percent.setText(String.format("%.2f", chg) + "%");
				// With "green-red", a fall uses codeshow1 and a rise codeshow2; any other setting
				// swaps the two colours, and both branches add the leading + to rises.
				if (codeSetting.equals("green-red")) {
					if(board.getCHG().startsWith("-")) {
						vh.percent.setTextColor(getResources().getColor(R.color.codeshow1));
						} else {
						vh.percent.setTextColor(getResources().getColor(R.color.codeshow2));
						vh.percent.setText("+" +String.format("%.2f", chg)+ "%");
						}
				} else {
					if(board.getCHG().startsWith("-")) {
						vh.percent.setTextColor(getResources().getColor(R.color.codeshow2));
						} else {
						vh.percent.setTextColor(getResources().getColor(R.color.codeshow1));
						vh.percent.setText("+" +String.format("%.2f", chg)+ "%");
						}
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView content;
			TextView percent;
		}
	}
}
