import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

//------------------------------------------------------------------------------
/**
 * XFileOp reads a local file line by line for FileTransfer's VFS.
 */
public class XFileOp
{

  private final File file;
  private BufferedReader in;

  /**
   * Initializes a newly created {@code XFileOp} and opens the file.
   *
   * @param name file name
   * @param mode open mode; 1 reads, the only mode used
   */
  public XFileOp(String name, int mode)
  {
    file = new File(name);
    Reopen();
  }

  /**
   * Returns if the file is open.
   *
   * @return true when the file could be opened
   */
  public boolean IsReady()
  {
    return in != null;
  }

  /**
   * Returns the next line without its line end.
   *
   * @return the line, or null at the end of the file
   */
  public String ReadLine()
  {
    if (in == null)
    {
      return null;
    }
    try
    {
      return in.readLine();
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /**
   * Opens the file again at its first line.
   */
  public void Reopen()
  {
    Close();
    try
    {
      in = new BufferedReader(new FileReader(file));
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Closes the file.
   */
  public void Close()
  {
    if (in != null)
    {
      try
      {
        in.close();
      }
      catch (IOException e)
      {
      }
      in = null;
    }
  }

  /**
   * Releases the file; one still open is closed first.
   */
  public void Terminate()
  {
    Close();
  }

  /**
   * Returns the length of the file.
   *
   * @return length in bytes
   */
  public long FileSize()
  {
    return file.length();
  }

}
//----eof------------------------------------------------------------------------
