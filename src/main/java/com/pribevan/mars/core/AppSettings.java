package com.pribevan.mars.core;

/**
 * Note: 應用程式的一些調整參數或定義 <br/>
 */
public class AppSettings
{
    //<editor-fold defaultstate="collapsed" desc="FIELDS">

    /**
     * 是否為本地端 Unity 轉接模式<br/>
     */
    public static boolean UNITY_VIEW = false;

    /**
     * 是否允許發送錯誤訊息到 Server 端<br/>
     */
    public static boolean Debug_SendErrToServer = true;

    /**
     * Debug 訊息的警告等級<br/>
     */
    public static int Debug_Threadhold = 2;

    /**
     * 控台按鈕執行項目<br/>
     */
    public static int SwitchController = 0;

    /**
     * 是否使用自己管理的(客製化) Toast<br/>
     */
    public static boolean ToastSwitch = true;

    //</editor-fold>

}
