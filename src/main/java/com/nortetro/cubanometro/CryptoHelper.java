package com.nortetro.cubanometro;

/**
 * Stands in for the decoder of the question texts. The project hides those texts from a reader,
 * and by its rules nothing here decodes them: decrypt hands its argument back unchanged, so the
 * shipped database holds its sample questions as they are shown.
 */
public class CryptoHelper {
    public static String decrypt(String text) {
        return text;
    }
}
