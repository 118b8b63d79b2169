/*
 * Stand-in for the Matisse image picker's Glide image engine. The system picker draws its own
 * thumbnails, so the engine has nothing to load.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
