/*
 * Builds pages, tables, forms, frames and template pages, and compares their toHTML output with
 * exact strings. The DynamicTable tests switch the user agent through a system property, to get a
 * text table instead. The stream test reruns this class's main in a child JVM and compares the raw
 * bytes that main prints.
 */
package oracle.html;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

/**
 * The HTML generation jobs, one test each, plus the rules they rest on.
 */
public class HtmlJobsTest {

  /**
   * Every full page starts with the page's start tag and a newline, taken from an empty page.
   */
  private static final String DOC = new HtmlPage ().startTag () + "\n";

  @Test public void page () {
    HtmlPage p = new HtmlPage ("T");
    // Color(10, 20, 200) is written as hex, #0A14C8.
    p.setBackgroundColor (Color.white).setForegroundColor (new Color (10, 20, 200));
    p.getBody ().addItem (new SimpleItem ("Error").setHeading (2));
    p.getBody ().addItem ("text<BR>");
    p.addItem (new Anchor ("top", "Top").addItem (new Image ("a.gif", "alt", IVAlign.MIDDLE, false)));
    // The FONT tag is opened but never closed in the expected output, and the comment follows
    // inside it.
    p.addItem (new Font (Color.red, "Arial", "+1")).addItem (new Comment ("c"));
    p.addItem (new Address ().addItem (new SimpleItem ("me")));
    p.addItem (new BlockQuote ().addItem (new SimpleItem ("q")));
    p.addItem (new DefinitionList ().addDef (new SimpleItem ("t"), new SimpleItem ("d")));
    p.addItem (new DirectoryList (true).addItem (new SimpleItem ("x")).addItem (new SimpleItem ("y")));
    assertEquals (DOC + "<HEAD>\n<TITLE>T</TITLE>\n</HEAD>\n<BODY BGCOLOR=#FFFFFF TEXT=#0A14C8>\n"
      + "<H2>Error</H2>text<BR><A NAME=\"top\">Top<IMG SRC=\"a.gif\" ALT=\"alt\" ALIGN=MIDDLE></A>"
      + "<FONT SIZE=+1 COLOR=\"#FF0000\" FACE=\"Arial\"><!-- c--><ADDRESS>me</ADDRESS>"
      + "<BLOCKQUOTE>q</BLOCKQUOTE><DL>\n<DT>t<DD>d\n</DL>\n<DIR COMPACT>\n<LI>x\n<LI>y\n</DIR>\n"
      + "</BODY>\n</HTML>", p.toHTML ());
  }

  @Test public void dynamicTable () {
    DynamicTable t = new DynamicTable (2);
    t.setCaption ("Cap");
    // setCellAt takes the column first: "abc" goes to column 0 of row 0, and "1" to column 1 of
    // row 1. The other cells print as empty TD elements.
    t.addRow (2).setCellAt (0, 0, new SimpleItem ("abc")).setCellAt (1, 1, new SimpleItem ("1"));
    assertEquals ("<TABLE><CAPTION>Cap</CAPTION>\n<TR><TD>abc</TD><TD></TD></TR>\n"
      + "<TR><TD></TD><TD>1</TD></TR>\n</TABLE>", t.toHTML ());
    // A Lynx user agent in CGI.HTTP_USER_AGENT makes toHTML lay the table out as text inside PRE.
    System.setProperty ("CGI.HTTP_USER_AGENT", "Lynx/2.8.9rel.1");
    try {
      // Both rule lines are 14 characters, the width of a row such as "| abc   |    |".
      assertEquals ("<PRE>\n     Cap\n==============\n| abc   |    |\n--------------\n"
        + "|       |1   |\n==============\n</PRE>", t.toHTML ());
      // a table with no rows yet
      assertEquals ("<PRE>\n \n==\n==\n</PRE>", new DynamicTable (2).toHTML ());
    } finally {
      // The property is removed even on failure, so the other tests get HTML tables.
      System.getProperties ().remove ("CGI.HTTP_USER_AGENT");
    }
  }

  @Test public void cellOutsideTable () {
    // One column pair and one row: column 2 and row 1 both lie outside, so each setCellAt is
    // expected to throw.
    DynamicTable t = new DynamicTable (2).addRow ();
    try {
      t.setCellAt (2, 0, new SimpleItem ("x"));
      fail ();
    } catch (IllegalArgumentException e) { }
    try {
      t.setCellAt (0, 1, new SimpleItem ("x"));
      fail ();
    } catch (IllegalArgumentException e) { }
  }

