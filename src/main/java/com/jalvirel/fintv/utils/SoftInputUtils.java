/*
 * Shows or hides the on-screen keyboard for an EditText through the system InputMethodManager. The
 * manager comes either from the field's own context or from the context passed in.
 */
package com.jalvirel.fintv.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘操作
 */

public class SoftInputUtils {

    /**
     * 显示软件盘
     *
     * @param et 编辑框
     */
    public static void showSoft(EditText et) {

        // toggleSoftInput flips the current state, so calling this while the keyboard is visible
        // hides it.
        InputMethodManager imm = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //切换软键盘的开启与关闭状态
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 强制关闭软件盘
     *
     * @param context 上下文
     * @param et      编辑框
     */
    public static void hideSoftForce(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so the field must be attached to a window; nothing
        // happens when the manager is not active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 强制显示软键盘
     *
     * @param context 上下文
     * @param et      编辑框
     */
    public static void showSoftForce(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }
}
