/*
 * Share screens need only the progress show and hide calls.
 */
package com.elrebex.callshow.ui;

public interface IShareView extends IProgressView {
}
