/*
 * Contract for screens that can show a progress message and later hide it.
 */
package com.elrebex.callshow.ui;

public interface IProgressView {
    void showProgress(String message);
    void hideProgress();
}
