import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//------------------------------------------------------------------------------
/**
 * Tests FileTransfer as its owner joins it: Start, GetPkt and Receive.
 */
public class FileTransferTest
{

  static final String[] RECS = {"S00600004844521B", "S1050000AA50", "S1050002BB3D", "S1050004CC28",
                                "S9030000FC"};

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * An owner that records what it is told and, when asked, acks each packet
   * as the radio unit would.
   */
  static class Owner
          implements ActionListener
  {

    final List<Integer> told = Collections.synchronizedList(new ArrayList<>());
    final List<PTPData> pkts = Collections.synchronizedList(new ArrayList<>());
    boolean ack;

    /**
     * Records the status and the packet in progress, and acks it if asked.
     *
     * @param e an event from the FileTransfer
     */
    public void actionPerformed(ActionEvent e)
    {
      FileTransfer ft = (FileTransfer) e.getSource();

      told.add(ft.GetStatus());
      if (ft.GetStatus() == FileTransfer.INPROGRESS)
      {
        PTPData pkt = ft.GetPkt();
        pkts.add(new PTPData(pkt.getBytes(), pkt.length()));
        if (ack)
        {
          ft.Receive(ack(pkt.seq, pkt.id), 44);
        }
      }
    }

    /**
     * Returns the last status the owner was told of.
     *
     * @return status
     */
    int last()
    {
      return told.get(told.size() - 1);
    }
  }

  /**
   * Returns an ack packet as the radio unit sends it.
   *
   * @param seq packet seq to echo
   * @param id  session id to echo
   *
   * @return ack packet bytes
   */
  static byte[] ack(int seq, int id)
  {
    PTPData ack = new PTPData();
    ack.seq = seq;
    ack.id = id;
    return ack.getBytes();
  }

  /**
   * Writes lines to a new file.
   *
   * @param lines lines of the file
   *
   * @return path of the file
   */
  String file(String... lines) throws Exception
  {
    File f = tmp.newFile();
    Files.write(f.toPath(), Arrays.asList(lines));
    return f.getPath();
  }

  /**
   * Returns what the owner was sent as strings, one a packet.
   *
   * @param owner owner of the transfer
   *
   * @return data of each packet
   */
  static List<String> sent(Owner owner)
  {
    List<String> out = new ArrayList<>();
    for (PTPData pkt : owner.pkts)
    {
      out.add(new String(pkt.data));
    }
    return out;
  }

  /**
   * Sends the five records in packs of two to unit 7, acking each, and checks
   * that the owner got them joined in order, the last pack partial.
   *
   * @param owner owner of the transfer
   * @param name  file name or URL
   * @param mode  VFS_FILE or VFS_URL
   *
   * @return the transfer
   */
  static FileTransfer sendAcked(Owner owner, String name, int mode)
  {
    owner.ack = true;
    FileTransfer ft = new FileTransfer(owner);
    ft.SetPackSize(2);
    ft.Start(name, 7, mode);
    assertEquals(Arrays.asList(RECS[0] + RECS[1], RECS[2] + RECS[3], RECS[4]), sent(owner));
    return ft;
  }

  /**
   * Five records in packs of two reach the owner as three packets and, acked,
   * complete.
   */
  @Test
  public void sendsFileInPacks() throws Exception
  {
    Owner owner = new Owner();
    FileTransfer ft = sendAcked(owner, file(RECS), FileTransfer.VFS_FILE);

    for (PTPData pkt : owner.pkts)
    {
      assertEquals(11, pkt.cmd);
      assertEquals(4, pkt.opcode);
      assertEquals(7, pkt.remote);
    }
    assertEquals(FileTransfer.COMPLETED, ft.GetStatus());
    assertEquals(FileTransfer.COMPLETED, owner.last());
    assertEquals(100, ft.GetProgress());
    assertEquals(3, ft.PktN());
    assertEquals(3, ft.AckN());
    assertTrue(ft.timer.isDaemon());
  }

  /**
   * An ack whose seq or id does not match builds nothing.
   */
  @Test
  public void ignoresMismatchedAck() throws Exception
  {
    Owner owner = new Owner();
    FileTransfer ft = new FileTransfer(owner);
    ft.SetPackSize(2);
    ft.Start(file(RECS), 7);
    PTPData pkt = ft.GetPkt();

    assertEquals(0, ft.Receive(ack(pkt.seq + 1, pkt.id), 44));
    assertEquals(0, ft.Receive(ack(pkt.seq, pkt.id + 1), 44));
    assertEquals(1, ft.PktN());
    assertEquals(1, ft.Receive(ack(pkt.seq, pkt.id), 44));
    assertEquals(2, ft.PktN());
    ft.Abort();
  }

