package SK.almevik.morena;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/** Holds the raw license data (text and signature) loaded through the class loader
  * of a given class. Every created instance is kept in a shared list of loaded licenses.
  */
public final class MorenaLicense extends MorenaBase {

  private static Vector instances = new Vector();
  private byte[] text;
  private byte[] signature;

  /** Create a MorenaLicense instance for the given class. The license text and the
    * Base64 encoded signature are read as resources of that class.
    * @param owner The context class used to look up the license resources
    */ 
  public MorenaLicense(final Class owner) throws IOException {
    if (debug) {
      System.err.println("Loading license for " + owner.getName() + " class loader ...");
    }
    // fetch text file
    InputStream in = owner.getResourceAsStream("/javatwain.license.properties");
    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    byte[] buffer = new byte[1024];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    in.close();
    out.flush();
    this.text = out.toByteArray();
    // fetch signature file
    in = owner.getResourceAsStream("/javatwain.license.signature");
    out = new ByteArrayOutputStream(1024);
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    in.close();
    out.flush();
    // The bytes become a String in the platform charset before Base64 decoding.
    this.signature = java.util.Base64.getMimeDecoder().decode(new String(out.toByteArray()));
    // Instances are appended and never removed, so the list keeps every license in creation order
    // for the life of the class.
    synchronized (MorenaLicense.class) {
      instances.addElement(this);
    }
    if (debug) {
      System.err.println("License loaded ...");
    }
  }

  /** Returns the text file content of the license as an array of bytes.
    */ 
  public byte[] getText() {
    return this.text;
  }
    
  /** Returns the decoded signature file content of the license as an array of bytes.
    */ 
  public byte[] getSignature() {
    return this.signature;
  }

  /** Returns an enumeration of all loaded licenses.
    */ 
  public static Enumeration enumerate() {
    return instances.elements();
  }
}
