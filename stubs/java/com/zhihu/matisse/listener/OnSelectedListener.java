/*
 * Stand-in for the Matisse image picker's selection callback: the picked URIs and their paths.
 */
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
