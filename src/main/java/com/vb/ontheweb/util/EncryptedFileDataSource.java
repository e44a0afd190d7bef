/*
 * Plays a local AES/CTR-encrypted file for ExoPlayer by decrypting bytes as they are read. open
 * moves the file to the start of the 16-byte block that holds the requested position, initialises
 * the cipher with that block's counter from counterAt, and runs the block's leading bytes through
 * the cipher so the keystream lines up with the position. read then decrypts no more than the
 * remaining byte count into the caller's buffer, and close releases the file. open must come
 * before read, and every open re-initialises the cipher that was passed in.
 */
package com.vb.ontheweb.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a local file encrypted with AES/CTR, decrypting while it reads. To start at a position, the
 * counter is set to the one of the position's 16-byte block and the rest of that block is skipped.
 */
public class EncryptedFileDataSource implements DataSource {

    /**
     * CTR advances its counter once per 16 bytes, so a byte position maps to the block position /
     * 16.
     */
    private static final int AES_BLOCK_SIZE = 16;

    private final Cipher mCipher;
    private final SecretKeySpec mSecretKeySpec;
    private final IvParameterSpec mIvParameterSpec;
    private RandomAccessFile mFile;
    private Uri mUri;
    /**
     * Bytes still owed to the caller; once it reaches 0, read reports end of input.
     */
    private long mBytesRemaining;
    /**
     * Scratch space for ciphertext, kept between reads and replaced only when a larger request
     * arrives; it starts empty, so the first read allocates it.
     */
    private byte[] mEncrypted = new byte[0];

    public EncryptedFileDataSource(Cipher cipher, SecretKeySpec secretKeySpec, IvParameterSpec ivParameterSpec) {
        mCipher = cipher;
        mSecretKeySpec = secretKeySpec;
        mIvParameterSpec = ivParameterSpec;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mUri = dataSpec.uri;
        mFile = new RandomAccessFile(dataSpec.uri.getPath(), "r");
        // Example: position 37 gives block 2 and skip 5, so the file is moved to byte 32, the
        // counter is set to IV + 2, and 5 bytes are decrypted and dropped.
        long block = dataSpec.position / AES_BLOCK_SIZE;
        int skip = (int) (dataSpec.position % AES_BLOCK_SIZE);
        try {
            // Wrapped because open may only throw IOException.
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, new IvParameterSpec(counterAt(block)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        mFile.seek(block * AES_BLOCK_SIZE);
        // An unset length counts from the requested position to the end of the file, not from the
        // block start, so the skipped bytes are not included.
        mBytesRemaining = dataSpec.length == C.LENGTH_UNSET ? mFile.length() - dataSpec.position : dataSpec.length;
        if (skip > 0) {
            byte[] rest = new byte[skip];
            mFile.readFully(rest);
            // The plaintext is thrown away; the call only advances the keystream past the bytes
            // before the position.
            mCipher.update(rest);
        }
        return mBytesRemaining;
    }

    // The IV read as a 128-bit big-endian number, plus the block number, modulo 2^128.
    private byte[] counterAt(long block) {
        // The IV is read as unsigned. toByteArray can return 17 bytes (a sign byte, or a carry
        // past 2^128), and only the last 16 are kept; shorter results are left-padded with zeros.
        byte[] counter = new BigInteger(1, mIvParameterSpec.getIV()).add(BigInteger.valueOf(block)).toByteArray();
        byte[] iv = new byte[AES_BLOCK_SIZE];
        int n = Math.min(counter.length, AES_BLOCK_SIZE);
        System.arraycopy(counter, counter.length - n, iv, AES_BLOCK_SIZE - n, n);
        return iv;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (mBytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        // The cast is safe because the minimum never exceeds readLength, an int.
        int length = (int) Math.min(readLength, mBytesRemaining);
        if (mEncrypted.length < length) {
            mEncrypted = new byte[length];
        }
        // The file may return fewer bytes than asked for, and only those n are decrypted.
        int n = mFile.read(mEncrypted, 0, length);
        if (n == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        try {
            // n becomes the count of plaintext bytes written at offset. ShortBufferException means
            // the buffer has too little room after offset.
            n = mCipher.update(mEncrypted, 0, n, buffer, offset);
        } catch (ShortBufferException e) {
            throw new IOException(e);
        }
        mBytesRemaining -= n;
        return n;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void close() throws IOException {
        // close works without a prior open and can be called twice.
        mUri = null;
        if (mFile != null) {
            mFile.close();
            mFile = null;
        }
    }
}
