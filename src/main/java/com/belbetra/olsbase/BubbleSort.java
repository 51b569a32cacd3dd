/*
 * In-place ascending bubble sort by String.compareTo. Each outer pass moves the largest remaining
 * string to the end, so pass i stops i slots earlier; an empty or one-element array skips the
 * loops.
 */
package com.belbetra.olsbase;

/**
 * 冒泡排序
 */
public class BubbleSort {

    /**
     * 按字典序升序排列(原数组上排序)
     */
    public static void sort(String[] arr) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length - 1; i++) {
            for (int j = 0; j < arr.length - 1 - i; j++) {
                if (arr[j].compareTo(arr[j + 1]) > 0) {
                    String tmp = arr[j];
                    arr[j] = arr[j + 1];
                    arr[j + 1] = tmp;
                }
            }
        }
    }
}
