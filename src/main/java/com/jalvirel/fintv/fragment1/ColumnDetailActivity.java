/*
 * Video detail screen reused for column videos, with result code 222 and type 4.
 */
package com.jalvirel.fintv.fragment1;

/**
 * 栏目视频详情：同视频详情页，返回码 222，类型 4（栏目）
 */
public class ColumnDetailActivity extends VideoActivity {

	public ColumnDetailActivity() {
		backCode = 222;
		type = "4";
	}
}
