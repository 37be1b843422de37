/*
 * Checks that PTPData lays its header out at fixed offsets in network order with the data after 44
 * header bytes, and that parsing gives the fields back or clears data.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import org.junit.Test;

//------------------------------------------------------------------------------
/**
 * Tests PTPData packing and parsing.
 */
public class PTPDataTest
{

  /**
   * getBytes lays the header out in the documented order, parsing gives the
   * fields back, and setData(null) or a header-only parse clears data.
   */
  @Test
  public void packsAndParsesHeader()
  {
    PTPData pkt = new PTPData();
    pkt.setCookie(-1413830143);
    pkt.seq = 7;
    pkt.id = 0x01020304;
    pkt.remote = 5;
    pkt.clientdata = 9;
    pkt.setData(new byte[] {1, 2, 3});

    byte[] buf = pkt.getBytes();
    // 47 is the 44-byte header plus the three data bytes.
    assertEquals(47, buf.length);
    // As unsigned, -1413830143 is 0xABBAAA01, so the cookie fills bytes 0 to 3, most significant
    // first.
    assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xBA, (byte) 0xAA, 1}, Arrays.copyOfRange(buf, 0, 4));
    assertEquals(7, buf[11]);
    // id 0x01020304 is written in network order, so its bytes read 1, 2, 3, 4.
    assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOfRange(buf, 12, 16));
    assertEquals(5, buf[23]);
    assertEquals(9, buf[43]);
    assertArrayEquals(new byte[] {1, 2, 3}, Arrays.copyOfRange(buf, 44, 47));

    PTPData back = new PTPData(buf, buf.length);
    assertEquals(-1413830143, back.cookie);
    assertEquals(7, back.seq);
    assertEquals(0x01020304, back.id);
    assertEquals(5, back.remote);
    assertEquals(9, back.clientdata);
    assertArrayEquals(new byte[] {1, 2, 3}, back.data);

    back.setData(null);
    assertNull(back.data);
    assertEquals(44, back.length());
    // A length of exactly 44 covers only the header, so the data set earlier is dropped.
    pkt.setBytes(buf, 44);
    assertNull(pkt.data);
  }

}
//----eof------------------------------------------------------------------------
