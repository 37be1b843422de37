//------------------------------------------------------------------------------
/**
 * BytePtr converts between numbers and their bytes in a PTP packet. Every
 * field is in network order ("nor"), the most significant byte first.
 */
public class BytePtr
{

  /**
   * Returns the bytes at an offset read as an unsigned number.
   *
   * @param buf    a reference to byte array to read from
   * @param offset starting offset in array
   * @param size   number of bytes
   *
   * @return unsigned value of the bytes
   */
  public static long valueOf(byte[] buf, int offset, int size)
  {
    long val = 0;

    for (int i = 0; i < size; i++)
    {
      val = (val << 8) | (buf[offset + i] & 0xff);
    }
    return val;
  }

  /**
   * Returns an integer as a new byte array.
   *
   * @param val  value
   * @param size number of bytes
   *
   * @return byte array holding the value
   */
  public static byte[] getBytes(int val, int size)
  {
    byte[] buf = new byte[size];

    for (int i = size - 1; i >= 0; i--)
    {
      buf[i] = (byte) val;
      val >>= 8;
    }
    return buf;
  }

}
//----eof------------------------------------------------------------------------
