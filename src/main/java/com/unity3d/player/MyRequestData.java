/*
 * Bundles a success flag, a result string and a MyRequestExData record into one object.
 */
package com.unity3d.player;

public class MyRequestData {

    public String res;
    public MyRequestExData exData;
    public Boolean success;

    MyRequestData (Boolean success,String res,MyRequestExData exData) {
        this.res = res;
        this.exData = exData;
        this.success = success;
    }
}
