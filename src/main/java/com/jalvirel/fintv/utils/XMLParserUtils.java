/*
 * Turns market-data XML strings into bean objects: index quotes, sector boards, stock quotes,
 * gain, loss, turnover and volume rankings, and A+H share pairs. Every method follows the same
 * pull-parsing pattern. It builds a fresh XmlPullParser over the string and walks events until
 * END_DOCUMENT. A root start tag creates the result list, an item start tag creates a record,
 * child elements fill the record through nextText(), and the item end tag adds the record to the
 * list. Local variables carry the current record and any open name list from one event to the
 * next, so the XML must open a record before its fields and a NAME before its TXT children.
 */
package com.jalvirel.fintv.utils;

import android.text.TextUtils;

import com.jalvirel.fintv.bean.AHData;
import com.jalvirel.fintv.bean.Asset;
import com.jalvirel.fintv.bean.Board;
import com.jalvirel.fintv.bean.Gain;
import com.jalvirel.fintv.bean.Index;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods and keeps no fields, so no state survives between calls; each call
 * creates its own factory and parser.
 */
public class XMLParserUtils {

    /**
     * 解析大行情XML
     */
    public static List<Index> parseBoardXml(String content)
            throws XmlPullParserException, IOException {
        // Record being filled; it is set on an INDEX start tag and cleared after it is added, so a
        // LAST, CHG or PCHG tag outside an INDEX finds it null.
        Index index = null;
        // Stays null until an INDEXs start tag, so input without that root returns null rather
        // than an empty list; a second INDEXs start tag would replace the list and drop the items
        // gathered so far.
        List<Index> indices = null;
        // The factory is used once per call to produce a single parser; the string is encoded with
        // the platform default charset and read back as UTF-8, which agree on Android, where the
        // default is UTF-8.
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(
                new ByteArrayInputStream(content.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        // The first event after setInput is START_DOCUMENT, and each pass ends with next().
        // Example: <INDEXs><INDEX c="A1"><LAST>5</LAST></INDEX></INDEXs> creates the list, then an
        // Index with code A1, sets LAST to 5, and adds it at the INDEX end tag, giving a
        // one-element list.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName() returns null for document and text events; the name is only compared
            // inside the tag cases, where it is set.
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (nodeName.equals("INDEXs")) {
                        indices = new ArrayList<Index>();
                    } else if (nodeName.equals("INDEX")) {
                        index = new Index();
                        // Takes the first attribute by position, whatever its name, as the index
                        // code.
                        index.setCode(xmlPullParser.getAttributeValue(0));
                    } else if (nodeName.equals("LAST")) {
                        // nextText() returns the element's text and leaves the parser on that
                        // element's END_TAG, which the following next() steps past, so end tags of
                        // field elements never reach the END_TAG case below.
                        index.setLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        index.setCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        index.setPCHG(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only the INDEX end tag commits a record; clearing it afterwards means no
                    // record stays open between INDEX elements.
                    if (nodeName.equals("INDEX")) {
                        indices.add(index);
                        index = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }

        // Returns the items in document order, or null when no INDEXs root was seen.
        return indices;
    }

    /**
     * 解析分类行情XML
     */
    public static Index parseLastXml(String content)
            throws XmlPullParserException, IOException {
        // Holds a single result. Each INDEX start tag replaces it, so with several INDEX elements
        // the last one is returned, and with none the method returns null.
        Index index = null;
        // Collects TXT texts while a NAME element is open and is null otherwise.
        List<String> names = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(
                new ByteArrayInputStream(content.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // No attribute is read here, unlike parseBoardXml, so the returned Index
                    // carries no code.
                    if (nodeName.equals("INDEX")) {
                        index = new Index();
                    } else if (nodeName.equals("NAME")) {
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        // Expects TXT only inside NAME, because names is created by the NAME start
                        // tag just before it.
                        names.add(xmlPullParser.nextText());
                    } else if (nodeName.equals("LAST")) {
                        index.setLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("PRE_CLOSE")) {
                        index.setPRE_CLOSE(xmlPullParser.nextText());
                    } else if (nodeName.equals("OPEN")) {
                        index.setOPEN(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        index.setCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        index.setPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("MTIME")) {
                        index.setMTIME(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // At the NAME end tag the gathered texts move to the Index in document order,
                    // so two TXT children give a two-element name list. Clearing names lets a
                    // later NAME start fresh instead of appending to the old list.
                    if (nodeName.equals("NAME")) {
                        // 设置名称列表
                        index.setNames(names);
                        names = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // The result is whatever the last INDEX element filled; fields that appear before any
        // INDEX have no record to go into.
        return index;
    }

    /**
     * 沪深全称解析XML
     */
    public static List<Asset> parseNorthData(String xml)
            throws XmlPullParserException, IOException {
        // Current stock record; it is live from an ASSET start tag until its end tag adds it to
        // the list.
        Asset assets = null;
        // Null until ASSETs opens, so input without that root returns null; a repeated ASSETs
        // start tag discards earlier items.
        List<Asset> list = null;
        // Name texts of the current ASSET; non-null only between the NAME start and end tags.
        List<String> names = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        // Same event loop as the other parsers: a tag pass either creates a container, fills a
        // field, or commits at an end tag, and next() advances once per pass.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (nodeName.equals("ASSETs")) {
                        // 新建个股集合
                        list = new ArrayList<Asset>();
                    } else if (nodeName.equals("ASSET")) {
                        // 新建个股
                        assets = new Asset();
                        // Attributes are read by position, not by name: the first becomes the code
                        // and the second the exchange, so the element needs at least two
                        // attributes in that order.
                        assets.setCode(xmlPullParser.getAttributeValue(0)); // 为个股的代码赋值
                        assets.setExchange(xmlPullParser.getAttributeValue(1));// 交易所
                        // 得到每个ASSET下的代码和交易所
                    } else if (nodeName.equals("NAME")) {
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        // TXT outside a NAME element is skipped; its text is not read here, so the
                        // loop simply passes it as an ordinary text event.
                        if (names != null) {
                            names.add(xmlPullParser.nextText());
                        }
                    } else if (nodeName.equals("OPEN")) {
                        // Each field setter receives the element's text unchanged as a string; no
                        // number parsing happens in this class.
                        assets.setOPEN(xmlPullParser.nextText());
                    } else if (nodeName.equals("PRE_CLOSE")) {
                        // 为个股赋值 有几列就赋值几次
                        assets.setPRE_CLOSE(xmlPullParser.nextText());
                    } else if (nodeName.equals("HIGH")) {
                        assets.setHIGH(xmlPullParser.nextText());
                    } else if (nodeName.equals("LOW")) {
                        assets.setLOW(xmlPullParser.nextText());
                    } else if (nodeName.equals("BID")) {
                        assets.setBID(xmlPullParser.nextText());
                    } else if (nodeName.equals("ASK")) {
                        assets.setASK(xmlPullParser.nextText());
                    } else if (nodeName.equals("LAST")) {
                        assets.setLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("IEP")) {
                        assets.setIEP(xmlPullParser.nextText());
                    } else if (nodeName.equals("IEV")) {
                        assets.setIEV(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        assets.setCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        assets.setPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("VOLUME")) {
                        assets.setVOLUME(xmlPullParser.nextText());
                    } else if (nodeName.equals("TURNOVER")) {
                        assets.setTURNOVER(xmlPullParser.nextText());
                    } else if (nodeName.equals("REC_TIME")) {
                        // Only REC_TIME checks for an open record, so a REC_TIME outside an ASSET
                        // is ignored instead of being stored.
                        if (assets != null) {
                            assets.setREC_TIME(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The name list attaches to the open ASSET record, so NAME must appear inside
                    // ASSET.
                    if (nodeName.equals("NAME")) {
                        // 设置个股名称列表
                        assets.setNames(names);
                        names = null;
                    } else if (nodeName.equals("ASSET")) {
                        // Commits the finished record; clearing it ensures the next ASSET starts
                        // from a new object rather than reusing this one.
                        list.add(assets);
                        assets = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // Items come back in document order, or null if ASSETs never opened.
        return list;
    }

    /**
     * 沪深全称解析XML
     */
    public static List<Asset> parseSouthData(String xml)
            throws XmlPullParserException, IOException {
        // The body matches parseNorthData line for line: same tags, same attribute positions and
        // same fields, so both methods accept the same XML layout. A change made to one is not
        // carried over to the other.
        Asset assets = null;
        List<Asset> list = null;
        List<String> names = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (nodeName.equals("ASSETs")) {
                        // 新建个股集合
                        list = new ArrayList<Asset>();
                    } else if (nodeName.equals("ASSET")) {
                        // 新建个股
                        assets = new Asset();
                        // Same positional reading: the first attribute is the code and the second
                        // is the exchange.
                        assets.setCode(xmlPullParser.getAttributeValue(0)); // 为个股的代码赋值
                        assets.setExchange(xmlPullParser.getAttributeValue(1));// 交易所
                        // 得到每个ASSET下的代码和交易所
                    } else if (nodeName.equals("NAME")) {
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        // Ignores TXT that is not inside a NAME.
                        if (names != null) {
                            names.add(xmlPullParser.nextText());
                        }
                    } else if (nodeName.equals("OPEN")) {
                        assets.setOPEN(xmlPullParser.nextText());
                    } else if (nodeName.equals("PRE_CLOSE")) {
                        // 为个股赋值 有几列就赋值几次
                        assets.setPRE_CLOSE(xmlPullParser.nextText());
                    } else if (nodeName.equals("HIGH")) {
                        assets.setHIGH(xmlPullParser.nextText());
                    } else if (nodeName.equals("LOW")) {
                        assets.setLOW(xmlPullParser.nextText());
                    } else if (nodeName.equals("BID")) {
                        assets.setBID(xmlPullParser.nextText());
                    } else if (nodeName.equals("ASK")) {
                        assets.setASK(xmlPullParser.nextText());
                    } else if (nodeName.equals("LAST")) {
                        assets.setLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("IEP")) {
                        assets.setIEP(xmlPullParser.nextText());
                    } else if (nodeName.equals("IEV")) {
                        assets.setIEV(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        assets.setCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        assets.setPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("VOLUME")) {
                        assets.setVOLUME(xmlPullParser.nextText());
                    } else if (nodeName.equals("TURNOVER")) {
                        assets.setTURNOVER(xmlPullParser.nextText());
                    } else if (nodeName.equals("REC_TIME")) {
                        // REC_TIME is the only field guarded against a missing record.
                        if (assets != null) {
                            assets.setREC_TIME(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The NAME end tag hands the collected names to the current record and resets
                    // the list.
                    if (nodeName.equals("NAME")) {
                        // 设置个股名称列表
                        assets.setNames(names);
                        names = null;
                    } else if (nodeName.equals("ASSET")) {
                        // The ASSET end tag is the only place records enter the list.
                        list.add(assets);
                        assets = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // Null when there is no ASSETs root; otherwise records in the order they appeared.
        return list;
    }

    /**
     * 解析热门板块XML
     */
    public static List<Board> parseHotBoardXml(String content)
            throws XmlPullParserException, IOException {
        // Current board; created on each ITEM start tag.
        Board board = null;
        // Unlike the other list parsers, this list is created on START_DOCUMENT, which is always
        // the first event, so the result is never null and input with no ITEM elements yields an
        // empty list.
        List<Board> boards = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(
                new ByteArrayInputStream(content.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                // Reached exactly once, before any tag, because the loop begins on the parser's
                // initial START_DOCUMENT event.
                case XmlPullParser.START_DOCUMENT:
                    boards = new ArrayList<Board>();
                    break;
                case XmlPullParser.START_TAG:
                    // No root element name is checked; every ITEM anywhere in the document becomes
                    // a board.
                    if (nodeName.equals("ITEM")) {
                        board = new Board();
                    } else if (nodeName.equals("INDUSTRY_TYPE_CODE")) {
                        // Each known child element copies its text into the current board through
                        // nextText(), which also moves the parser to that child's end tag.
                        board.setINDUSTRY_TYPE_CODE(xmlPullParser.nextText());
                    } else if (nodeName.equals("PARENT_ID")) {
                        board.setPARENT_ID(xmlPullParser.nextText());
                    } else if (nodeName.equals("NAME_SC")) {
                        board.setNAME_SC(xmlPullParser.nextText());
                    } else if (nodeName.equals("NAME_TC")) {
                        board.setNAME_TC(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        board.setCHG(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The board != null check means an ITEM end tag with no open board adds
                    // nothing, and a board is never added twice.
                    if (nodeName.equals("ITEM") && board != null) {
                        boards.add(board);
                        board = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // Boards in document order; empty but not null when nothing matched.
        return boards;
    }

    /**
     * 解析南北数据的gain实时数据
     */
    public static List<Gain> parseRealTimeGainsXml(String xml)
            throws XmlPullParserException, IOException {
        // Null until a GAINs or AMT_GAINs root or a CODE tag creates it.
        List<Gain> list = null;
        List<String> names = null;
        // Current ranking record; created by GAIN or AMT_GAIN, or on demand by CODE.
        Gain gains = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(
                new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Both GAINs and AMT_GAINs open the list, and the item test below likewise
                    // accepts GAIN or AMT_GAIN, so one method reads either layout.
                    if (nodeName.equals("GAINs") || nodeName.equals("AMT_GAINs")) {
                        list = new ArrayList<Gain>();
                    } else if (nodeName.equals("GAIN") || nodeName.equals("AMT_GAIN")) {
                        gains = new Gain();
                    } else if (nodeName.equals("CODE")) {
                        // If CODE arrives before any root or item tag, the list and the record are
                        // created here so the code is kept. The record still enters the list only
                        // at a GAIN or AMT_GAIN end tag.
                        if (list == null) {
                            list = new ArrayList<Gain>();
                        }
                        if (gains == null) {
                            gains = new Gain();
                        }
                        // Reads the text first so that the log lines describe the same value that
                        // is then stored.
                        String value = xmlPullParser.nextText();
                        // Logs whether the code text is empty; the following log of gains == null
                        // always prints false, because the guard above has just created the record
                        // if it was missing.
                        LogUtils.i("null", "" + TextUtils.isEmpty(value));
                        LogUtils.i("info", "" + (gains == null));
                        gains.setCODE(value);
                    } else if (nodeName.equals("NAME")) {
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        // TXT is expected only inside NAME, which creates the names list.
                        names.add(xmlPullParser.nextText());
                    } else if (nodeName.equals("LAST")) {
                        gains.setLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        gains.setCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        gains.setPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("VOLUME")) {
                        gains.setVOLUME(xmlPullParser.nextText());
                    } else if (nodeName.equals("TURNOVER")) {
                        gains.setTURNOVER(xmlPullParser.nextText());
                    } else if (nodeName.equals("PRE_CLOSE")) {
                        // The PRE_CLOSE text is stored with the bean's setPRE_CLOS setter.
                        gains.setPRE_CLOS(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only GAIN or AMT_GAIN end tags commit a record to the list.
                    if (nodeName.equals("GAIN") || nodeName.equals("AMT_GAIN")) {
                        list.add(gains);
                        gains = null;
                    } else if (nodeName.equals("NAME")) {
                        gains.setNames(names);
                        names = null;
                    }

                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // Logs the whole list's string form before returning it.
        LogUtils.i("info", list.toString());
        return list;
    }

    /**
     * 解析南北数据的loss实时数据
     */
    public static List<Gain> parseRealTimeLOSSsXml(String xml)
            throws XmlPullParserException, IOException {
        // Same state as parseRealTimeGainsXml: the result list, the open name list and the current
        // record.
        List<Gain> list = null;
        List<String> names = null;
        Gain gains = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(
                new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Accepts LOSSs or AMT_LOSSs as the root and LOSS or AMT_LOSS as the item, but
                    // still builds Gain records, so losers and gainers share one bean type.
                    if (nodeName.equals("AMT_LOSSs") || nodeName.equals("LOSSs")) {
                        list = new ArrayList<Gain>();
                    } else if (nodeName.equals("AMT_LOSS") || nodeName.equals("LOSS")) {
                        gains = new Gain();
                    } else if (nodeName.equals("CODE")) {
                        // Lazily creates the list and the record when CODE comes first, exactly as
                        // in the gain parser.
                        if (list == null) {
                            list = new ArrayList<Gain>();
                        }
                        if (gains == null) {
                            gains = new Gain();
                        }
                        String value = xmlPullParser.nextText();
                        LogUtils.i("null", "" + TextUtils.isEmpty(value));
                        LogUtils.i("info", "" + (gains == null));
                        gains.setCODE(value);
                    } else if (nodeName.equals("NAME")) {
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        // TXT relies on an earlier NAME start tag having created names.
                        names.add(xmlPullParser.nextText());
                    } else if (nodeName.equals("LAST")) {
                        gains.setLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        gains.setCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        gains.setPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("VOLUME")) {
                        gains.setVOLUME(xmlPullParser.nextText());
                    } else if (nodeName.equals("TURNOVER")) {
                        gains.setTURNOVER(xmlPullParser.nextText());
                    } else if (nodeName.equals("PRE_CLOSE")) {
                        gains.setPRE_CLOS(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A record is committed only at a LOSS or AMT_LOSS end tag.
                    if (nodeName.equals("AMT_LOSS") || nodeName.equals("LOSS")) {
                        list.add(gains);
                        gains = null;
                    } else if (nodeName.equals("NAME")) {
                        // Moves the collected names onto the current record and clears them.
                        gains.setNames(names);
                        names = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // Logs the finished list under the info tag before returning it.
        LogUtils.i("info", list.toString());
        return list;
    }

    /**
     * 解析南北数据的turnOver-成交额 实时数据
     *
     * @param xml 请求到的XML数据
     * @return 最终处理好的数据集合
     */
    public static List<Gain> parseRealTimeTURNsXml(String xml)
            throws XmlPullParserException, IOException {
        // Result list; created only by a TURNs start tag.
        List<Gain> list = null;
        List<String> names = null;
        Gain gains = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(
                new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Only TURNs and TURN are recognised here; AMT-prefixed variants are not
                    // handled.
                    if (nodeName.equals("TURNs")) {
                        list = new ArrayList<Gain>();
                    } else if (nodeName.equals("TURN")) {
                        gains = new Gain();
                    } else if (nodeName.equals("CODE")) {
                        // There is no fallback creation here, unlike the gain and loss parsers, so
                        // CODE must sit inside a TURN element, which supplies the record.
                        String value = xmlPullParser.nextText();
                        LogUtils.i("null", "" + TextUtils.isEmpty(value));
                        LogUtils.i("info", "" + (gains == null));
                        gains.setCODE(value);
                    } else if (nodeName.equals("NAME")) {
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        names.add(xmlPullParser.nextText());
                    } else if (nodeName.equals("LAST")) {
                        gains.setLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        gains.setCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        gains.setPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("VOLUME")) {
                        gains.setVOLUME(xmlPullParser.nextText());
                    } else if (nodeName.equals("TURNOVER")) {
                        gains.setTURNOVER(xmlPullParser.nextText());
                    } else if (nodeName.equals("PRE_CLOSE")) {
                        gains.setPRE_CLOS(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The TURN end tag adds the record and clears it.
                    if (nodeName.equals("TURN")) {
                        list.add(gains);
                        gains = null;
                    } else if (nodeName.equals("NAME")) {
                        // Moves the collected names onto the current TURN record.
                        gains.setNames(names);
                        names = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // Logs the result under a turnover-labelled tag before returning it.
        LogUtils.i("info--成交额", list.toString());
        return list;
    }

    /**
     * 解析南北数据的VOLs-成交量 实时数据
     *
     * @param xml 请求到的XML数据
     * @return 最终处理好的数据集合
     */
    public static List<Gain> parseRealTimeVOLsXml(String xml)
            throws XmlPullParserException, IOException {
        // Result list; created only by a VOLs start tag.
        List<Gain> list = null;
        List<String> names = null;
        Gain gains = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Only VOLs and VOL are recognised; any other root leaves the list null.
                    if (nodeName.equals("VOLs")) {
                        list = new ArrayList<Gain>();
                    } else if (nodeName.equals("VOL")) {
                        gains = new Gain();
                    } else if (nodeName.equals("CODE")) {
                        // As in the turnover parser, CODE expects a VOL element to have created
                        // the record already.
                        String value = xmlPullParser.nextText();
                        LogUtils.i("null", "" + TextUtils.isEmpty(value));
                        LogUtils.i("info", "" + (gains == null));
                        gains.setCODE(value);
                    } else if (nodeName.equals("NAME")) {
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        names.add(xmlPullParser.nextText());
                    } else if (nodeName.equals("LAST")) {
                        gains.setLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        gains.setCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        gains.setPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("VOLUME")) {
                        gains.setVOLUME(xmlPullParser.nextText());
                    } else if (nodeName.equals("TURNOVER")) {
                        gains.setTURNOVER(xmlPullParser.nextText());
                    } else if (nodeName.equals("PRE_CLOSE")) {
                        gains.setPRE_CLOS(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The VOL end tag commits the record and clears it.
                    if (nodeName.equals("VOL")) {
                        list.add(gains);
                        gains = null;
                    } else if (nodeName.equals("NAME")) {
                        // Moves the collected names onto the current VOL record.
                        gains.setNames(names);
                        names = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // Logs the result under a volume-labelled tag before returning it.
        LogUtils.i("info--成交量", list.toString());
        return list;
    }

    /**
     * 解析AH股的XML数据
     */
    public static List<AHData> parseAHXml(String xml)
            throws XmlPullParserException, IOException {
        // Current A+H pair; created on each ASSET start tag.
        AHData assets = null;
        List<AHData> list = null;
        // A-share names, open only between the ANAME start and end tags.
        List<String> names = null;
        // H-share names, open only between the HNAME start and end tags.
        List<String> hnames = null;
        XmlPullParserFactory pullParserFactory;
        // 创建XmlPullParserFactory对象
        pullParserFactory = XmlPullParserFactory.newInstance();
        // 从XmlPullParserFactory中得到XmlPullParser对象
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        // 将要解析的xml输入到xmlPullParser中
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        // 通过循环解析各个信息
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            // 根据事件解析节点
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (nodeName.equals("ASSETs")) {
                        // 新建个股集合
                        list = new ArrayList<AHData>();
                    } else if (nodeName.equals("ASSET")) {
                        // 新建个股
                        assets = new AHData();
                        // Attributes are read by position: the first is taken as the A-share code
                        // and the second as the H-share code.
                        assets.setAcode(xmlPullParser.getAttributeValue(0)); // A股代码
                        assets.setHcode(xmlPullParser.getAttributeValue(1));// H股代码
                    } else if (nodeName.equals("ANAME")) {
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        // TXT归属于当前打开的ANAME或HNAME
                        if (names != null) {
                            names.add(xmlPullParser.nextText());
                        }
                        // The ANAME and HNAME end tags reset their lists to null, so in
                        // well-nested input only one list is open and just one of these branches
                        // reads the text. For example, <ANAME><TXT>x</TXT></ANAME> adds x to names
                        // only.
                        if (hnames != null) {
                            hnames.add(xmlPullParser.nextText());
                        }
                    } else if (nodeName.equals("HNAME")) {
                        hnames = new ArrayList<String>();
                    } else if (nodeName.equals("ALAST")) {
                        assets.setALAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("HLAST")) {
                        assets.setHLAST(xmlPullParser.nextText());
                    } else if (nodeName.equals("HPCHG")) {
                        assets.setHPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("APCHG")) {
                        assets.setAPCHG(xmlPullParser.nextText());
                    } else if (nodeName.equals("APE")) {
                        assets.setAPE(xmlPullParser.nextText());
                    } else if (nodeName.equals("HPE")) {
                        assets.setHPE(xmlPullParser.nextText());
                    } else if (nodeName.equals("AYIELD")) {
                        assets.setAYIELD(xmlPullParser.nextText());
                    } else if (nodeName.equals("RATE")) {
                        assets.setRATE(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // At the ANAME end tag the A names are attached to the current pair and the
                    // list is cleared so that a later TXT cannot land in it.
                    if (nodeName.equals("ANAME")) {
                        // 设置A股名称列表
                        assets.setAnames(names);
                        names = null;
                    } else if (nodeName.equals("HNAME")) {
                        // The H names are attached the same way when HNAME closes.
                        assets.setHnames(hnames);
                        hnames = null;
                    } else if (nodeName.equals("ASSET")) {
                        // The pair enters the list only at the ASSET end tag, after both name
                        // lists and all quote fields have been set.
                        list.add(assets);
                        assets = null;
                    }
                    break;
                default:
                    break;
            }
            // 获取下一个事件
            eventType = xmlPullParser.next();
        }
        // Pairs in document order, or null when no ASSETs root was present.
        return list;
    }
}
