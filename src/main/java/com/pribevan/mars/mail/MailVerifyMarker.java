package com.pribevan.mars.mail;

/**
 * 綁定信箱 統一介面
 * */
public interface MailVerifyMarker
{
}
