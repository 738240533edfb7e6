package oracle.html;

/**
 * Vertical alignments; 0 means none and writes no ALIGN.
 */
public interface IVAlign {

  public static final int TOP = 1;
  public static final int MIDDLE = 2;
  public static final int BOTTOM = 3;
  public static final int BASELINE = 4;

  public static final String[] Str = {"", "TOP", "MIDDLE", "BOTTOM", "BASELINE"};
}
