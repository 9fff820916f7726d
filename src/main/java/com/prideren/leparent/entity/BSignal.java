package com.prideren.leparent.entity;

//GPRS：vehicleName	变量字段：车牌号
//:gprsSignal           变量字段：信号强度
public class BSignal
{
    /**
     * Signal strength is kept as text as received.
     */
    public String vehicleName;
    public String gprsSignal;

}
