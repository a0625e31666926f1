package com.caldazo;

/**
 * Prints each line behind the seconds since initStartTimestamp, e.g. "[   1.2340]ARRIVE-A-2-1".
 */
public class TimableOutput {
    private static long startTimestamp = System.currentTimeMillis();

    public static void initStartTimestamp() {
        startTimestamp = System.currentTimeMillis();
    }

    public static void println(String s) {
        double seconds = (System.currentTimeMillis() - startTimestamp) / 1000.0;
        System.out.println(String.format("[%9.4f]%s", seconds, s));
    }
}
