package oracle.owas.wrb.services.http;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FrontDoor;

/**
 * File upload (job 10) and the client certificate (job 9), through the front door; its HTTPS
 * keystore, holding its key and the client's certificate, made by keytool.
 */
public class UploadCertTest
{
  /**
   * The config maps /up without a trailing slash, so P supplies the separator and the binary-name
   * prefix of the nested classes.
   */
  static final String P = "/up/" + UploadCertTest.class.getName() + "$";
  static File dir;
  static int port;

  @BeforeClass public static void start() throws Exception
  {
    dir = Files.createTempDirectory("tls").toFile();
    keytool("-genkeypair", "-keyalg", "EC", "-alias", "srv", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", "srv.p12");
    keytool("-genkeypair", "-keyalg", "EC", "-alias", "cli", "-dname", "CN=client", "-keystore", "cli.p12");
    keytool("-exportcert", "-alias", "cli", "-file", "cli.cer", "-keystore", "cli.p12");
    // After this the server store holds the client's certificate as a trusted entry beside its own
    // key.
    keytool("-importcert", "-noprompt", "-alias", "cli", "-file", "cli.cer", "-keystore", "srv.p12");
    // Port 0 lets the OS choose a free port, and the socket is closed at once so the HTTPS
    // listener can bind it.
    ServerSocket s = new ServerSocket(0);
    port = s.getLocalPort();
    s.close();
    System.setProperty("standin.keystore", new File(dir, "srv.p12").getPath());
    System.setProperty("standin.keystorePassword", "secret");
    System.setProperty("standin.httpsPort", String.valueOf(port));
    FrontDoor.start("[APPLICATION.up.JAVA]\nvirtualPath = /up\nkind = main\ndir = " + dir + "\n");
  }

  @AfterClass public static void stop()
  {
    FrontDoor.stop();
    System.getProperties().remove("standin.keystore");
  }

  /**
   * Prepends the keytool of the running JDK and the shared store password. It runs in the
   * temporary directory so relative file names such as srv.p12 land there, and a nonzero exit
   * fails the setup.
   */
  static void keytool(String... a) throws Exception
  {
    String[] c = new String[a.length + 3];
    c[0] = System.getProperty("java.home") + "/bin/keytool";
    c[1] = "-storepass";
    c[2] = "secret";
    System.arraycopy(a, 0, c, 3, a.length);
    assertEquals(0, new ProcessBuilder(c).directory(dir).inheritIO().start().waitFor());
  }

  public static class Upload
  {
    public static void main(String[] a) throws Exception
    {
      System.out.print("Content-type: text/plain\n\n");
      try
      {
        // getRequest is declared to return HTTP, so the result is cast to reach
        // getMultipartElement.
        HTTPEXT h = (HTTPEXT) HTTPEXT.getRequest();
        // Each call yields the next part of the body until null; on a GET it throws, and the catch
        // prints the message as the whole body.
        for (MultipartElement e; (e = h.getMultipartElement()) != null; )
        {
          byte[] b = new byte[e.getSize()];
          // Reads in chunks of up to 1000 bytes, advancing by the count each read returns, until
          // the part's declared size is filled.
          for (int n = 0; n < b.length; )
            n += e.read(b, n, 1000);
          System.out.print(e.getName() + " " + b.length + ":");
          // Raw bytes go out unchanged, so the binary part comes back byte for byte once FrontDoor
          // decodes the body as ISO-8859-1.
          System.out.write(b);
          System.out.print("\n");
        }
      }
      catch (IOException e)
      {
        System.out.print(e.getMessage());
      }
    }
  }

  /** job 10: two files of a multipart/form-data POST, each read back in pieces */
  @Test public void upload() throws Exception
  {
    StringBuffer f1 = new StringBuffer(), f2 = new StringBuffer();
    for (int i = 0; i < 3000; i++)
      f1.append((char) (i * 7 % 256));
    for (int i = 0; i < 250; i++)
      f2.append("line " + i + "\r\n");
    String b = "--XyZ\r\nContent-Disposition: form-data; name=\"f1\"; filename=\"a.bin\"\r\n"
      + "Content-Type: application/octet-stream\r\n\r\n" + f1 + "\r\n--XyZ\r\n"
      + "Content-Disposition: form-data; name=\"f2\"; filename=\"b.txt\"\r\n\r\n" + f2 + "\r\n--XyZ--\r\n";
    assertEquals("f1 3000:" + f1 + "\nf2 " + f2.length() + ":" + f2 + "\n", FrontDoor.body(
      FrontDoor.request("POST", P + "Upload", b, "Content-Type", "multipart/form-data; boundary=XyZ")));
    assertEquals("not a post request", FrontDoor.get(P + "Upload"));
  }

  public static class Cert
  {
    public static void main(String[] a) throws Exception
    {
      HTTP h = HTTP.getRequest();
      byte[] c = h.getClientCertificate();
      // An empty array means no certificate. Otherwise the bytes are parsed as an X.509
      // certificate and its subject is printed, CN=client for the key made in setup.
      System.out.print(h.getCGIEnvironment("SECURITY") + " " + (c.length == 0 ? "none" : ((X509Certificate)
        CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(c))).getSubjectX500Principal()));
    }
  }

  /** job 9: the client certificate of an HTTPS request, and none when the client gives none */
  @Test public void clientCertificate() throws Exception
  {
    assertEquals("SSL CN=client", https(true));
    assertEquals("SSL none", https(false));
  }

  static String https(boolean cert) throws Exception
  {
    // The client's key comes from cli.p12 and its trust from srv.p12, which holds the certificate
    // the listener presents.
    KeyStore ks = KeyStore.getInstance(new File(dir, "cli.p12"), "secret".toCharArray());
    KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    k.init(ks, "secret".toCharArray());
    TrustManagerFactory t = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    t.init(KeyStore.getInstance(new File(dir, "srv.p12"), "secret".toCharArray()));
    SSLContext ssl = SSLContext.getInstance("TLS");
    // With null key managers the client has no key to offer, so the server sees a handshake
    // without a certificate.
    ssl.init(cert ? k.getKeyManagers() : null, t.getTrustManagers(), null);
    HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + P + "Cert").openConnection();
    c.setSSLSocketFactory(ssl.getSocketFactory());
    return FrontDoor.body(c);
  }
}
