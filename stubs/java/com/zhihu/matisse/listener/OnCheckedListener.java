/*
 * Stand-in for the Matisse image picker's "original size" checkbox callback. The system picker has
 * no such box, so it is never called.
 */
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
