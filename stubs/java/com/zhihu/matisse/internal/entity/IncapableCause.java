/*
 * Stand-in for the Matisse image picker's refusal of an item: its message is shown as a toast.
 */
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public final int mode;
    public final String message;

    public IncapableCause(int mode, String message) {
        this.mode = mode;
        this.message = message;
    }
}
