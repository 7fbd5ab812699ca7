package com.wellalia.zuipao.utils;

/**
 * SharedPreferences 工具类。
 * 应用的配置现由 MyApplication.getConfig/setConfig/removeConfig 读写；
 * WelcomeActivity 只声明了这个类型的字段，没有调用它的任何成员，所以这里没有成员。
 */
public class SharedPreUtil {

}
