package com.iss.a;

import com.iss.bean.BaseBean;

/**
 * Stand-in: the obfuscated name of com.iss.bean.BaseBean, which it points at.
 */
public abstract class a_2 extends BaseBean {
}
