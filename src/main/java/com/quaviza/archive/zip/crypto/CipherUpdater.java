package com.quaviza.archive.zip.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode as WinZip AES uses it: a little-endian block counter starting at 1, whose
 * encrypted value is XORed into the data. The same call encrypts and decrypts.
 */
public final class CipherUpdater {
    private static final int BLOCK = 16;
    private final Cipher cipher;
    private final byte[] counter = new byte[BLOCK];
    private final byte[] keyStream = new byte[BLOCK];
    private long blockNumber;
    private int used = BLOCK;

    public CipherUpdater(byte[] key) throws GeneralSecurityException {
        this.cipher = Cipher.getInstance("AES/ECB/NoPadding");
        this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    }

    public void update(byte[] data, int offset, int length) throws GeneralSecurityException {
        for (int i = offset; i < offset + length; i++) {
            if (this.used == BLOCK) {
                this.blockNumber++;
                long value = this.blockNumber;
                for (int k = 0; k < BLOCK; k++) {
                    this.counter[k] = k < 8 ? (byte) (value >>> (8 * k)) : 0;
                }
                this.cipher.doFinal(this.counter, 0, BLOCK, this.keyStream, 0);
                this.used = 0;
            }
            data[i] ^= this.keyStream[this.used++];
        }
    }
}
