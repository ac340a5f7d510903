package com.brirevo.ditajavadoc.converterutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;

/**
 * This class provides file operations that are guarded by file locks.
 *
 */
public class FileUtils
{
    /**
     * A convenience facade to write to a text file.
     * @param f
     * @param s
     * @throws IOException
     */
    public static void write(final File f, final String s) throws IOException
    {
        // The text is always encoded as UTF-8, whatever the platform's default charset is.
        nwrite(f, s, Charset.forName("UTF-8"));
    }

    private static void nwrite(final File f, final String s, final Charset charset) throws IOException
    {
        // Opening the stream empties any existing content before the lock below is taken, so the
        // lock guards only the write.
        FileOutputStream out = new FileOutputStream(f);
        try
        {
            FileChannel ouch = out.getChannel();
            try
            {
                // This blocks until an exclusive lock on the whole file is granted.
                FileLock outlock = ouch.lock();
                try
                {
                    ouch.write(charset.encode(CharBuffer.wrap(s)));
                }
                finally
                {
                    // The lock, channel and stream each close in their own finally block,
                    // innermost first, so a failing write still releases all three.
                    outlock.release();
                }
            }
            finally
            {
                ouch.close();
            }
        }
        finally
        {
            out.close();
        }
    }

    /**
     * A convenience facade to copy to a binary file.
     * @param src
     * @param dst
     * @throws IOException
     */
    public static void copy(final File src, final File dst) throws IOException
    {
        if (src.equals(dst))
        {
            return; // Because we lock both files; throws on next line with same file
        }
        File dir = dst.getParentFile();
        if (dir != null && !dir.exists())
        {
            // The result of mkdirs is not checked; if the directory is still missing,
            // createNewFile below throws an IOException.
            dir.mkdirs();
        }
        // When dst already exists this returns false, and the stream opened next empties it.
        dst.createNewFile();
        FileOutputStream out = new FileOutputStream(dst);
        try
        {
            FileChannel ouch = out.getChannel();
            try
            {
                // Only the destination is locked; the source is read without a lock.
                FileLock outlock = ouch.lock();
                try
                {
                    FileInputStream in = new FileInputStream(src);
                    try
                    {
                        FileChannel inch = in.getChannel();
                        try
                        {
                            // Copies from position 0 for the length the source has at this moment.
                            inch.transferTo(0L, inch.size(), ouch);
                        }
                        finally
                        {
                            inch.close();
                        }
                    }
                    finally
                    {
                        in.close();
                    }
                }
                finally
                {
                    outlock.release();
                }
            }
            finally
            {
                ouch.close();
            }
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Obtain a write lock on the file and then delete it.
     * @param delFile The file to delete
     * @return whether the file was successfully deleted
     * @throws SecurityException From @File.delete
     * @throws IOException From @FileUtils.obtainWriteLock
     */
    public static boolean deleteFile(final File delFile) throws SecurityException, IOException
    {
        long waitfor = 10000; // 10 seconds, though this is approximate (the OS timeslice)
        obtainWriteLock(delFile, waitfor);
        // By this point obtainWriteLock has already replaced the content with a single line
        // separator.
        if (!delFile.delete())
        {
            throw new IOException("Delete of file " + delFile + " failed.");
        }
        // This never returns false; every failure is an exception.
        return true;
    }

    /**
     * Falls back to "\n" when the property is not set.
     */
    private static final String EOL = System.getProperty("line.separator", "\n");

    /**
     * Wait for possibily long periods of time for a write lock, but not too long.
     * @param file
     * @param waitfor
     * @throws IOException
     */
    private static void obtainWriteLock(final File file, final long waitfor) throws IOException
    {
        /* Write cannot be done if the file is in use by Java file-mapping,
         * which caches a read.  That is why we use this odd approach
         * of waiting on a write-update to succeed, which is effectively
         * obtaining a write lock for as long as we live.  */
        long deadline = waitfor + System.currentTimeMillis();
        // Retries with no pause between attempts until the deadline passes.
        for (;;)
        {
            try
            {
                FileUtils.write(file, EOL);
            }
            catch (FileNotFoundException e)
            {
                String locked = "(The requested operation cannot be performed on a file with a user-mapped section open)";
                // The match is on the message text. Only the mapped-section failure is retried,
                // and any other FileNotFoundException propagates.
                if (!e.getMessage().endsWith(locked))
                {
                    throw e;
                }
                // After the deadline the failure is dropped and the method returns as though the
                // write had succeeded.
                if (System.currentTimeMillis() < deadline)
                {
                    continue;
                }
            }
            break;
        }
    }

    /**
     * Move a file to the desired destination.
     * @param src The source file
     * @param destFile The destination file name.
     * @throws IOException If the operation fails.
     */
    public static void moveFile(final File src, final File destFile) throws IOException
    {
        // renameTo can fail, for example across file systems; the fallback then copies the file
        // and deletes the source.
        if (!src.renameTo(destFile))
        {
            FileUtils.copy(src, destFile);
            FileUtils.deleteFile(src);
        }
    }

}
