//------------------------------------------------------------------------------
/**
 * ConsoleCmdMsg defines message format for console-class commands. The
 * first 4 bytes hold the command. The operation code is used to identify
 * the command. Data, if present represents ASCII characters.
 *
 * <pre>
 *   +---------------------+
 *   | cmd                 | 4 bytes
 *   +---------------------+
 *   | opcode              | 4 bytes
 *   +---------------------+
 *   | data (opt)          |
 *   +---------------------+
 * </pre>
 *
 */
public class ConsoleCmdMsg
{

  public int cmd;
  public int opcode;
  public byte[] data;


  /**
   * Initializes a newly created {@code ConsoleCmdMsg} object.
   */
  public ConsoleCmdMsg()
  {
  }

  /**
   * Initializes a newly created {@code ConsoleCmdMsg} using a byte array.
   *
   * @param buffer a byte array representing ConsoleCmdMsg
   * @param len    buffer length
   */
  public ConsoleCmdMsg(byte[] buffer, int len)
  {
    setBytes(buffer, len);
  }

  /**
   * Returns the packet length.
   * @return packet length
   */
  public int length()
  {
    // The eight header bytes are cmd and opcode. With 5 data bytes the length is 13, which is the
    // size getBytes allocates.
    int l = 8; // header

    if (data != null)
      l += data.length;
    return l;
  }

  /**
   * Assigns byte array to packet data.
   *
   * @param buf a reference to byte array to convert from
   * @param len buffer length
   */
  public void setBytes(byte[] buf, int len)
  {
    // len counts the 8-byte header, so only len - 8 bytes become data. For example, len 20 gives
    // 12 data bytes, and len 8 or less leaves data null.
    int i = 0, dataLen = len - 8; // subtract headerLength

    cmd = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    opcode = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    if (data != null)
    {
      data = null;
    }
    if (dataLen > 0)
    {
      data = new byte[dataLen];
      System.arraycopy(buf, i, data, 0, dataLen);
    }
  }

  /**
   * Returns packet as a byte array.
   * @return packet in byte array format
   */
  public byte[] getBytes()
  {
    // Sized from length(), so the result is exactly header plus data with no spare bytes.
    byte[] buf = new byte[length()];
    int i = 0;

    // pack the record to the format

    System.arraycopy(BytePtr.getBytes(cmd, 4), 0, buf, i, 4);
    i += 4; // cmd
    System.arraycopy(BytePtr.getBytes(opcode, 4), 0, buf, i, 4);
    i += 4; // opcode

    if (data != null)
    {
      System.arraycopy(data, 0, buf, i, data.length);
    }
    return buf;
  }

  /**
   * Assigns byte array to data buffer.
   *
   * @param buf a reference to byte array to convert from
   */
  public void setData(byte[] buf)
  {
    if (data != null)
    {
      data = null;
    }
    // buf must not be null. Its bytes are copied, so later changes to the caller's array do not
    // reach this message.
    data = new byte[buf.length];
    System.arraycopy(buf, 0, data, 0, buf.length);
  }

}
//----eof------------------------------------------------------------------------
