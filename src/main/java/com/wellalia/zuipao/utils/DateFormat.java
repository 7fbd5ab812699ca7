/*
 * Splits a millisecond duration into hours, minutes and seconds and formats them as zero-padded
 * text separated by colons.
 */
package com.wellalia.zuipao.utils;

/**
 * 时间格式化, 时间戳格式化为时分秒
 */

public class DateFormat {

    public static String dateFormat(long timemillis){
        // Example: for 3725000 ms, hour = 1, minute = 125000/60/1000 = 2 and second = 5000/1000 =
        // 5, giving "01:02:05"; hours above 99 print more digits.
        int hour =  (int) (timemillis/3600/1000);
        int minute = (int) (timemillis - 3600*hour*1000)/60/1000;
        int second = (int) (timemillis - 3600*hour*1000 - 60*minute*1000)/1000;

        return 	String.format("%02d", hour)+":"+
                String.format("%02d", minute)+":"+
                String.format("%02d", second);
    }

}
