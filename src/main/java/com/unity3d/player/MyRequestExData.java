/*
 * Carries one payment's details, a numeric id, a string id, a float amount and a currency, the
 * same values TKAdCallback.onPayReport reports.
 */
package com.unity3d.player;

public class MyRequestExData {

    public int unityPayId;
    public String googlePayId;
    public float payNumber;
    public String currency;

    MyRequestExData(int unityPayId,String googlePayId,float payNumber,String currency){
        this.unityPayId = unityPayId;
        this.googlePayId = googlePayId;
        this.payNumber = payNumber;
        this.currency = currency;
    }
}
