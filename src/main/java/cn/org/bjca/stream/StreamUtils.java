/*
 * Small static helpers for reading InputStreams. Each read loop repeats InputStream.read until it
 * has the requested count or the stream signals end with a negative return. readFully fills a
 * whole array. readStreamBytes collects everything up to end of stream through a 512-byte buffer.
 */
package cn.org.bjca.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
    /**
     * Size of the copy buffer used by copyStream, set to 512 in the static initializer.
     */
    private static int bufferSize;

    static {
        StreamUtils.bufferSize = 512;
    }

    /**
     * Returns the number of bytes actually read. It is less than array.length only when the stream
     * ends early, and an empty array returns 0 without reading.
     */
    public static int readFully(final InputStream inputStream, final byte[] array) throws IOException {
        final int length = array.length;
        int n;
        int read;
        for (n = 0; n < length; n += read) {
            read = inputStream.read(array, 0 + n, length - n);
            if (read < 0) {
                break;
            }
        }
        return n;
    }

    /**
     * The start offset is never applied: bytes always land from index 0, and count is the number
     * to read.
     */
    private static int readFullyRange(final InputStream inputStream, final byte[] array, final int offset, final int count) throws IOException {
        int total;
        int read;
        for (total = 0; total < count; total += read) {
            read = inputStream.read(array, 0 + total, count - total);
            if (read < 0) {
                break;
            }
        }
        return total;
    }

    /**
     * Writes each chunk as soon as it is read and stops at end of stream; neither stream is closed
     * here.
     */
    private static void copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] array = new byte[StreamUtils.bufferSize];
        while (true) {
            final int read = inputStream.read(array, 0, array.length);
            if (read < 0) {
                break;
            }
            outputStream.write(array, 0, read);
        }
    }

    /**
     * Reads until end of stream, so it blocks on a stream that never ends, and an empty stream
     * gives an empty array.
     */
    public static byte[] readStreamBytes(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyStream(inputStream, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
