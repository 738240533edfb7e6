/*
 * Builds the markup for one frame. The constructors and chainable setters fill the attribute
 * fields, and startTag turns them into a FRAME tag placed after the inherited start tag. toHTML
 * then joins that tag and the inherited end tag with newlines.
 */
package oracle.html;

public class Frame extends Item {
	// attributes
	private String src_;
	private String name_;
	private String scrolling_;
	private int    marginWidth_;
	private int    marginHeight_;
	private boolean noresize_;

	// ctor
	public Frame (String src, String name, int marginWidth, int marginHeight, 
		      String scroll, boolean noresize) {
		src_ = src;
		name_ = name;
		marginWidth_ = marginWidth;
		marginHeight_ = marginHeight;
		scrolling_ = scroll;
		noresize_ = noresize;
	}

	/**
	 * Short form: no name, margins of 0 so they are left out, scrolling "auto", and resizable.
	 */
	public Frame(String src) {
		this(src, null, 0, 0, "auto", false);
	}

	public Frame(String src, String name) {
		this(src, name, 0, 0, "auto", false);
	}

	// setters
	public Frame setSrc(String src) {
		src_ = src;
		return this;
	}
	public Frame setName(String name) {
		name_ = name;
		return this;
	}
	public Frame setMarginWidth(int mwidth) {
		marginWidth_ = mwidth;
		return this;
	}
	public Frame setMarginHeight(int mheight) {
		marginHeight_ = mheight;
		return this;
	}
	public Frame setScrolling(String s) {
		scrolling_ = s;
		return this;
	}
	public Frame setNoResize(boolean b) {
		noresize_ = b;
		return this;
	}

	// tags
	public String startTag() {
		StringBuffer sb = new StringBuffer(super.startTag());

		sb.append("<FRAME");
		if (src_ != null)
			sb.append(" SRC=\"").append(src_).append("\"");
		if (name_ != null)
			sb.append(" NAME=\"").append(name_).append("\"");
		// Margins of 0 or below write no attribute, so 0 means "not set".
		if (marginWidth_ > 0)
			sb.append(" MARGINWIDTH=\"").append(marginWidth_).append("\"");
		if (marginHeight_ > 0)
			sb.append(" MARGINHEIGHT=\"").append(marginHeight_).append("\"");
		if (scrolling_ != null)
			sb.append(" SCROLLING=\"").append(scrolling_).append("\"");
		// NORESIZE is a bare flag and carries no value.
		if (noresize_)
			sb.append(" NORESIZE");
		sb.append(">");

		return sb.toString();
	}

	public String endTag() {
		return super.endTag();
	}

	// Java to HTML
	public String toHTML() {
		// Each tag is followed by a newline, e.g. "<FRAME SRC=\"a.html\">\n" and then the end tag
		// and "\n" when the inherited tags are empty.
		return new StringBuffer(startTag()).append("\n")
		.append(endTag()).append("\n").toString();
	}

}
