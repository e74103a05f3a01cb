/*
 * Shuffles int arrays in place with one shared Random.
 */
package com.fensalia.languagepal.utils;

import java.util.Random;

public class Standart {

    private static final Random RANDOM = new Random();

    /**
     * Shuffles the array in place (Fisher-Yates).
     */
    public static void shuffleArray(int[] array) {
        for (int i = array.length - 1; i > 0; i--) {
            // j is drawn from 0 to i inclusive, so an element may stay where it is.
            int j = RANDOM.nextInt(i + 1);
            int tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }
}
