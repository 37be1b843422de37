//------------------------------------------------------------------------------
/**
 * PTP report message.
 * <p/>
 * <b>Packet structure:</b>
 * <pre>
 * id:          nor, counter to match a command with response
 * remote:      nor, device id to send to / receive from (0 to bcast)
 * cmd:         nor, command code
 * opcode:      nor, OP code
 * subop:       nor, sub-opcode (related to cmd/opcode pair)
 * status:      nor, status flag
 * clientdata:  nor, opaque user data
 *
 * radiotype:   nor, radio type
 * datarate:    nor, data transfer rate
 * freqchnl:    nor, frequency channel #
 * txstate:     nor, tx state
 * ipaddr:      nor, IP address
 * audsignal:   nor, audio signal info
 * master_slave:nor, master/slave
 * seckey:      16 bytes
 * linkstate:   nor, link state
 * rsl:         nor, RSL level
 * pktloss_a:   nor, link to remote's packet loss
 * pktloss_b:   nor, remote unit's packet loss
 * range:       nor, range estimate
 * sec_since_reset:nor, seconds since last reset
 * unitid:      nor, unit id
 * flashver:    nor, version of flash content
 * hwver:       nor, version of hardware
 * secured_link:nor, is link secured ?
 * link_detect: nor, is link detected ?
 * link_activity:nor, is link active ?
 * txpower_enabled: nor, is tx power enabled
 * bootVer:     nor,
 * fpgaVer:     nor,
 * f3:        nor, reserved
 * f4:        nor, reserved
 * eth: 6 bytes
 *
 * extended portion (only when the packet is longer than qbLength()):
 * t1e1_select, promisc_enabled, subnet, gateway: nor
 * snmp_get, snmp_set: 36 bytes each
 * gps, ses: nor
 * line_enable1/2, line_code1/2, line_lb1/2, line_build1/2, line_alm1/2: nor
 *
 * </pre>
 */
public class PTPMsg
{

  public int cookie;
  public int ver;
  public int id;
  public int seq;
  public int utype;

  public int remote;
  public int cmd;
  public int opcode;
  public int subop;
  public int status;
  public int clientdata;

  public int radiotype;         // special for drm
  public int datarate;
  public int freqchnl;
  public int txstate;
  public int ipaddr;
  public int audsignal;
  public int master_slave;
  public byte[] seckey = null;
  public int linkstate;
  public int rsl;
  public int pktloss_a;
  public int pktloss_b;
  public int range;
  public int sec_since_reset;
  public int unitid;
  public int flashver;
  public int hwver;
  public int secured_link;
  public int link_detect;
  public int link_activity;
  public int txpower_enabled;
  public int bootVer;
  public int fpgaVer;
  public int f3;
  public int f4;
  public byte[] eth;

  // Extended data portion
  public int t1e1_select;
  public int promisc_enabled;
  public int subnet;
  public int gateway;

  public byte[] snmp_get;
  public byte[] snmp_set;
  public int gps;
  public int ses;

  public int line_enable1;
  public int line_enable2;

  public int line_code1;
  public int line_code2;

  public int line_lb1;
  public int line_lb2;

  public int line_build1;
  public int line_build2;

  public int line_alm1;
  public int line_alm2;

  /**
   * Initializes a newly created {@code PTPMsg} object.
   */
  public PTPMsg()
  {
  }

  /**
   * Initializes a newly created {@code PTPMsg} using a byte array.
   *
   * @param buffer a byte array representing PTPMsg
   * @param len    buffer length
   */
  public PTPMsg(byte[] buffer, int len)
  {
    setBytes(buffer, len);
  }

  /**
   * Returns the key length.
   * @return key length
   */
  public static int keyLength()
  {
    // The fixed 16-byte key field; setBytes offsets and realKeyLength both rely on it.
    return 16;
  }

