/* Stand-in for the GDT (YLH) ad SDK's error (not the real SDK); the stand-in fails only with no fill, and the app reads nothing of it. */
package com.qq.e.comm.util;

public class AdError {
}