  @Test public void form () {
    // The arguments are method, action, target and enctype, written in that order.
    Form f = new Form ("POST", "/x", "main", "multipart/form-data");
    f.addItem (new SimpleItem ("Name:"));
    assertEquals ("<FORM METHOD=\"POST\" ACTION=\"/x\" TARGET=\"main\" ENCTYPE=\"multipart/form-data\">"
      + "Name:</FORM>", f.toHTML ());
  }

  @Test public void frames () {
    Frameset fs = new Frameset ().setCols ("30%,*").setAltHtml (new SimpleItem ("none"));
    fs.addFrame (new Frame ("l.html", "l")).addFrame (new Frame ("r.html").setNoResize (true));
    // The expected FRAMESET tag has two spaces before COLS. Each FRAME is followed by a blank
    // line.
    assertEquals (DOC + "<HEAD>\n<TITLE>F</TITLE>\n</HEAD>\n<FRAMESET  COLS=\"30%,*\">\n"
      + "<NOFRAMES>\nnone\n</NOFRAMES>\n<FRAME SRC=\"l.html\" NAME=\"l\" SCROLLING=\"auto\">\n\n"
      + "<FRAME SRC=\"r.html\" SCROLLING=\"auto\" NORESIZE>\n\n</FRAMESET>\n</HTML>",
      new HtmlPage (new HtmlHead ("F"), fs).toHTML ());
  }

  @Test public void templateFile () throws Exception {
    File f = File.createTempFile ("tpl", ".html");
    f.deleteOnExit ();
    FileWriter w = new FileWriter (f);
    // One tag spans two lines and one has no VALUE, so the expected output shows that both are
    // replaced.
    w.write ("<P>Hi <WRB_INC NAME=\"who\" VALUE=\"all\">!\n<WRB_INC\n NAME=\"n\" VALUE=\"v\"> end\n"
      + "<WRB_INC NAME=\"none\">.\n");
    w.close ();
    HtmlPage p = new HtmlPage (f);
    // the template is closed once it is read
    File[] open = new File ("/proc/self/fd").listFiles ();
    for (int i = 0; i < open.length; i++)
      assertNotEquals (f.getCanonicalPath (), open[i].getCanonicalPath ());
    // Changing the clone's "who" item leaves the original page's output unchanged.
    HtmlPage q = (HtmlPage) p.clone ();
    q.setItemAt ("who", new SimpleItem ("you").setHeading (1));
    // Each tag is replaced by its VALUE, or by nothing when there is none.
    assertEquals ("<P>Hi all!\nv end\n.\n", p.toHTML ());
    assertEquals ("<P>Hi <H1>you</H1>!\nv end\n.\n", q.toHTML ());
  }

  // HtmlStream writes to the System.out it found first, so the output is read from a child JVM.
  public static void main (String[] args) {
    HtmlPage p = new HtmlPage ("T");
    // printHeader writes the Content-type line and a blank line before the page.
    p.printHeader ();
    p.print ();
    HtmlStream.theStream ().println ();
    // With unicode output on, the next text is written as UTF-16BE after the FE FF mark.
    HtmlStream.theStream ().setUnicodeOutput (true);
    new SimpleItem ("Ab").print ();
  }

  @Test public void stream () throws Exception {
    Process pr = new ProcessBuilder (System.getProperty ("java.home") + "/bin/java", "-cp",
      System.getProperty ("java.class.path"), HtmlJobsTest.class.getName ()).start ();
    byte[] out = pr.getInputStream ().readAllBytes ();
    assertEquals (0, pr.waitFor ());
    ByteArrayOutputStream exp = new ByteArrayOutputStream ();
    exp.write (("Content-type:  text/html\n\n" + DOC
      + "<HEAD>\n<TITLE>T</TITLE>\n</HEAD>\n<BODY>\n</BODY>\n</HTML>\n\n").getBytes ());
    // The mark, then "A", "b" and the newline as two big-endian bytes each.
    exp.write (new byte[] {(byte)0xFE, (byte)0xFF, 0, 'A', 0, 'b', 0, '\n'});
    assertArrayEquals (exp.toByteArray (), out);
  }
}
