import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//-----------------------------------------------------------------------------
/**
 * FileTransfer uses PTP packets to do wireless file transfer. The file
 * records are read from a local file or a URL and sent in packs.
 *
 *
 * <pre>
 * ---------------------------------------------------------------
 *           *****File Transfer : Classes and Interfaces******
 * ---------------------------------------------------------------
 *  PTPData ----+--------------. VFS (Virtual File System, manage-
 *              |              | ment of file i/o)
 *              |              |-----+---------. File I/O
 *              |              |     |
 *              |              |     `---------. URL download
 *              |              |
 *              |              `_____. URL Download
 *              |              |
 *              |              `-----. File(XFileOp)
 *              |
 *              |
 *              `------. FileTransfer
 * ---------------------------------------------------------------
 * </pre>
 */
public class FileTransfer
        implements ActionListener
{

  /**
   * This only sets the starting capacity of the StringBuffer in PackData; a pack is not cut to
   * this size.
   */
  final int MAXDATA_SIZ = 1472;  // max size of data bytes  (per data chuck)
  protected int PACK_N = 24; // number of data records per pkt

  protected Object owner;  // this is an ActionListener
  protected VFS vfs = null;  // Virtual File System
  protected int session = 0;
  protected int seq = 0;
  protected int pkt_n = 0;  // number of pkts sent

  protected int recCnt = 0; // current record count for pending file
  protected int totalRecs = 0; // total number of records in the pending file

  protected int ack_n = 0;  // number of ack pkts received
  protected int direction;

  protected Timer timer = new Timer(this);

  protected byte[] last_data;
  protected PTPData ptp = new PTPData();

  protected int status = COMPLETED;

  // status codes
  static final int ABORTED = 1;
  static final int INPROGRESS = 2;
  static final int COMPLETED = 3;
  static final int FAILED = 4;  // transfer stopped before all records were sent
  static final int INVALID = 5; // invalid file 
  static final int NOTAG = 6; // file tag not found
  static final int UNREACHABLE = 7; // file is not accessible
  static final int MISMATCH = 8; //file transfer mismatch
  static final int NOTREADY = 9; //VFS is not ready

  // mode
  static final int VFS_FILE = 0;
  static final int VFS_URL = 1;

  /**
   * Initializes a newly created {@code FileTransfer} with caller(client)
   * handle and filename and direction.
   *
   * @param  f         owner to notify, an ActionListener
   * @param  name      filename to attach/sent
   * @param  direction sending pkt to which node/agent
   * @param  mode      VFS_FILE or VFS_URL
   */
  public FileTransfer(Object f, String name, int direction, int mode)
  {
    // owner must be set before Start, which can notify it through Stop, Invalid or Send.
    owner = f;
    Start(name, direction, mode);
    timer.start();
  }

  public FileTransfer(Object f, String name, int direction)
  {
    this(f, name, direction, VFS_FILE);
  }

  public FileTransfer(Object f)
  {
    this(f, null, 0);
  }

  /**
   * This returns if this class is ready to transfer
   *
   * @return   status as a boolean
   */
  public boolean IsReady()
  {
    return vfs != null;
  }

  /**
   * Returns the reference to this object
   *
   * @return   file transfer object
   */
  public FileTransfer FetFT()
  {
    return this;
  }

  /**
   * An utility method. This sets up data and header format. After the headers, it goes to each subsystems
   *
   * @param   name        file name to process
   * @param   direction   node address
   * @param   mode        VFS_FILE or VFS_URL
   *
   * @return  status as a int
   */
  public int Start(String name, int direction, int mode)
  {
    boolean err = true;

    if (name == null)
    {
      return 0;
    }
    System.out.println(name);

    this.direction = direction;
    // A new session id makes Receive ignore acks that still carry the previous session's id.
    ++session;
    seq = 0;
    pkt_n = 0;
    ack_n = 0;
    recCnt = 0;
    totalRecs = 0;
    // This closes any transfer still open before the new VFS replaces it. The counters are already
    // zeroed at this point, so GetProgress gives 0 and the owner is told FAILED.
    Stop();
    if (vfs != null)
    {
      vfs.Terminate();
      vfs = null;
    }
    vfs = new VFS(name, mode);
    if (vfs != null && vfs.IsReady())
    {
      totalRecs = vfs.getRecCount();
      if (totalRecs > 0)
      {
        err = false;
      }
    }
    // test if file exists and sufficient permissions...
    if (err)
    {
      Stop();
      return 0;
    }

    byte[] data = PackData();

    if (data == null)
    {
      return 0;
    }
    return Send(data, data.length, false);
  }

  public int Start(String name, int direction)
  {
    return Start(name, direction, VFS_FILE);
  }

  /**
   * Aborts the transfer.
   * Frees the resources being occupied
   */
  synchronized public void Abort()
  {
    // Unlike Stop and Invalid, this does not notify the owner. With no open VFS nothing changes,
    // status included.
    if (vfs == null)
    {
      return;
    }

    status = ABORTED;
    timer.Reset();
    if (vfs != null)
    {
      vfs.Close();
    }
    vfs = null;
  }

  public void Invalid()
  {
    status = INVALID;
    // The owner is notified before the VFS closes and sees status INVALID.
    if (owner != null)
    {
      ((ActionListener) owner).actionPerformed(new ActionEvent(this, ptp.id, "File Transfer"));
    }
    timer.Reset();
    if (vfs != null)
    {
      vfs.Close();
    }
    vfs = null;
  }

  /**
   * Stops sending and notifies the owner of the final status
   */
  synchronized public void Stop()
  {
    // With no open VFS this returns at once, so the owner hears a final status only once per
    // transfer.
    if (vfs == null)
    {
      return;
    }

    int progress = GetProgress();

    // Every record packed is not enough: a last packet that got no ack has failed too.
    if (progress < 100 || ack_n < pkt_n)
    {
      status = FAILED;
      System.out.println("failed: recCnt:" + recCnt + "  totalRecs:" + totalRecs + " progress:" + progress);
    }
    else
    {
      status = COMPLETED;
    }
    if (owner != null)
    {
      ((ActionListener) owner).actionPerformed(new ActionEvent(this, ptp.id, "File Transfer"));
    }

    timer.Reset();
    if (vfs != null)
    {
      vfs.Close();
    }
    vfs = null;
  }

  /**
   * returns the downloading progress
   */
  public int GetProgress()
  {
    if (totalRecs == 0)
    {
      return 0;
    }
    // The percent is truncated: 23 of 24 records gives 95, so Stop reports FAILED until every
    // record is counted. totalRecs 0 returns 0 instead of dividing by zero.
    return (recCnt * 100 / totalRecs);
  }

  /**
   * returns the PACK size
   */
  public int GetPackSize()
  {
    return PACK_N;
  }

  /**
   * set  the PACK size
   */
  public void SetPackSize(int size)
  {
    // The new size takes effect at the next PackData. A size of 0 or less makes PackData return an
    // empty array instead of null.
    PACK_N = size;
  }

  /**
   * Pack data to sent.
   * All data must be made to have data (array of lines/PDU) to be
   * under the MAXDATA_SIZ.
   *
   * @return packed data as bytes
   */
  protected byte[] PackData()
  {
    StringBuffer out = new StringBuffer(MAXDATA_SIZ);
    String s;

    // fill in data
    int n = 0;

    while (n < PACK_N)
    {
      if ((s = vfs.GetData()) != null) // if not reach to the end of the file
      {
        // Every record longer than one character must start with "S". Any other line ends the
        // transfer through Invalid and is not counted, while lines of 0 or 1 character pass.
        if (s.length() > 1 && !s.substring(0, 1).equals("S"))
        {
          Invalid();
          return null;
        }
        // Records are joined with no separator, up to PACK_N per packet.
        out.append(s);
        recCnt++;
        n++;
      }
      else // EOF
      {
        // End of file on the first read means nothing is left to send. Stop then reports COMPLETED
        // if every record was counted, and null is returned. End of file after some records sends
        // the partial pack.
        if (n == 0)
        {
          out = null;
        }
        break;
      }
    }
    if (out == null)
    {
      System.out.println("dload:Buffer empty");
      Stop();
    }
    else
    {
      status = INPROGRESS;
    }
    // getBytes with no argument uses the platform default charset.
    return (out == null ? null : out.toString().getBytes());
  }

  /**
   * Retries sending
   *
   * @return  status as an int
   */
  protected int Retry()
  {
    return (Send(last_data, last_data.length, true));
  }

  /**
   * Sends packet over PTP.
   *
   * @param data        data in the form of byte array
   * @param len         length
   * @param retry       true to resend the last packet
   *
   * @return  status as an int
   */
  synchronized protected int Send(byte[] data, int len, boolean retry)
  {
    // Nothing is transmitted here. The packet is left in ptp for GetPkt, and the owner gets an
    // event whose id is the session. Null data returns 0, which is what Receive passes at end of
    // file.
    if (len < 0 || data == null)
    {
      return 0;
    }

    if (!retry)
    {
      // Only a new pack resets the timeout. Resends leave it running, so the max threshold still
      // ends a transfer that never gets an ack.
      timer.Reset();
      last_data = new byte[len];
      System.arraycopy(data, 0, last_data, 0, len);

      // Place data to be sent inside the PTP packet
      ptp.setCookie(-1413830143);
      ptp.ver = 0;
      ptp.id = session;
      // Acks must echo ptp.seq, not the seq field. Start never resets it, so it keeps rising
      // across sessions.
      ptp.seq++;
      ptp.remote = direction;
      ptp.cmd = 11;
      ptp.opcode = 4;
      ptp.subop = 0;
      ptp.status = 1;
      ptp.setData(data);

      pkt_n++;
    }
    else
    {
      // A resend leaves ptp unchanged; the owner is notified again with the same seq and data.
      System.out.println("Resend pkt");
    }

    // to notify the client
    
    if (owner != null)
    {
      ((ActionListener) owner).actionPerformed(new ActionEvent(this, ptp.id, "File Transfer"));
    }

    return 1;
  }

  /**
   * Returns constructed PTP pkt
   *
   * @return  PTPData object
   */
  public PTPData GetPkt()
  {
    return ptp;
  }

  /**
   * This gives the current status of file transfer
   *
   * @return   status as an int
   */
  public int GetStatus()
  {
    return status;
  }

  /**
   * Returns the number of ack pkts received
   *
   * @return  number of ack pkts received
   */
  public int AckN()
  {
    return ack_n;
  }

  /**
   * Returns the number of pkts sent
   *
   * @return  number of pkts sent
   */
  public int PktN()
  {
    return pkt_n;
  }

  /**
   * Receives an ack packet and sends the next pack.
   *
   * @param data          data in the form of byte array
   * @param len           length
   *
   * @return  status as an int
   */
  synchronized protected int Receive(byte[] data, int len)
  {
    PTPData ack = new PTPData(data, len);  // process the data

    // An ack counts only when both seq and session id match the packet last built, and the
    // transfer is still open. Stale, repeated or late acks return 0 and build nothing.
    if (vfs != null && ack.seq == GetPkt().seq && ack.id == GetPkt().id)
    {
      // ack_n counts this ack before PackData, which at end of file calls Stop and returns null,
      // so Send returns 0.
      ++ack_n;
      byte[] d = PackData();

      return Send(d, d == null ? 0 : d.length, false);
    }
    return 0;
  }

  public void SetThreshold(int min, int max)
  {
    timer.SetThreshold(min, max);
  }

  /**
   * Performs action based on a given event.
   *
   * @param e an event to process
   */
  public void actionPerformed(ActionEvent e)
  {
  }

  /**
   *
   * <p/>Timer counter for the transfer.
   * <pre>
   * Polls the transfer every 1/10 second while it is in progress and
   * retries or stops it when the thresholds are exceeded.
   * </pre>
   *
   */
  static class Timer
          extends Thread
  {

    static final int THRESHOLD_MAX = 24;
    static final int THRESHOLD_MIN = 3;

    private final FileTransfer transfer;
    private int threshold_max = THRESHOLD_MAX;
    private int threshold_min = THRESHOLD_MIN;
    private int timeout;

    /**
     * Initializes a newly created {@code Timer} object..
     * <p/>
     *
     * @param ft file transfer to watch
     */
    Timer(FileTransfer ft)
    {
      transfer = ft;
      // A daemon, so that a FileTransfer left idle does not keep the program running.
      setDaemon(true);
      threshold_max = THRESHOLD_MAX;
      threshold_min = THRESHOLD_MIN;
      timeout = 0;
    }

    /**
     * Overrides default run method. runs the timer task in a separate thread
     */
    public void run()
    {
      // Exceptions are swallowed so that one failing tick does not end the timer thread.
      while (isAlive())
        try
        {
          Thread.sleep(100);

          if (transfer.GetStatus() == INPROGRESS)
          {
            Expire();
          }
        }
        catch (Exception e)
        {}
    }

    /**
     * resets the timer object
     */
    public void Reset()
    {
      timeout = 0;
    }

    /**
     * thresholds of min and max in 1/10 seconds
     */
    public void SetThreshold(int min, int max)
    {
      // Values are 100 ms ticks. If min is not below max, nothing is resent and the transfer
      // simply stops after max.
      threshold_min = min;
      threshold_max = max;
    }

    /**
     * counts a timer tick; stops the transfer when the max threshold
     * is exceeded, else retries after the min threshold
     */
    private void Expire()
    {
      if (transfer.vfs == null)
      {
        return;
      }

      timeout++;

      // With the defaults 3 and 24, resends happen on every tick from about 0.4 s after the last
      // new pack through 2.4 s, and the transfer stops at about 2.5 s.
      if (timeout > threshold_max)  // pkt rx timeout
      {
        // if max reached, stop sending file
        System.out.println("File transfer failed.");
        transfer.Stop();
      }
      else if (timeout > threshold_min) // min reached
      {
        transfer.Retry();
      }
    }

  } // class

  /**
   * Virtual File System -- it manages file i/o's.
   *
   * This switches between URL download and file parsing depending on
   * the mode given at construction.
   */
  class VFS
  {
    XFileOp fp = null;
    URLDownload web = null;
    int mode = 0;
    int pos = 0;

    /**
   * Initializes a newly created {@code VFS} object.
   * @param name  file or URL name
   * @param mode  VFS_FILE or VFS_URL
   */
    public VFS(String name, int mode)
    {
      pos = 0;
      this.mode = mode;
      // An unknown mode opens nothing, so IsReady stays false.
      switch(mode)
      {
       case VFS_FILE: 
          fp = new XFileOp(name, 1);
          break;
       case VFS_URL: 
          web = new URLDownload(null, name);
          web.start();
          break;
       default:
          break;
      }
    }

    /**
   * Get total record count.
   * @return total record count
   */
    public int getRecCount()
    {
      // With a download the count is the number of downloaded lines.
      int count = (web != null) ? web.Lines() : 0;

      if (fp != null) {
        // This reads the whole file to count lines, then reopens it so GetData starts again at the
        // first line.
        while (fp.ReadLine() != null) {
          count++;
        }
        fp.Reopen();
       }
      return count;
    }

    /**
   * Releases any system resources
   */
    public void Terminate()
    {
      Close();
      web = null;
      fp = null;
    }

    /**
   * Closes the stream connection.
   */
    public void Close()
    {
      if (fp != null) {
        fp.Close();
        fp.Terminate();
      }

      if (web != null) {
        web.Stop();
        web.Terminate();
      }

      pos = 0;
    }

    /**
 * Returns the length of the file
 * @return length as an int
 */
    public int FileSize()
    {
      if (fp != null) return (int)fp.FileSize();
      if (web != null) return web.FileSize();
      // -1 means neither a file nor a download is open.
      return -1;
    }

    /**
 * Returns the data at current index
 * @return string with the data
 */
    public String GetData()
    {
      // URL lines are handed out from index 0. File mode ignores pos.
      if (fp != null) return fp.ReadLine();
      if (web != null && pos < web.Lines()) return web.GetData().get(pos++);
      return null;
    }

    /**
 * Returns current status for this VFS
 * @return current status
 */
    public boolean IsReady()
    {
      switch(mode)
      {
       case VFS_FILE: 
        if (fp != null && fp.IsReady()) return true;
        break;
       case VFS_URL: 
         if (web != null && web.IsReady()) return true;
         break;
       default:
         break;
      }
      return false;
    }

  } // VFS
}
