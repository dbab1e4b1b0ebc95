// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the word-window hashing
// helpers of its content hash. Windows hash as a polynomial over the words' hashes, base 16785407,
// modulo 1073807359, which is what the caller's rolling update expects.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.PriorityQueue;

public final class m_2 {
    private static final long BASE = 16785407L;
    private static final long MODULUS = 1073807359L;

    private m_2() {
    }

    /** Splits a line into words at every character that is not a letter or digit (with keepMarks, apostrophes and hyphens stay in words). */
    public static String[] D(String line, boolean keepMarks) {
        ArrayList<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (Character.isLetterOrDigit(ch) || (keepMarks && (ch == '\'' || ch == '-'))) {
                word.append(ch);
            } else if (word.length() > 0) {
                words.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words.toArray(new String[0]);
    }

    /** The 32-bit FNV-1a hash of a word's characters. */
    public static int d(String word) {
        int hash = 0x811c9dc5;
        for (int i = 0; i < word.length(); i++) {
            hash ^= word.charAt(i);
            hash *= 0x01000193;
        }
        return hash;
    }

    /** base to the power exponent, modulo 1073807359. */
    public static long e(long base, int exponent) {
        long result = 1;
        long factor = base % MODULUS;
        while (exponent > 0) {
            if ((exponent & 1) != 0) {
                result = result * factor % MODULUS;
            }
            factor = factor * factor % MODULUS;
            exponent >>= 1;
        }
        return result;
    }

    /** The hash of the first count words. */
    public static long Y(String[] words, int count) {
        long hash = 0;
        for (int i = 0; i < count; i++) {
            hash = (hash * BASE % MODULUS + (d(words[i]) + 2147483647L) % MODULUS) % MODULUS;
        }
        return hash;
    }

    /** The count words from start, joined by single spaces. */
    public static String z(String[] words, int start, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = start; i < start + count; i++) {
            if (i > start) {
                text.append(' ');
            }
            text.append(words[i]);
        }
        return text.toString();
    }

    /** Offers a window to the queue, which keeps at most capacity windows and drops its head when over. */
    public static void T(int capacity, long hash, String text, int wordCount, PriorityQueue queue) {
        j4_2 window = new j4_2(hash, text, wordCount);
        if (queue.contains(window)) {
            return;
        }
        queue.add(window);
        if (queue.size() > capacity) {
            queue.poll();
        }
    }
}
