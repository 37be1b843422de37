//------------------------------------------------------------------------------
/**<p>
 * PTPData defines PTP message for most of commands.
 *
 * Total 44 bytes for header as follows:
 *
 * <pre>
 * total byte : 44 bytes + data portion
 *
 * +---------------------+
 * cookie                   4
 * +---------------------+
 * ver                      4
 * +---------------------+
 * seq                      4
 * +---------------------+
 * id                       4
 * +---------------------+
 * utype                    4
 * +---------------------+
 * remote                   4
 * +---------------------+
 * cmd                      4
 * +---------------------+
 * opcode                   4
 * +---------------------+
 * subop                    4
 * +---------------------+
 * status                   4
 * +---------------------+
 * clientdata               4
 * +---------------------+
 * data...
 *
 * </pre>
 */
public class PTPData
{

  public int cookie;
  public int ver;
  public int seq;
  public int id;
  public int utype;

  public int remote;
  public int cmd;
  public int opcode;
  public int subop;
  public int status;
  public int clientdata;

  public byte[] data;

  /**
   * Initializes a newly created {@code PTPData} object.
   */
  public PTPData()
  {
  }

  /**
   * Initializes a newly created {@code PTPData} object with byte stream data.
   *
   * @param buffer a byte array representing PTP packet
   * @param len    buffer length
   */
  public PTPData(byte[] buffer, int len)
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
    // Eleven 4-byte fields, cookie through clientdata, make 44 bytes.
    return (4 * 11);
  }

  /**
   * Returns PTP packet length.
   *
   * @return packet length
   */
  public int length()
  {
    int l = headerLength(); // header

    if (data != null)
      l += data.length;
    return l;
  }

  /**
   * Assigns cookie data to PTP packet.
   *
   * @param cookie cookie value to assign
   */
  public void setCookie(int cookie)
  {
    this.cookie = cookie;
  }

  /**
   * Assigns byte array to PTP packet.
   *
   * @param buf a reference to byte array to convert from
   * @param len buffer length
   */
  public void setBytes(byte[] buf, int len)
  {
    // len includes the 44-byte header. For example, len 100 gives 56 data bytes, and len 44 or
    // less leaves data null.
    int i = 0, dataLen = len - headerLength();

    cookie = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    ver = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    // seq is read before id. The wire order must stay the same as in getBytes.
    seq = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    id = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    utype = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    remote = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    cmd = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    opcode = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    subop = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    status = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    clientdata = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    // data is cleared on every parse, so a header-only packet never keeps data from an earlier
    // one.
    data = null;
    if (dataLen > 0)
    {
      data = new byte[dataLen];
      System.arraycopy(buf, i, data, 0, dataLen);
    }
  }

  /**
   * Returns PTP packet as a byte array.
   * @return ptp packet in byte array format
   */
  public byte[] getBytes()
  {
    byte[] buf = new byte[length()];
    int i = 0;

    // pack the record to the format

    System.arraycopy(BytePtr.getBytes(cookie, 4), 0, buf, i, 4);
    i += 4; // cookie
    System.arraycopy(BytePtr.getBytes(ver, 4), 0, buf, i, 4);
    i += 4; // ver
    // The order must match setBytes exactly: seq at offset 8, id at 12, remote at 20, clientdata
    // at 40, and data from 44.
    System.arraycopy(BytePtr.getBytes(seq, 4), 0, buf, i, 4);
    i += 4; // seq
    System.arraycopy(BytePtr.getBytes(id, 4), 0, buf, i, 4);
    i += 4; // id
    System.arraycopy(BytePtr.getBytes(utype, 4), 0, buf, i, 4);
    i += 4; // usertype

    System.arraycopy(BytePtr.getBytes(remote, 4), 0, buf, i, 4);
    i += 4; // remote
    System.arraycopy(BytePtr.getBytes(cmd, 4), 0, buf, i, 4);
    i += 4; // command
    System.arraycopy(BytePtr.getBytes(opcode, 4), 0, buf, i, 4);
    i += 4; // opcode
    System.arraycopy(BytePtr.getBytes(subop, 4), 0, buf, i, 4);
    i += 4; // subop
    System.arraycopy(BytePtr.getBytes(status, 4), 0, buf, i, 4);
    i += 4; // status
    System.arraycopy(BytePtr.getBytes(clientdata, 4), 0, buf, i, 4);
    i += 4; // clientdata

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
    // This only writes into existing data. With data null nothing happens, and the array never
    // grows.
    if (data != null)
      System.arraycopy(BytePtr.getBytes(val, size), 0, data, offset, size);
  }

  /**
   * Assigns byte array to data buffer; a null or empty array clears it.
   *
   * @param buf a reference to byte array to convert from
   */
  public void setData(byte[] buf)
  {
    // A null or empty array clears data, so length() drops to the 44-byte header.
    data = null;
    if (buf == null || buf.length == 0)
    {
      return;
    }
    data = new byte[buf.length];
    System.arraycopy(buf, 0, data, 0, buf.length);
  }

  /**
   * Returns value from data buffer at specified offset and size.
   * <p/>
   * @param offset starting offset in array
   * @param size   number of bytes
   *
   * @exception NullPointerException
   */
  public int getValue(int offset, int size)
          throws NullPointerException
  {
    // offset counts from the start of data, so offset 0 is byte 44 of the packet.
    return (int) BytePtr.valueOf(data, offset, size);
  }

}
//----eof------------------------------------------------------------------------
