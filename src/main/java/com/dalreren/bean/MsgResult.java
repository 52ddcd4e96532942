package com.dalreren.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 计费任务结果，经ObserverWrapper交给app的Observer
 */
public class MsgResult {
    public Map map;
    public boolean relult = false;
    public int what = 0;
    public Exception exception;
    public final ErrType errType = new ErrType();

    public MsgResult() {
        this(null);
    }

    public MsgResult(Map params) {
        map = params != null ? params : new HashMap();
    }

    /**
     * 错误码：动作码两位 + 结果码两位，同时写入map的err_code
     */
    public class ErrType {
        private String errCode = "";
        private String errDes = "";

        public void setErrCode(int actionCode, int code) {
            errCode = actionCode + String.format("%02d", code);
            map.put("err_code", errCode);
            Object des = map.get("errdes");
            errDes = des != null ? des.toString() : "";
        }

        public void setErrCode(Action action, int code) {
            setErrCode(action.actionCode(), code);
        }

        public String getErrCode() {
            return errCode;
        }

        public String getErrDes() {
            Object des = map.get("errdes");
            return des != null ? des.toString() : errDes;
        }
    }
}
