/*
 * Holds a numeric return state and a message as a plain bean, with a getter and setter for each
 * field.
 */
package com.renbelor.model;

public class CommRetHead {
    private int RetState;
    private String Msg;

    public int getRetState() {
        return RetState;
    }

    public void setRetState(int retState) {
        RetState = retState;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
