package com.iss.util;

/**
 * Stand-in: com.iss.util.AppUtils is the same helper as com.iss.util.AppUtil, which it points at.
 */
public class AppUtils extends AppUtil {
}
