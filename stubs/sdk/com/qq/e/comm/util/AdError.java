/* Stand-in for the GDT (YLH) ad SDK's error (not the real SDK); the stand-in never fails, so it carries nothing. */
package com.qq.e.comm.util;

public class AdError {
}
