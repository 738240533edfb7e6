package oracle.html;

/**
 * Horizontal alignments; 0 means none and writes no ALIGN.
 */
public interface IHAlign {

  public static final int LEFT = 1;
  public static final int CENTER = 2;
  public static final int RIGHT = 3;

  public static final String[] Str = {"", "LEFT", "CENTER", "RIGHT"};
}
