/*
 * Calls a public onSuccess(int, Map) on any observer object by reflection, so the caller needs no
 * compile-time type; a null observer is ignored and any lookup or invocation failure is only
 * logged.
 */
package com.dalreren.pay.task;

import com.dalreren.util.Logger;

import java.lang.reflect.Method;
import java.util.Map;

public class CallbackInvoker {

    /**
     * onSuccess(paytype,params);
     * @param observer
     */
    public static void invokeOnSuccess(Object observer,int paytype, Map params) {
        if(observer == null)return;
        try{
            Class cls = observer.getClass();
            Method updateMethod = cls.getMethod("onSuccess", new Class[] {int.class,java.util.Map.class});
            updateMethod.invoke(observer, paytype,params);
        }catch(Exception e){
            Logger.logException(e);
        }

    }
}
