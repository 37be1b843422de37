import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

//------------------------------------------------------------------------------
/**
 * Tests ConsoleCmdMsg packing and parsing.
 */
public class ConsoleCmdMsgTest
{

  /**
   * A packed message parses back to the same values; a header-only one to no data.
   */
  @Test
  public void packsAndParses()
  {
    ConsoleCmdMsg msg = new ConsoleCmdMsg();
    msg.cmd = 3;
    msg.opcode = 0x10203;
    msg.setData("reset".getBytes());

    byte[] buf = msg.getBytes();
    assertEquals(13, buf.length);
    ConsoleCmdMsg back = new ConsoleCmdMsg(buf, buf.length);
    assertEquals(3, back.cmd);
    assertEquals(0x10203, back.opcode);
    assertArrayEquals("reset".getBytes(), back.data);

    back.setBytes(buf, 8);
    assertNull(back.data);
  }

}
//----eof------------------------------------------------------------------------