  /**
   * Returns the snmp length.
   * @return snmp length
   */
  public static int snmpLength()
  {
    return 36;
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
   * Returns the actual key length.
   * @return actual key length
   */
  public int realKeyLength()
  {
    if (seckey == null)
      return 0;

    // seckey must hold at least 16 bytes. The result is the index of the first zero byte: a key
    // "abc" followed by zeros gives 3, and a key with no zero gives 16.
    for (int i = 0; i < keyLength(); i++)
    {
      if (seckey[i] == 0)
      {
        return i;
      }
    }
    return keyLength();
  }

  /**
   * Returns the actual snmp length.
   * @return actual snmp length
   */
  public int realSnmpLength(byte[] snmp)
  {
    if (snmp == null)
      return 0;

    // The scan stops at the first zero byte. If there is none, the result is 36 whatever
    // snmp.length is.
    for (int i = 0; i < snmp.length; i++)
    {
      if (snmp[i] == 0)
      {
        return i;
      }
    }
    return snmpLength();
  }

  /**
   * Returns the ethernet address length.
   * @return ethernet address length
   */
  public static int ethLength()
  {
    return 6;
  }

  /**
   * Returns the packet length for report.
   * @return packet length for report
   */
  public static int reportLength()
  {
    // 17 int and "eth" byte array
    return ((17 * 4) + ethLength());
  }

  /**
   * Returns the extended length.
   * @return extended length
   */
  public static int extendedLength()
  {
    // 4 int, two "snmp" byte arrays and 12 int
    return ((4 * 4) + (2 * snmpLength()) + (4 * 12));
  }

  /**
   * Returns the qb length.
   * @return qb length
   */
  public static int qbLength()
  {
    // 35 int, "seckey" and "eth" byte arrays
    return ((35 * 4) + keyLength() + ethLength());
  }

  /**
   * Returns the total packet length.
   * @return total packet length
   */
  public static int length()
  {
    // qbLength is 35 × 4 + 16 + 6 = 162, and extendedLength is 4 × 4 + 2 × 36 + 12 × 4 = 136, so
    // the total is 298 bytes.
    return (qbLength() + extendedLength());
  }

  /**
   * Assigns byte array to packet data.
   *
   * @param buf a reference to byte array to convert from
   * @param len buffer length
   */
  public void setBytes(byte[] buf, int len)
  {
    int i = 0;

    // A buffer shorter than the basic 162 bytes is ignored. Every field keeps its old value,
    // including values from an earlier parse.
    if (len < qbLength())
    {
      return;
    }

    cookie = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    ver = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    // seq comes before id on the wire, the same order PTPData uses.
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

    radiotype = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    datarate = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    freqchnl = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    txstate = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    ipaddr = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    audsignal = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    master_slave = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    // seckey starts at offset 72, after 18 four-byte fields. Its 16 bytes are copied into a new
    // array, so the caller may reuse buf.
    seckey = new byte[keyLength()];
    for (int io = 0; io < keyLength(); io++)
    {
      seckey[io] = buf[(io + i)];
    }
    i += keyLength();

    // linkstate follows the key at offset 88.
    linkstate = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    rsl = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    pktloss_a = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    pktloss_b = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    range = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    sec_since_reset = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    unitid = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    flashver = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    hwver = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    secured_link = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    link_detect = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    link_activity = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    txpower_enabled = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    bootVer = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    fpgaVer = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    f3 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    f4 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    // eth takes offsets 156 to 161, so the basic part ends at 162, which is qbLength.
    eth = new byte[ethLength()];
    for (int io = 0; io < ethLength(); io++)
    {
      eth[io] = buf[(io + i)];
    }
    i += ethLength();


    // protocol structure can be different so test if EOF is reached

    if (len <= qbLength())
    {
      return;
    }

    // The extended part starts at offset 162 with four words, then snmp_get at 178 and snmp_set at
    // 214, each 36 bytes.
    t1e1_select = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    promisc_enabled = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    subnet = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    gateway = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    snmp_get = new byte[snmpLength()];
    for (int io = 0; io < snmpLength(); io++)
    {
      snmp_get[io] = buf[(io + i)];
    }
    i += snmpLength();

    snmp_set = new byte[snmpLength()];
    for (int io = 0; io < snmpLength(); io++)
    {
      snmp_set[io] = buf[(io + i)];
    }
    i += snmpLength();

    // gps is at 250 and ses at 254, followed by ten line words from 258 up to the end at 298.
    gps = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    ses = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    line_enable1 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    line_enable2 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    line_code1 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    line_code2 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    line_lb1 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    line_lb2 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    line_build1 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    line_build2 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;

    line_alm1 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
    line_alm2 = (int) BytePtr.valueOf(buf, i, 4);
    i += 4;
  }
}
//----eof------------------------------------------------------------------------
