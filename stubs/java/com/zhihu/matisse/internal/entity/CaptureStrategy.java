/*
 * Stand-in for the Matisse image picker's camera settings: the FileProvider authority and the
 * folder (under the app's pictures folder) that camera photos are written to.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
