import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import org.junit.Test;

//------------------------------------------------------------------------------
/**
 * Tests PTPMsg report parsing.
 */
public class PTPMsgTest
{

  /**
   * Returns a full report with known values in the basic and extended parts.
   *
   * @return a 298-byte report
   */
  private static byte[] report()
  {
    byte[] buf = new byte[PTPMsg.length()];
    buf[11] = 7;                                          // seq
    System.arraycopy("abc".getBytes(), 0, buf, 72, 3);     // seckey
    buf[91] = 2;                                          // linkstate
    Arrays.fill(buf, 156, 162, (byte) 0xEE);              // eth
    System.arraycopy("public".getBytes(), 0, buf, 178, 6); // snmp_get
    Arrays.fill(buf, 214, 250, (byte) 'x');               // snmp_set
    buf[297] = 1;                                         // line_alm2
    return buf;
  }

  /**
   * A full report fills both parts, a basic one the basic part only, and a
   * shorter one is ignored.
   */
  @Test
  public void parsesBasicAndExtendedParts()
  {
    byte[] buf = report();
    byte[] eth = {(byte) 0xEE, (byte) 0xEE, (byte) 0xEE, (byte) 0xEE, (byte) 0xEE, (byte) 0xEE};

    PTPMsg full = new PTPMsg(buf, buf.length);
    assertEquals(7, full.seq);
    assertEquals(2, full.linkstate);
    assertArrayEquals(eth, full.eth);
    assertEquals(3, full.realKeyLength());
    assertEquals(6, full.realSnmpLength(full.snmp_get));
    assertEquals(36, full.realSnmpLength(full.snmp_set));
    assertEquals(1, full.line_alm2);

    PTPMsg basic = new PTPMsg(buf, PTPMsg.qbLength());
    assertEquals(2, basic.linkstate);
    assertArrayEquals(eth, basic.eth);
    assertEquals(3, basic.realKeyLength());
    assertNull(basic.snmp_get);
    assertEquals(0, basic.line_alm2);

    basic.setBytes(new byte[PTPMsg.qbLength()], PTPMsg.qbLength() - 1);
    assertEquals(2, basic.linkstate);
  }

}
//----eof------------------------------------------------------------------------
