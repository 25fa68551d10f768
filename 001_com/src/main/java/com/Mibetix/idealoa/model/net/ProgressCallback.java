/*
 * No-op progress hooks for ReqCallback; override only those you need.
 */
package com.Mibetix.idealoa.model.net;

public abstract class ProgressCallback implements ReqCallback{

    public void onRoegress(long sumLength,long currentLength){
    }
    public void before(){
    }
    public void after(){

    }
}
