import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

//------------------------------------------------------------------------------
/**
 * URLDownload downloads the text at a URL into a list of lines, on its own
 * thread, for FileTransfer's VFS.
 */
public class URLDownload
        extends Thread
{

  protected Object owner;
  private final String url;
  private volatile InputStream in;
  private List<String> lines = new ArrayList<>();
  private int size = 0;
  private boolean done = false;

  /**
   * Initializes a newly created {@code URLDownload} object.
   *
   * @param owner caller, not called back
   * @param url   URL to download
   */
  public URLDownload(Object owner, String url)
  {
    this.owner = owner;
    this.url = url;
  }

  /**
   * Downloads the text and splits it into lines.
   */
  public void run()
  {
    try
    {
      in = new URL(url).openStream();
      byte[] text = in.readAllBytes();
      size = text.length;
      lines = new String(text).lines().toList();
      done = true;
    }
    catch (IOException e)
    {
      System.out.println("download failed: " + e.getMessage());
    }
    finally
    {
      Stop();
    }
  }

  /**
   * Waits for the download to end.
   *
   * @return true when the download succeeded
   */
  public boolean IsReady()
  {
    try
    {
      join();
    }
    catch (InterruptedException e)
    {
      return false;
    }
    return done;
  }

  /**
   * Returns the number of lines downloaded.
   *
   * @return number of lines
   */
  public int Lines()
  {
    return lines.size();
  }

  /**
   * Returns the lines downloaded.
   *
   * @return list of lines
   */
  public List<String> GetData()
  {
    return lines;
  }

  /**
   * Returns the number of bytes downloaded.
   *
   * @return size in bytes
   */
  public int FileSize()
  {
    return size;
  }

  /**
   * Ends a download that is still running by closing its stream.
   */
  public void Stop()
  {
    InputStream stream = in;

    if (stream != null)
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  /**
   * Lets the downloaded lines go.
   */
  public void Terminate()
  {
    lines = new ArrayList<>();
  }

}
//----eof------------------------------------------------------------------------
