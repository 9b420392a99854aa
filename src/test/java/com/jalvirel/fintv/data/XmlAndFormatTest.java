/*
 * Feeds small literal XML documents and strings to the market-data parsers and the code, status
 * and date formatters, then checks the beans or text that come back. Each test builds its own
 * input, so the tests share no state and can run in any order.
 */
package com.jalvirel.fintv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvirel.fintv.bean.AHData;
import com.jalvirel.fintv.bean.Asset;
import com.jalvirel.fintv.bean.Board;
import com.jalvirel.fintv.bean.Gain;
import com.jalvirel.fintv.bean.Index;
import com.jalvirel.fintv.utils.DataTools;
import com.jalvirel.fintv.utils.DateTools;
import com.jalvirel.fintv.utils.SpecialCalendar;
import com.jalvirel.fintv.utils.XMLParserUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlAndFormatTest {

	@Test
	public void moversKeepDocumentOrderWithNamesAndPreviousClose() throws Exception {
		// The first GAIN has two TXT names and a PRE_CLOSE. The second has neither, so the test
		// shows that optional children may be absent and that rows keep their document order.
		List<Gain> gains = XMLParserUtils.parseRealTimeGainsXml("<GAINs>"
				+ "<GAIN><CODE>700</CODE><NAME><TXT>腾讯控股</TXT><TXT>騰訊控股</TXT></NAME>"
				+ "<LAST>380.2</LAST><PCHG>5.1</PCHG><PRE_CLOSE>361.8</PRE_CLOSE></GAIN>"
				+ "<GAIN><CODE>5</CODE><LAST>60</LAST><PCHG>2.0</PCHG></GAIN></GAINs>");
		assertEquals(2, gains.size());
		assertEquals("700", gains.get(0).getCODE());
		// The names of one NAME element are collected in the order the TXT children appear.
		assertEquals(Arrays.asList("腾讯控股", "騰訊控股"), gains.get(0).getNames());
		// The PRE_CLOSE element is read through getPRE_CLOS.
		assertEquals("361.8", gains.get(0).getPRE_CLOS());
		assertEquals("5", gains.get(1).getCODE());

		// VOL rows are parsed into the same Gain bean, with VOLUME as their only value besides
		// CODE.
		List<Gain> vols = XMLParserUtils.parseRealTimeVOLsXml(
				"<VOLs><VOL><CODE>1</CODE><VOLUME>1200</VOLUME></VOL></VOLs>");
		assertEquals("1200", vols.get(0).getVOLUME());
	}

	@Test
	public void indicesAssetsAndAhPairsReadTheirAttributes() throws Exception {
		// Here the index code comes from the code attribute, not from a child element, while LAST,
		// CHG and PCHG are child elements.
		List<Index> indices = XMLParserUtils.parseBoardXml("<INDEXs><INDEX code=\"HSI\">"
				+ "<LAST>18000</LAST><CHG>-12</CHG><PCHG>-0.07</PCHG></INDEX></INDEXs>");
		assertEquals("HSI", indices.get(0).getCode());
		assertEquals("-12", indices.get(0).getCHG());
		// A document without an INDEXs list gives null rather than an empty list, so callers must
		// check for null.
		assertNull(XMLParserUtils.parseBoardXml("<EMPTY/>"));

		// Each northbound asset takes both its code and its exchange from attributes of ASSET.
		List<Asset> assets = XMLParserUtils.parseNorthData("<ASSETs><ASSET code=\"600519\" exchange=\"SSE\">"
				+ "<NAME><TXT>贵州茅台</TXT></NAME><LAST>1700</LAST><PCHG>1.5</PCHG></ASSET></ASSETs>");
		assertEquals("600519", assets.get(0).getCode());
		assertEquals("SSE", assets.get(0).getExchange());
		assertEquals("贵州茅台", assets.get(0).getNames().get(0));

		// An AH pair carries both codes as attributes and keeps separate A and H name lists, read
		// from ANAME and HNAME.
		List<AHData> ah = XMLParserUtils.parseAHXml("<ASSETs><ASSET acode=\"601398\" hcode=\"1398\">"
				+ "<ANAME><TXT>工商银行</TXT></ANAME><HNAME><TXT>工商銀行</TXT></HNAME>"
				+ "<ALAST>5.1</ALAST><HLAST>4.2</HLAST><RATE>30.5</RATE></ASSET></ASSETs>");
		assertEquals("1398", ah.get(0).getHcode());
		assertEquals("工商銀行", ah.get(0).getHnames().get(0));
		assertEquals("30.5", ah.get(0).getRATE());

		List<Board> boards = XMLParserUtils.parseHotBoardXml("<ITEMS><ITEM><INDUSTRY_TYPE_CODE>B1</INDUSTRY_TYPE_CODE>"
				+ "<NAME_SC>银行</NAME_SC><CHG>1.2</CHG></ITEM></ITEMS>");
		assertEquals("银行", boards.get(0).getNAME_SC());
	}

	@Test
	public void codesArePaddedAndStatusesNamedPerLanguage() {
		// codeDeal left-pads to five digits ("700" becomes "00700") and turns null into an empty
		// string. codeSZDeal pads to six ("1" becomes "000001").
		assertEquals("00700", DataTools.codeDeal("700"));
		assertEquals("000001", DataTools.codeSZDeal("1"));
		assertEquals("", DataTools.codeDeal(null));
		// statusDeal picks a label by status code and language, in simplified script for "CN" and
		// traditional for "HK". An unknown code such as "XX" gives an empty string.
		assertEquals("收市", DataTools.statusDeal("CL", "CN"));
		assertEquals("封盤", DataTools.statusDeal("MA", "HK"));
		assertEquals("", DataTools.statusDeal("XX", "CN"));
		// The year and seconds are dropped, and the month and day lose their leading zeros:
		// "2024-05-06 14:30:00" becomes "5月6日 14:30".
		assertEquals("5月6日 14:30", DateTools.geDealtStr("2024-05-06 14:30:00"));
	}

	@Test
	public void liveTimesSayTodayOrTomorrowAndASundayStartsItsSundayFirstWeek() {
		// Today's date is formatted when the test runs, so the today and tomorrow checks pass on
		// any day.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		assertEquals("今天 14:30", SpecialCalendar.LiveDealTime(day.format(c.getTime()) + " 14:30:00"));
		// Adding to DAY_OF_MONTH rolls over into the next month or year, so the tomorrow case also
		// works at month end.
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("明天 21:00", SpecialCalendar.LiveDealTime(day.format(c.getTime()) + " 21:00:00"));
		// 2026-12-13 is a Sunday, so the week it starts runs from that day to the Saturday,
		// 2026-12-19.
		assertEquals("[2026-12-13, 2026-12-19]", Arrays.toString(new SpecialCalendar().getStartAndEndTimeFromSunday(2026, 12, 13)));
	}
}
