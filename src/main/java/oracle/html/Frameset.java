/*
 * Builds a FRAMESET block whose layout comes from rows or columns. Frames are collected in a
 * container, and optional alternative content goes into a NOFRAMES section. toHTML writes the
 * start tag, then the NOFRAMES section only when it has content, then the frames' markup, then the
 * end tag.
 */
package oracle.html;

public class Frameset extends Item {
	// attributes
	private String	rows_;
	private String	cols_;
	private CompoundItem altHtml_;
	private Container frames_;

	// ctor
	public Frameset(String rows, String cols, CompoundItem htmlObj, Container frames) {
		rows_ = rows;
		cols_ = cols;
		// Null arguments are replaced with empty holders, so toHTML can call size() and toHTML()
		// on them without null checks.
		if (htmlObj == null)
			altHtml_ = new CompoundItem ();
		else
			altHtml_ = htmlObj;
		if (frames == null)
			frames_ = new Container ();
		else
			frames_ = frames;
	}

	public Frameset(String rows, String cols) {
		this(rows, cols, null, null);
	}

	public Frameset() {
		this(null, null, null, null);
	}
		
	// setters
	public Frameset setRows(String rows) {
		rows_ = rows;
		return this;
	}
	public Frameset setCols(String cols) {
		cols_ = cols;
		return this;
	}

	public Frameset setAltHtml(CompoundItem item) {
		altHtml_ = item;
		return this;
	}

	/**
	 * Adds to the current alternative content instead of replacing it, unlike the CompoundItem
	 * overload.
	 */
	public Frameset setAltHtml(SimpleItem item) {
		altHtml_.addItem (item);
		return this;
	}

	public Frameset addFrame(Frame frame) {
		frames_.addItem (frame);
		return this;
	}

	// tags
	public String startTag() {
		StringBuffer sb = new StringBuffer(super.startTag());

		sb.append("<FRAMESET ");
		// Setting both ROWS and COLS raises HtmlRuntimeException; setting neither writes the tag
		// with no layout attribute.
		if (rows_ != null && cols_ != null) 
			throw new HtmlRuntimeException ("Frameset.startTag(): either COLS or ROWS attribute must be set.");
		else {
			if (rows_ != null)
				sb.append(" ROWS=\"").append(rows_).append("\"");
			else if (cols_ != null)
				sb.append(" COLS=\"").append(cols_).append("\"");
		}
		sb.append(">");

		return sb.toString();
	}

	public String endTag() {
		// Closing order mirrors startTag: the FRAMESET close comes first, then the inherited end
		// tag.
		StringBuffer sb = new StringBuffer("</");
		sb.append("FRAMESET>").append(super.endTag());
		return sb.toString();
	}

	// Java to HTML
	public String toHTML() {
		StringBuffer sb = new StringBuffer(startTag()).append("\n");
		if (altHtml_.size() != 0)
			sb.append("<NOFRAMES>\n")
			  .append(altHtml_.toHTML()).append("\n</NOFRAMES>\n");
		sb.append(frames_.toHTML()).append(endTag()).append("\n");
		return sb.toString();
	}

}
