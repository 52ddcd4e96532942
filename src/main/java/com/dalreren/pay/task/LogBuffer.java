/*
 * Holds one session's appended messages in order, plus the tag and info passed with the most
 * recent append; getHistory returns the live Stack, not a copy.
 */
package com.dalreren.pay.task;

import java.util.Stack;

public class LogBuffer {

    private Stack history;
    private String lastInfo ;
    private String lastTag ;

    public LogBuffer (){
        history  = new Stack<String>();
    }

    public Stack getHistory(){
        return history;
    }

    public void append(String message,String tag,String info){
        history.add(message);
        lastInfo = info;
        lastTag = tag;
    }

    public String getLastInfo(){
        return lastInfo;
    }

    public String getLastTag(){
        return lastTag;
    }

}
