package com.brirevo.ditajavadoc.converterutil;

import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.rmi.server.UID;

/* This class is a coda to the RMI UID class which has excellent
 * support for both equals and hashcode, but which needs conditioning
 * for readable string format and toBigInteger functionality.
 *
 */
public class GUID implements Serializable
{
    /**
    * Creates a GUID that is unique on this host.
    */
   public GUID()
   {
       super();
   }

   public BigInteger toBigInteger()
   {
       // UID writes an int, a long and a short, which Output renders as 8 + 16 + 8 = 32 hex
       // digits.
       StringBuffer sb = new StringBuffer(32);
       format(sb);
       // The text is parsed as unsigned hex, so the result is never negative. Leading zeros are
       // lost, so the number has no fixed width.
       return new BigInteger(sb.toString(), 16);
   }

   /**
    * Returns a string representation of this GUID.
    *
    * This string is not suitable for reconstructing the GUID; it is
    * only useful for visual inspection for debugging purposes.
    */
   public String toString()
   {
       StringBuffer sb = new StringBuffer(36);
       format(sb);
       // Each insert shifts the later positions by one. With 32 digits this gives an 8-4-4-4-12
       // layout of 36 characters: 8, then 8+1+4=13, 18 and 23.
       sb.insert(8, '-');
       sb.insert(13, '-');
       sb.insert(18, '-');
       sb.insert(23, '-');
       return sb.toString();
   }

   /**
    * Two GUIDs are equal if their underlying UIDs are equal.
    * @param obj Another GUID to compare.
    * @return Whether these objects are the same.
    */
   public boolean equals(final Object obj)
   {
       if (obj == null)
       {
           return false;
       }
       try
       {
           // A non-GUID argument fails the cast and returns false below. Subclasses of GUID can
           // compare equal.
           GUID g = (GUID) obj;
           return this == g
                   || this.uniqueIdentifier == g.uniqueIdentifier
                   || this.uniqueIdentifier.equals(g.uniqueIdentifier);
       }
       catch (ClassCastException e)
       {
           return false;
       }
   }

   public int hashCode()
   {
       return this.uniqueIdentifier.hashCode();
   }

   private void format(final StringBuffer sb)
   {
       Output out = new Output(sb);
       try
       {
           this.uniqueIdentifier.write(out);
       }
       catch (IOException e)
       {
           // The supported Output methods never throw IOException. The wrap lets format avoid
           // declaring it.
           throw (RuntimeException) new IllegalStateException().initCause(e);
       }
   }

   /**
    * Each GUID gets a fresh UID when it is built, and equals and hashCode delegate to it.
    */
   private final UID uniqueIdentifier = new UID();

   ////////////////////////////////////////////////////////////////////////////
   /**
    * A minimal implementation of DataOutput designed only for the
    * int, long and short values written by a UID, appending them
    * as zero-padded hexadecimal text. It is not meant for reuse
    * outside of this class.
    */
   private static final class Output implements DataOutput
   {
       // The destination into which the data is to be written.
       private final StringBuffer outputBuffer;

       Output(final StringBuffer sb)
       {
           this.outputBuffer = sb;
       }

      /*
       * The following methods are not needed, and will never be
       * called, so throw.
       */
       public void write(final int b) throws IOException
       {
           throw new UnsupportedOperationException("write(int)");
       }

       public void write(final byte[] b) throws IOException
       {
           throw new UnsupportedOperationException("write(byte[])");
       }

       public void write(final byte[] b, final int off, final int len) throws IOException
       {
           throw new UnsupportedOperationException("write(byte[], int, int)");
       }

       public void writeBoolean(final boolean v) throws IOException
       {
           throw new UnsupportedOperationException("writeBoolean");
       }

       public void writeByte(final int v) throws IOException
       {
           throw new UnsupportedOperationException("writeByte");
       }

       // WARNING WARNING WARNING: Specifically predicated on UID implementation!
       public void writeShort(final int v) throws IOException
       {
           // Negative values are kept whole; others are masked to 15 bits
           String hex = Integer.toHexString(v < 0 ? v : v & 0x7FFF);
           // A short is padded to 8 digits rather than 4, so the total stays 32. For example, 5
           // gives "00000005", and -1 is kept whole as "ffffffff".
           for (int i = hex.length(); i < 8; i++)
           {
               this.outputBuffer.append('0');
           }
           this.outputBuffer.append(hex);
       }

       public void writeChar(final int v) throws IOException
       {
           throw new UnsupportedOperationException("writeChar");
       }

       public void writeInt(final int v) throws IOException
       {
           // Long.toHexString sign-extends a negative int to 16 digits, and the last 8 are kept:
           // -1 gives "ffffffff". Non-negative values are padded to 8.
           String hex = Long.toHexString(v);
           int length = hex.length();
           if (length > 8)
           {
               this.outputBuffer.append(hex.substring(length - 8));
           }
           else
           {
               for (int i = length; i < 8; i++)
               {
                   this.outputBuffer.append('0');
               }
               this.outputBuffer.append(hex);
           }
       }

       public void writeLong(final long v) throws IOException
       {
           String hex = Long.toHexString(v);
           // Pads to 16 digits; a negative long already has 16.
           for (int i = hex.length(); i < 16; i++)
           {
               this.outputBuffer.append('0');
           }
           this.outputBuffer.append(hex);
       }

       public void writeFloat(final float v) throws IOException
       {
           throw new UnsupportedOperationException("writeFloat");
       }

       public void writeDouble(final double v) throws IOException
       {
           throw new UnsupportedOperationException("writeDouble");
       }

       public void writeBytes(final String s) throws IOException
       {
           throw new UnsupportedOperationException("writeBytes");
       }

       public void writeChars(final String s) throws IOException
       {
           throw new UnsupportedOperationException("writeChars");
       }

       public void writeUTF(final String s) throws IOException
       {
           throw new UnsupportedOperationException("writeUTF");
       }
   }
}
