/*
 * Fills an HTML template file. The file is parsed once, in the constructor, into Chunck records,
 * each holding literal text and optionally one WRB_INC placeholder. setItemAt binds items to
 * placeholder names, and toHTML writes each chunk's text followed by the bound item's markup, or
 * by the placeholder's VALUE text when nothing is bound. A missing or unreadable file fails at
 * construction with HtmlRuntimeException.
 */
package oracle.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HtmlFile extends IHtmlItemImpl implements Cloneable {
	private File file_;
	private Hashtable htable_;
	private static final boolean LAZY_LOAD = false;
	private Vector chuncks_;
	private int fileSize_;

	/**
	 * Holds literal text (prefix, never null) followed by a placeholder name and default value;
	 * name and value are both null only in a text-only chunk from the one-argument constructor.
	 */
	static class Chunck {
		String prefix;
		String name;
		String value;

		Chunck (String p, String n, String v) {
			name = n;
			value = v;
			prefix = (p == null)? "": p;
		}

		Chunck (String p) {
			prefix = (p == null)? "": p;
		}

		boolean noTemplateElement () {
			if (name == null && value == null)
				return true;
			else
				return false;
		}
	} 

	// ctor
	public HtmlFile(File file, int htsize) {
		file_ = file;
		htable_ = new Hashtable(htsize);
		chuncks_ = new Vector (htsize+1);
		preload ();
	}

	public HtmlFile(File file) {
		this(file, 5);
	}

	public HtmlFile(String s) {
		this(new File(s), 5);
	}

	// setters
	public HtmlFile setItemAt (String name, IHtmlItem val) {
		htable_.put (name, val);
		return this;
	}


	// helper
	private String getVal (String tag, String name) {
		// Reads the text after name=, skipping one opening quote, up to the next quote or the end
		// of the tag. A tag without name= gives "".
		StringBuffer sb = new StringBuffer ();
		int nlen = name.length();
		// For tag text NAME="x" VALUE="y", asking for NAME gives x; an unquoted value runs to the
		// end of the text, so NAME=x VALUE=y gives "x VALUE=y".
		int i = (tag.indexOf(name+"=")), len = tag.length();
		if (i == -1)
			return "";
		i = i + nlen + 1;
		if (tag.charAt(i) == '"')
			i++;
		while (i < len && tag.charAt(i) != '"')
			sb = sb.append (tag.charAt(i++));
		return sb.toString ();
	}

	private void appendString (StringBuffer sb, String s) {
		if (s != null) 
			sb.append (s);
	}

	// parse a HTML template file
	private int preload() {
		int totalLen = 0;
		StringBuffer retSB;
		// Chunks are filled only once, so later calls reuse the parse and return the stored
		// length.
		if (chuncks_.size() > 0)
			return fileSize_;
		BufferedReader in = null;
		try {
			long size = file_.length();
			// The file length in bytes, capped to int range, serves only as a buffer size estimate
			// until parsing ends.
			fileSize_ = (int)((size > Integer.MAX_VALUE)?Integer.MAX_VALUE:size);
			in = new BufferedReader(new FileReader(file_));
			String thisLine;
			int subIdx = 0, tagEnd = 0;
			retSB = new StringBuffer (fileSize_);
			while ((thisLine = in.readLine()) != null) {
				// Only the first WRB_INC tag on a line is recognised; any later one stays in the
				// literal text that follows.
				if ((subIdx = thisLine.indexOf("<WRB_INC")) != -1) {
					String name, value;
					if (subIdx > 0) appendString (retSB, thisLine.substring(0,subIdx));
					if ((tagEnd = thisLine.indexOf (">", subIdx)) == -1) {
						// the tag spans several lines; join them up to the closing '>'
						StringBuffer tagsb = new StringBuffer(thisLine);
						while ((thisLine = in.readLine()) != null) {
							tagsb.append(thisLine);
							if (thisLine.indexOf (">") != -1)
								break;
						}
						thisLine = tagsb.toString ();	
						int beg = thisLine.indexOf("<WRB_INC");
						tagEnd = thisLine.indexOf(">", beg);
						// beg+9 skips the eight characters of <WRB_INC plus the separator after
						// them.
						String subTag = thisLine.substring(beg+9, tagEnd);
						name = getVal(subTag, "NAME");
						value = getVal(subTag, "VALUE");
					}
					else {
						String subTag = thisLine.substring(subIdx, tagEnd);
						name = getVal(subTag, "NAME");
						value = getVal(subTag, "VALUE");
					}
					// Text gathered so far becomes this chunk's prefix, and the rest of the line
					// after '>' starts the next one: a <WRB_INC NAME="x" VALUE="y"> b gives the
					// chunk ("a ", x, y), then " b\n".
					chuncks_.addElement (new Chunck (retSB.toString(), name, value));
					totalLen += retSB.length();
					retSB = new StringBuffer (fileSize_-totalLen);
					if (tagEnd < thisLine.length()-1)
						retSB.append (thisLine.substring(tagEnd+1,thisLine.length()));
					retSB.append("\n");
				}
				else {
					retSB.append (thisLine).append ("\n");
				}
			}
		} catch (FileNotFoundException ffe) {
			throw new HtmlRuntimeException("HtmlFile.toString() File Not Found.");
		} catch (IOException ioe) {
			throw new HtmlRuntimeException("HtmlFile.toString() IO Exception caught.");
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioe) {}
		}
		chuncks_.addElement (new Chunck (retSB.toString()));
		fileSize_ = totalLen + retSB.length();
		return fileSize_;
	}

	// Java to HTML
	public String toHTML() {
		String retStr = null;
		int initSize = preload();
		// A template with no placeholders is returned as its stored text without copying.
		if (chuncks_.size() == 1 && 
		    ((Chunck)chuncks_.firstElement()).noTemplateElement ()) 
			retStr = ((Chunck)chuncks_.firstElement()).prefix;
		else {
			StringBuffer retSB = new StringBuffer(initSize);
			for (Enumeration e = chuncks_.elements() ; e.hasMoreElements() ;) {
				Chunck chk = (Chunck)e.nextElement();
				retSB.append (chk.prefix);
				if (! chk.noTemplateElement()) {
					IHtmlItem item;
					// A bound item wins over the default VALUE; in the example above with nothing
					// bound, the output is "a y b\n".
					if ((item = (IHtmlItem)htable_.get(chk.name)) != null) 
						retSB.append (item.toHTML());
					else
						retSB.append (chk.value);
				}
			}
			retStr = retSB.toString ();
		}
		return retStr;
	}

	// Java to String
	public String toString() {
		return this.toHTML(); 
	}

	public Object clone() {
		try {
			HtmlFile clonedFile = (HtmlFile) super.clone ();
			// The clone gets its own binding table, so setItemAt on it leaves the original's
			// bindings alone; the parsed chunks and the bound items are shared.
			clonedFile.htable_ = (Hashtable)htable_.clone ();
			return clonedFile;
		} catch (CloneNotSupportedException cne) {

		}
		return null;
	}
}
