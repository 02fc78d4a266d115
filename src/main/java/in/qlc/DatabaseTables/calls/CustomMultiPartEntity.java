package in.qlc.DatabaseTables.calls;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity which reports the number of bytes written while uploading
 */
public class CustomMultiPartEntity extends MultipartEntity {

    /**
     * Must be non-null, because every write calls it unconditionally.
     */
    private final ProgressListener listener;

    /**
     * The interface notified with the number of bytes transferred so far
     */
    public interface ProgressListener {
        void transferred(long num);
    }

    /**
     * The constructor
     * @param listener - notified with the number of bytes transferred
     */
    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Writes the entity through a stream which counts the bytes written
     * @param outstream - the output stream to write to
     * @throws IOException
     */
    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Each writeTo wraps a fresh counting stream, so the total restarts from 0 if the entity
        // is written again.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    /**
     * The stream which reports the number of bytes written to the listener
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * A running byte total kept as a long, so uploads over 2 GB don't overflow.
         */
        private long transferred;

        /**
         * The constructor
         * @param out - the output stream
         * @param listener - the listener which implements callback
         */
        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Writes the bytes and notifies the listener with the running total
         * @param b - the bytes to write
         * @param off - offset in the byte array
         * @param len - number of bytes to write
         * @throws IOException - throws exception
         */
        public void write(byte[] b, int off, int len) throws IOException {
            // Overridden so a block is counted once. FilterOutputStream's default would forward it
            // byte by byte through write(int). Bytes are counted only after the write succeeds.
            out.write(b, off, len);
            // The listener gets the cumulative total, not the block size. Three 4096-byte blocks
            // report 4096, 8192, 12288.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        /**
         * Writes one byte and notifies the listener with the running total
         * @param b - the byte to write
         * @throws IOException - throws Exception
         */
        public void write(int b) throws IOException {
            // One callback per single byte written.
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }

    }

}
