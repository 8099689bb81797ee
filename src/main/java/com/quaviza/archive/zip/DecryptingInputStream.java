package com.quaviza.archive.zip;

import com.quaviza.archive.zip.crypto.CipherUpdater;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Decrypts an entry's stored bytes with the header's password: encryptionMode 1 is the
 * traditional PKWARE cipher (a 12-byte header before the data), 2 is WinZip AES (salt and
 * password verifier before the data, read in counter mode).
 */
final class DecryptingInputStream extends InputStream {
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private final InputStream source;
    private final int mode;
    private int key0 = 0x12345678;
    private int key1 = 0x23456789;
    private int key2 = 0x34567890;
    private CipherUpdater aesCipher;

    DecryptingInputStream(InputStream in, ZipLocalHeader header) throws IOException {
        this.source = in;
        this.mode = header.encryptionMode;
        // Without a password the empty one is tried, so a protected entry fails its check as a
        // wrong password would.
        char[] password = header.password != null ? header.password : new char[0];
        if (this.mode == 2) {
            initAes(header, password);
        } else {
            initTraditional(header, password);
        }
    }

    private void initTraditional(ZipLocalHeader header, char[] password) throws IOException {
        for (byte b : new String(password).getBytes(StandardCharsets.UTF_8)) {
            updateKeys(b);
        }
        byte[] encryptionHeader = new byte[12];
        readFully(encryptionHeader);
        for (int i = 0; i < encryptionHeader.length; i++) {
            decrypt(encryptionHeader, i);
        }
        // The last header byte is the CRC's high byte, or the time's high byte when the sizes
        // follow in a data descriptor.
        if (encryptionHeader[11] != (byte) ((header.flags & 8) != 0 ? header.modTime >>> 8 : header.crc >>> 24)) {
            throw new ZipFormatException("Wrong Password for file: " + header.fileName);
        }
    }

    private void initAes(ZipLocalHeader header, char[] password) throws IOException {
        int strength = header.aesExtra.getAesStrength();
        if (strength < 1 || strength > 3) {
            throw new ZipFormatException("invalid aes key strength " + strength);
        }
        int keyLength = 8 + 8 * strength;
        byte[] salt = new byte[keyLength / 2];
        byte[] verifier = new byte[2];
        readFully(salt);
        readFully(verifier);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] derived = factory.generateSecret(
                    new PBEKeySpec(password, salt, 1000, (2 * keyLength + 2) * 8)).getEncoded();
            if (derived[2 * keyLength] != verifier[0] || derived[2 * keyLength + 1] != verifier[1]) {
                throw new ZipFormatException("Wrong Password for file: " + header.fileName);
            }
            byte[] key = new byte[keyLength];
            System.arraycopy(derived, 0, key, 0, keyLength);
            this.aesCipher = new CipherUpdater(key);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ZipFormatException("aes init failed: " + e.getMessage());
        }
    }

    private void readFully(byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int count = this.source.read(buffer, done, buffer.length - done);
            if (count <= 0) {
                throw new ZipFormatException("unexpected end of encrypted entry");
            }
            done += count;
        }
    }

    private void updateKeys(byte b) {
        this.key0 = crc32(this.key0, b);
        this.key1 = (this.key1 + (this.key0 & 0xff)) * 134775813 + 1;
        this.key2 = crc32(this.key2, (byte) (this.key1 >>> 24));
    }

    private static int crc32(int crc, byte b) {
        return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
    }

    private void decrypt(byte[] buffer, int index) {
        int temp = (this.key2 & 0xffff) | 2;
        byte plain = (byte) (buffer[index] ^ ((temp * (temp ^ 1)) >>> 8));
        updateKeys(plain);
        buffer[index] = plain;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = this.source.read(buffer, offset, length);
        if (count > 0) {
            if (this.mode == 2) {
                try {
                    this.aesCipher.update(buffer, offset, count);
                } catch (GeneralSecurityException e) {
                    throw new ZipFormatException("aes decrypt failed: " + e.getMessage());
                }
            } else {
                for (int i = offset; i < offset + count; i++) {
                    decrypt(buffer, i);
                }
            }
        }
        return count;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int count = read(one, 0, 1);
        return count > 0 ? one[0] & 255 : -1;
    }

    @Override
    public long skip(long count) throws IOException {
        byte[] skipped = new byte[(int) Math.min(4096, Math.max(count, 1))];
        long total = 0;
        while (total < count) {
            int read = read(skipped, 0, (int) Math.min(skipped.length, count - total));
            if (read <= 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    @Override
    public int available() throws IOException {
        return this.source.available();
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }
}
