/*
 * Formats a count of seconds as a clock string: HH:MM:SS from one hour up and MM:SS below it, with
 * each field padded to two digits.
 */
package com.solnorix.utils;

public class StringTimeToData {

    public static String formatTimeS(long seconds){
        StringBuffer sb = new StringBuffer();//线程安全，容器为字符串缓冲区

        if (seconds >= 3600){//不少于1小时
            // Example: 3725 gives 1 hour, and the 125 seconds left make 02 minutes and 05 seconds,
            // so the result is 01:02:05. Hours above 99 print all their digits.
            long hours = seconds/3600;
            sb.append(hours<10?"0"+(int)hours+":":""+(int)hours+":");

            //上面得出了小时，把小时进行补0保留2位，下面进行算剩余的分钟和秒
            int min = (int) ((seconds%3600)/60);
        //分钟要保留2位所以要补0,下面进行“补0”操作
            changeSeconds(seconds,min,sb);
        }else{
            //算分钟
            int min = (int) ((seconds%3600)/60);

            changeSeconds(seconds,min,sb);
        }
        LogUtils.i("formatTimeS:"+sb.toString());
        return sb.toString();
    }

    private static void changeSeconds(long seconds, int min, StringBuffer sb) {//补0方法
        sb.append(min<10?"0"+min+":":""+min+":");

        //上面得出了分钟，剩下的秒需要进行补0
        int sec = (int) ((seconds%3600)%60);

        sb.append(sec<10?"0"+sec:""+sec);
    }

}
