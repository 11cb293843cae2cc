package com.pribevan.mars.mail;

/**
 * 綁定信箱業務，相關屬性類別
 * */
public class MailVerifyLimits
{
    // 安全機制 上限為5次
    public static int MAX_BIND_CODE_COUNT = 5;
}
