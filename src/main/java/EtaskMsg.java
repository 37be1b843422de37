//------------------------------------------------------------------------------
/**
 * EtaskMsg defines message format for receiving etask command acks. A command ack
 * has a 12 byte header followed by optional data.
 */
public class EtaskMsg
{

  public int cmd;
  public int opcode;
  public int subop;
  public byte[] data;

  /**
   * Initializes a newly created {@code EtaskMsg} object.
   */
  public EtaskMsg()
  {
  }

  /**
   * Initializes a newly created {@code EtaskMsg} using a byte array.
   *
   * @param buffer a byte array representing EtaskMsg
   * @param len    buffer length
   */
  public EtaskMsg(byte[] buffer, int len)
  {
    setBytes(buffer, len);
  }

  /**
   * Returns the header portion length.
   * <p/>
   * @return size of header
   */
  public int headerLength()
  {
    // Three 4-byte fields: cmd, opcode and subop.
    return 12;
  }

  /**
   * Returns Etask packet length.
   *
   * @return packet length
   */
  public int length()
  {
    int l = headerLength(); // header

    if (data != null)
    {
      l += data.length;
    }
    return l;
  }

  /**
   * Assigns byte array to Etask packet.
   *
   * @param buf a reference to byte array to convert from
   * @param len buffer length
   */
  public void setBytes(byte[] buf, int len)
  {
    // len includes the 12-byte header. For example, len 20 gives 8 data bytes, and len 12 or less
    // leaves data null.
    int i = 0, dataLen = len - headerLength();

    cmd = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    opcode = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    subop = (int) BytePtr.valueOf(buf, i, 4);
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
   * Returns Etask packet as a byte array.
   * @return etask packet in byte array format
   */
  public byte[] getBytes()
  {
    byte[] buf = new byte[length()];
    int i = 0;

    // pack the record to the format

    System.arraycopy(BytePtr.getBytes(cmd, 4), 0, buf, i, 4);
    i += 4; // cmd
    System.arraycopy(BytePtr.getBytes(opcode, 4), 0, buf, i, 4);
    i += 4; // opcode
    // The field order must match setBytes, which reads the three header words in this same order.
    System.arraycopy(BytePtr.getBytes(subop, 4), 0, buf, i, 4);
    i += 4; // subop

    if (data != null)
    {
      System.arraycopy(data, 0, buf, i, data.length);
    }
    return buf;
  }

  /**
   * Assigns an integer to data buffer at specified offset and size.
   * <p/>
   * @param val    value
   * @param offset starting offset in array
   * @param size   number of bytes
   */
  public void setData(int val, int offset, int size)
  {
    // This only writes into an existing data array and never grows it. With data null the call
    // does nothing, and offset + size must lie within data.
    if (data != null)
    {
      System.arraycopy(BytePtr.getBytes(val, size), 0, data, offset, size);
    }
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
    // buf must not be null. Its bytes are copied into a new array.
    data = new byte[buf.length];
    System.arraycopy(buf, 0, data, 0, buf.length);
  }

  /**
   * Returns current data value.
   * <p/>
   * @param offset starting offset in array
   * @param size   number of bytes
   *
   * @exception NullPointerException
   */
  public int getValue(int offset, int size)
          throws NullPointerException
  {
    // offset counts from the start of data, not of the packet, so offset 0 is the first byte after
    // subop.
    return (int) BytePtr.valueOf(data, offset, size);
  }


}
//----eof------------------------------------------------------------------------
