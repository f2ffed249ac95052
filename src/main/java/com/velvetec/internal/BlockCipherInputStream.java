/*
 * Decrypts an underlying stream in 8-byte blocks through FeistelCipher and hands out plaintext one
 * byte at a time. fillBuffer reads a whole block and keeps one byte of look-ahead in pendingByte,
 * so it can tell whether that block is the last one. It then passes the block to processBlock,
 * which decrypts it in place; in mode 2 each result is also XORed with the previous ciphertext
 * block, starting from the supplied iv. For the final block, the value of its last byte is the
 * number of trailing bytes to drop. The reading methods share bufferPos and bufferLimit through
 * fillBuffer.
 */
package com.velvetec.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream decryptor that reads 8-byte encrypted blocks, decrypts them (chaining
 * with the previous ciphertext block in mode 2) and strips the padding of the last block.
 */
public final class BlockCipherInputStream extends FilterInputStream {
    /**
     * Integer.MAX_VALUE means no look-ahead byte has been read yet, since the underlying read only
     * yields -1 to 255.
     */
    private int pendingByte = Integer.MAX_VALUE;
    private final int blockSize;
    private byte[] buffer;
    private byte[] iv;
    private byte[] nextIv;
    private int[] cipherOutput;
    private int bufferPos;
    private int bufferLimit;
    private int mode;
    private CipherKey cipher;

    public BlockCipherInputStream(InputStream stream, int[] key, byte[] iv, int rounds, boolean reverseKey, int mode) {
        super(stream);
        // The rounds value is clamped to 3..16 and used as the round count, so 20 becomes 16 and 1
        // becomes 3.
        this.blockSize = Math.min(Math.max(rounds, 3), 16);
        this.buffer = new byte[8];
        this.iv = new byte[8];
        this.nextIv = new byte[8];
        this.cipherOutput = new int[2];
        // Starting at 8 marks the buffer as used up, so the first fillBuffer call reads a block.
        this.bufferPos = 8;
        this.bufferLimit = 8;
        this.mode = mode;
        if (mode == 2) {
            // The iv is copied only in mode 2; in other modes this.iv stays all zeros and is not
            // read.
            System.arraycopy(iv, 0, this.iv, 0, 8);
        }
        this.cipher = new CipherKey(key, this.blockSize, true, false);
    }

    @Override
    public final int read() throws IOException {
        fillBuffer();
        if (this.bufferPos >= this.bufferLimit) {
            return -1;
        }
        byte b = this.buffer[this.bufferPos];
        this.bufferPos++;
        return b & 255;
    }

    @Override
    public final int read(byte[] dest, int offset, int length) throws IOException {
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            fillBuffer();
            if (this.bufferPos >= this.bufferLimit) {
                if (i == offset) {
                    return -1;
                }
                // Returns the count copied so far; with offset 0 and length 10, hitting the end at
                // i = 6 gives 10 - (10 - 6) = 6.
                return length - (end - i);
            }
            dest[i] = this.buffer[this.bufferPos];
            this.bufferPos++;
        }
        return length;
    }

    @Override
    public final long skip(long n) throws IOException {
        long i;
        for (i = 0; i < n && read() != -1; i++) {
        }
        return i;
    }

    @Override
    public final int available() throws IOException {
        fillBuffer();
        return this.bufferLimit - this.bufferPos;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    private void processBlock() {
        if (this.mode == 2) {
            // Saves the ciphertext before decryption overwrites the buffer, so it can chain into
            // the next block.
            System.arraycopy(this.buffer, 0, this.nextIv, 0, this.buffer.length);
        }
        // Packs the bytes big-endian; each mask drops the sign extension Java applies to a shifted
        // byte.
        int high = ((this.buffer[0] << 24) & -16777216)
                + ((this.buffer[1] << 16) & 16711680)
                + ((this.buffer[2] << 8) & 65280)
                + (this.buffer[3] & 255);
        int low = ((this.buffer[4] << 24) & -16777216)
                + ((this.buffer[5] << 16) & 16711680)
                + ((this.buffer[6] << 8) & 65280)
                + (this.buffer[7] & 255);
        // Passing false makes FeistelCipher run the rounds with the subkey order reversed.
        FeistelCipher.encryptBlock(high, low, false, this.blockSize,
                this.cipher.subkeys, this.cipher.sBoxes, this.cipherOutput);
        int result0 = this.cipherOutput[0];
        int result1 = this.cipherOutput[1];
        this.buffer[0] = (byte) (result0 >> 24);
        this.buffer[1] = (byte) (result0 >> 16);
        this.buffer[2] = (byte) (result0 >> 8);
        this.buffer[3] = (byte) result0;
        this.buffer[4] = (byte) (result1 >> 24);
        this.buffer[5] = (byte) (result1 >> 16);
        this.buffer[6] = (byte) (result1 >> 8);
        this.buffer[7] = (byte) result1;
        if (this.mode == 2) {
            for (int i = 0; i < 8; i++) {
                this.buffer[i] = (byte) (this.buffer[i] ^ this.iv[i]);
            }
            // The saved ciphertext of this block becomes the XOR value for the next one.
            System.arraycopy(this.nextIv, 0, this.iv, 0, this.nextIv.length);
        }
    }

    private int fillBuffer() throws IOException {
        if (this.pendingByte == Integer.MAX_VALUE) {
            // The first call primes the look-ahead byte.
            this.pendingByte = this.in.read();
        }
        if (this.bufferPos == 8) {
            this.buffer[0] = (byte) this.pendingByte;
            // An empty stream reaches this point with pendingByte -1, as does a read after a final
            // block whose last byte is 0, and both throw.
            if (this.pendingByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }
            int read = 1;
            do {
                // Loops because a single read may return fewer bytes than asked.
                int n = this.in.read(this.buffer, read, 8 - read);
                if (n <= 0) {
                    break;
                }
                read += n;
            } while (read < 8);
            if (read < 8) {
                throw new IllegalStateException("unexpected block size");
            }
            processBlock();
            this.pendingByte = this.in.read();
            this.bufferPos = 0;
            // Only the final block is trimmed; for example, a last byte of 3 gives bufferLimit 5.
            this.bufferLimit = this.pendingByte < 0
                    ? 8 - (this.buffer[this.buffer.length - 1] & 255)
                    : this.buffer.length;
        }
        return this.bufferLimit;
    }
}
