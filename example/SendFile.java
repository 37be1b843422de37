import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

//------------------------------------------------------------------------------
/**
 * SendFile is an example owner of a FileTransfer that also plays the radio
 * unit: each packet it is told of is printed and acked at once with the same
 * seq and id. Receive is protected, so this must be compiled against
 * target/classes and run on the same class path (see README.md).
 * <p/>
 * Usage: java SendFile FILE-OR-URL [UNIT]
 */
public class SendFile
        implements ActionListener
{

  static final String[] STATUS = {"", "ABORTED", "INPROGRESS", "COMPLETED", "FAILED", "INVALID",
                                  "NOTAG", "UNREACHABLE", "MISMATCH", "NOTREADY"};

  /**
   * Prints the packet in progress and answers it as the radio unit would.
   *
   * @param e an event from the FileTransfer
   */
  public void actionPerformed(ActionEvent e)
  {
    FileTransfer ft = (FileTransfer) e.getSource();

    if (ft.GetStatus() != FileTransfer.INPROGRESS)
    {
      return;
    }
    PTPData pkt = ft.GetPkt();
    System.out.println("pkt seq " + pkt.seq + " id " + pkt.id + " size " + pkt.data.length);

    PTPData ack = new PTPData();
    ack.seq = pkt.seq;
    ack.id = pkt.id;
    ft.Receive(ack.getBytes(), ack.length());
  }

  /**
   * Sends a file, or the records of a URL, to a unit address.
   *
   * @param args file name or URL, and the unit address (1 if not given)
   */
  public static void main(String[] args)
  {
    int mode = FileTransfer.VFS_URL;

    try
    {
      new URL(args[0]);
    }
    catch (MalformedURLException e)
    {
      mode = FileTransfer.VFS_FILE;
    }
    FileTransfer ft = new FileTransfer(new SendFile());
    ft.Start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 1, mode);

    System.out.println(STATUS[ft.GetStatus()] + " PktN " + ft.PktN() + " AckN " + ft.AckN());
    // The exit status tells whether the transfer completed.
    System.exit(ft.GetStatus() == FileTransfer.COMPLETED ? 0 : 1);
  }

}
//----eof------------------------------------------------------------------------
