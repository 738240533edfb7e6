/*
 * Builds an IMG tag from a source URI and optional attributes. The full constructor rejects a null
 * URI and out-of-range alignment codes, and the shorter constructors fill in defaults that
 * startTag leaves out. Alignment codes index the name tables of IHAlign and IVAlign.
 */
package oracle.html;

public class Image extends Item implements IVAlign, IHAlign {
	// attributes
	private int halign_;
	private int valign_;
	private int width_;
	private int height_;
	private int border_;
	private int hspace_;
	private int vspace_;
	private String imgURI_;
	private String altTxt_;
	private boolean isMap_;
	private String useMap_;

	// ctor
        public Image (String lURI, String altTxt, int halign, int valign,
		     int width, int height, int border, 
		     int hspace, int vspace, boolean isMap, String useMap) {
		// Alignment codes must lie between 0 and the RIGHT or BASELINE constant, which bounds the
		// table index used in startTag.
		if (lURI == null || halign < 0 || halign > RIGHT
		    || valign < 0 || valign > BASELINE)
			throw new IllegalArgumentException ("Image.Ctor: "+
			   		"Invalid Argument.");
		imgURI_ = lURI;
		altTxt_ = altTxt;
		halign_ = halign;
		valign_ = valign;
		width_ = width;
		height_ = height;
		border_ = border;
		hspace_ = hspace;
		vspace_ = vspace;
		isMap_ = isMap;
		useMap_ = useMap;
	}

        public Image (String imgSrc, String altTxt, int valign, 
				boolean isMap, String useMap) {
		// -1 marks a numeric attribute as unset and 0 marks an alignment as unset; startTag skips
		// both.
		this (imgSrc, altTxt, 0, valign, -1, -1, -1, -1, -1, isMap, useMap);
	}

        public Image (String imgSrc, String altTxt, int valign,
				boolean isMap) {
		this (imgSrc, altTxt, valign, isMap, null);
	}

        public Image (String imgSrc) {
		this (imgSrc, null, 0, false);
	}

	// get tag
	public String startTag() {
		StringBuffer sb = new StringBuffer(super.startTag()).append("<IMG");
		if (imgURI_ != null) 
			sb.append(" SRC=\"").append(imgURI_).append("\"");
		if (altTxt_ != null)
			sb.append(" ALT=\"").append(altTxt_).append("\"");
		// When both alignments are set, two ALIGN attributes are written, horizontal first.
		if (halign_ != 0) 
			sb.append(" ALIGN=").append(IHAlign.Str[halign_]);
		if (valign_ != 0) 
			sb.append(" ALIGN=").append(IVAlign.Str[valign_]);
		if (height_ != -1) 
			sb.append(" HEIGHT=").append(height_);
		if (width_ != -1) 
			sb.append(" WIDTH=").append(width_);
		if (border_ != -1) 
			sb.append(" BORDER=").append(border_);
		if (hspace_ != -1) 
			sb.append(" HSPACE=").append(hspace_);
		if (vspace_ != -1) 
			sb.append(" VSPACE=").append(vspace_);
		if (isMap_) 
			sb.append(" ISMAP");
		if (useMap_ != null)
			sb.append(" USEMAP=\"").append(useMap_).append("\"");
		sb.append(">");
		return sb.toString();
	}

	// Java to HTML
	public String toHTML() {
		return new StringBuffer(this.startTag()).append(this.endTag()).toString();
	}

	// Java to String
	public String toString() {
		// Returns the alt text, or "[Image]" when there is none, rather than markup; toHTML gives
		// the tag.
		StringBuffer sb = new StringBuffer();
		if (altTxt_ != null)
			sb.append(altTxt_);
		else
			sb.append("[Image]");
		return sb.toString();
	}
}
