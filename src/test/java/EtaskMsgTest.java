import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

//------------------------------------------------------------------------------
/**
 * Tests EtaskMsg parsing and its data values.
 */
public class EtaskMsgTest
{

  /**
   * An ack of header and data parses, its values read and write in network
   * order, and getBytes gives the packet back.
   */
  @Test
  public void parsesAckAndReadsValues()
  {
    byte[] buf = {0, 0, 0, 11, 0, 0, 0, 4, 0, 0, 0, 2, 0, 0, 1, 2, (byte) 0xFF, (byte) 0xFE};
    EtaskMsg msg = new EtaskMsg(buf, buf.length);

    assertEquals(11, msg.cmd);
    assertEquals(4, msg.opcode);
    assertEquals(2, msg.subop);
    assertEquals(258, msg.getValue(0, 4));
    assertEquals(65534, msg.getValue(4, 2));

    msg.setData(0x1234, 4, 2);
    buf[16] = 0x12;
    buf[17] = 0x34;
    assertArrayEquals(buf, msg.getBytes());
  }

}
//----eof------------------------------------------------------------------------