  /**
   * A line that is not a record ends INVALID; a missing or empty file FAILED;
   * the owner is told each time.
   */
  @Test
  public void endsOnBadInput() throws Exception
  {
    Owner owner = new Owner();
    FileTransfer ft = new FileTransfer(owner);

    ft.Start(file(RECS[0], "X1050000AA50"), 7);
    assertEquals(FileTransfer.INVALID, ft.GetStatus());
    assertEquals(Arrays.asList(FileTransfer.INVALID), owner.told);

    ft.Start(new File(tmp.getRoot(), "missing.s19").getPath(), 7);
    assertEquals(FileTransfer.FAILED, ft.GetStatus());
    ft.Start(file(), 7);
    assertEquals(Arrays.asList(FileTransfer.INVALID, FileTransfer.FAILED, FileTransfer.FAILED), owner.told);
    assertEquals(0, ft.PktN());
  }

  /**
   * With no ack the last packet is resent, then the transfer fails.
   */
  @Test
  public void resendsThenFailsWithoutAck() throws Exception
  {
    Owner owner = new Owner();
    FileTransfer ft = new FileTransfer(owner);
    ft.SetThreshold(1, 4);
    ft.Start(file(RECS), 7);

    for (int i = 0; i < 50 && ft.GetStatus() == FileTransfer.INPROGRESS; i++)
    {
      Thread.sleep(100);
    }
    assertEquals(FileTransfer.FAILED, ft.GetStatus());
    assertEquals(FileTransfer.FAILED, owner.last());
    assertTrue(owner.pkts.size() > 1);
    assertEquals(Collections.nCopies(owner.pkts.size(), String.join("", RECS)), sent(owner));
    assertEquals(1, ft.PktN());
  }

  /**
   * Abort ends the transfer without telling the owner.
   */
  @Test
  public void abortsQuietly() throws Exception
  {
    Owner owner = new Owner();
    FileTransfer ft = new FileTransfer(owner);
    ft.Start(file(RECS), 7);
    ft.Abort();

    assertEquals(FileTransfer.ABORTED, ft.GetStatus());
    assertEquals(Arrays.asList(FileTransfer.INPROGRESS), owner.told);
  }

  /**
   * A FileTransfer whose packing of an acked pack takes half a second.
   */
  static class SlowTransfer
          extends FileTransfer
  {

    /**
     * Initializes a newly created {@code SlowTransfer} for an owner.
     *
     * @param owner owner to notify
     */
    SlowTransfer(Owner owner)
    {
      super(owner);
    }

    /**
     * Waits half a second after the first pack, then packs.
     *
     * @return packed data as bytes
     */
    protected byte[] PackData()
    {
      try
      {
        Thread.sleep(pkt_n > 0 ? 500 : 0);
      }
      catch (InterruptedException e)
      {}
      return super.PackData();
    }
  }

  /**
   * A timeout, or an Abort from another thread, while an ack is being packed
   * waits for the next pack to be sent instead of closing the file under it;
   * an ack that comes after the end builds nothing.
   */
  @Test
  public void closesOnlyBetweenPacks() throws Exception
  {
    Owner owner = new Owner();
    FileTransfer ft = new SlowTransfer(owner);
    ft.SetPackSize(2);
    ft.SetThreshold(1, 1);
    ft.Start(file(RECS), 7);
    assertEquals(1, ft.Receive(ack(ft.GetPkt().seq, ft.GetPkt().id), 44));
    assertEquals(Arrays.asList(RECS[0] + RECS[1], RECS[2] + RECS[3]), sent(owner));
    for (int i = 0; i < 50 && ft.GetStatus() == FileTransfer.INPROGRESS; i++)
    {
      Thread.sleep(100);
    }
    assertEquals(FileTransfer.FAILED, ft.GetStatus());
    assertEquals(0, ft.Receive(ack(ft.GetPkt().seq, ft.GetPkt().id), 44));

    FileTransfer aborted = new SlowTransfer(owner);
    aborted.SetPackSize(2);
    aborted.Start(file(RECS), 7);
    PTPData pkt = aborted.GetPkt();
    CompletableFuture<Integer> acked = CompletableFuture.supplyAsync(() -> aborted.Receive(ack(pkt.seq, pkt.id), 44));
    while (aborted.AckN() == 0)
    {
      Thread.sleep(10);
    }
    aborted.Abort();
    assertEquals(1, (int) acked.get());
    assertEquals(FileTransfer.ABORTED, aborted.GetStatus());
  }

  /**
   * The records of a URL are all sent, the first included; a URL that
   * cannot be read fails.
   */
  @Test
  public void sendsUrlRecords() throws Exception
  {
    Owner owner = new Owner();
    FileTransfer ft = sendAcked(owner, new File(file(RECS)).toURI().toString(), FileTransfer.VFS_URL);

    assertEquals(FileTransfer.COMPLETED, ft.GetStatus());
    assertEquals(100, ft.GetProgress());

    ft.Start(new File(tmp.getRoot(), "missing.s19").toURI().toString(), 7, FileTransfer.VFS_URL);
    assertEquals(FileTransfer.FAILED, ft.GetStatus());
    assertEquals(FileTransfer.FAILED, owner.last());
  }

}
//----eof------------------------------------------------------------------------
