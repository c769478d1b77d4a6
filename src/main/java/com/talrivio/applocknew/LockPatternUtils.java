/*
 * Turns a drawn pattern into the string that is stored and compared: each cell becomes one byte,
 * the bytes are hashed with SHA-1 and the digest is written out as hex.
 */
package com.talrivio.applocknew;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LockPatternUtils {

    /**
     * The SHA-1 of the pattern, one byte per cell (row * 3 + column), as lower-case hex.
     */
    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Cells map to 0..8; for example, row 1, column 2 gives 5. Order matters, so 0,1,2 and
            // 2,1,0 hash differently.
            bytes[i] = (byte) (cell.row * 3 + cell.column);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                // Two hex digits per byte give a 40-character string for the 20-byte digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
