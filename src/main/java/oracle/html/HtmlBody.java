/*
 * Builds a BODY element around the items held by its Container parent. Optional background image
 * and colour fields, set by the constructor or by chainable setters, become BODY attributes.
 * toHTML wraps the parent's rendered content between the start and end tags.
 */
package oracle.html;

public class HtmlBody extends Container {
	// attributes
	private String bimage_;
	private String bcolor_;
	private String fcolor_;
	private String followedLinkColor_;
	private String unfollowedLinkColor_;
	private String activatedLinkColor_;

	// ctor
        public HtmlBody (String lURI, String bc, String fc, 
		   String lc, String uc, String ac) {
		bimage_ = lURI;
		bcolor_ = bc;
		fcolor_ = fc;
		followedLinkColor_ = lc;
		unfollowedLinkColor_ = uc;
		activatedLinkColor_ = ac;

	}

	public HtmlBody () {
		this (null, null, null, null, null, null);
	}
		
	// setters
	public HtmlBody setBackgroundImage (String uri) {
		bimage_ = uri;
		return this;
	}

	public HtmlBody setBackgroundColor (String s) {
		bcolor_ = s;
		return this;
	}

	public HtmlBody setForegroundColor (String s) {
		fcolor_ = s;
		return this;
	}

	public HtmlBody setUnfollowedLinkColor (String s) {
		unfollowedLinkColor_ = s;
		return this;
	}

	public HtmlBody setFollowedLinkColor (String s) {
		followedLinkColor_ = s;
		return this;
	}

	public HtmlBody setActivatedLinkColor (String s) {
		activatedLinkColor_ = s;
		return this;
	}

	/**
	 * Color overloads store the colour's toString() text, so the output is the same as passing
	 * that string.
	 */
	public HtmlBody setBackgroundColor (Color c) {
		bcolor_ = c.toString();
		return this;
	}

	public HtmlBody setForegroundColor (Color c) {
		fcolor_ = c.toString();
		return this;
	}

	public HtmlBody setUnfollowedLinkColor (Color c) {
		unfollowedLinkColor_ = c.toString();
		return this;
	}

	public HtmlBody setFollowedLinkColor (Color c) {
		followedLinkColor_ = c.toString();
		return this;
	}

	public HtmlBody setActivatedLinkColor (Color c) {
		activatedLinkColor_ = c.toString();
		return this;
	}
		
	/**
	 * Returns this body so calls can be chained.
	 */
	public HtmlBody addItem (Container item) {
		super.addItem (item);
		return this;
	}

	// get tags
	protected String startTag() {
		StringBuffer sb = new StringBuffer(20);
		sb.append("<BODY");
		// Only the image URI is quoted; colour values are appended as given, so a string colour
		// must already be in the form wanted in the tag.
		if (bimage_ != null)
			sb.append(" BACKGROUND=\"").append(bimage_).append("\"");
		if (bcolor_ != null)
			sb.append(" BGCOLOR=").append(bcolor_);
		if (fcolor_ != null)
			sb.append(" TEXT=").append(fcolor_);
		if (followedLinkColor_ != null)
			sb.append(" VLINK=").append(followedLinkColor_);
		if (unfollowedLinkColor_ != null)
			sb.append(" LINK=").append(unfollowedLinkColor_);
		if (activatedLinkColor_ != null)
			sb.append(" ALINK=").append(activatedLinkColor_);
		sb.append(">");
		return sb.toString();
	}
	protected String endTag() {
		return "</BODY>";
	}

	// Java to HTML
	public String toHTML() {
		StringBuffer sb = new StringBuffer(40);
		// Content comes from the parent's toHTML and sits between the start tag with its newline
		// and the end tag, e.g. "<BODY BGCOLOR=red>\n" + content + "</BODY>\n".
		sb.append(startTag()).append("\n")
		.append(super.toHTML()).append(endTag()).append("\n");
		return sb.toString();
	}

	// Java to String
	public String toString() {
		return this.toHTML(); 
	}

}
