// Stand-in for the DatLag NanoId library (de.datlag.nanoid): random ids from an alphabet.
package de.datlag.nanoid;

import java.security.SecureRandom;
import java.util.Random;

public final class NanoIdUtils {
    public static final SecureRandom DEFAULT_NUMBER_GENERATOR = new SecureRandom();
    public static final char[] DEFAULT_ALPHABET = "_-0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    public static final int DEFAULT_SIZE = 21;

    private NanoIdUtils() {}

    public static String randomNanoId() { return randomNanoId(DEFAULT_NUMBER_GENERATOR, DEFAULT_ALPHABET, DEFAULT_SIZE); }

    public static String randomNanoId(Random random, char[] alphabet, int size) {
        if (alphabet.length == 0 || size <= 0) throw new IllegalArgumentException("alphabet and size must not be empty");
        StringBuilder id = new StringBuilder(size);
        for (int i = 0; i < size; i++) id.append(alphabet[random.nextInt(alphabet.length)]);
        return id.toString();
    }
}
