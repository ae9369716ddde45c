package unnamed;

/**
 * Colours are computed once when the interface initialises. Users always name them
 * qualified.
 */
public interface Palette {

    public static final int COLOR_TEAL        = Engine.packRgb(17, 102, 102);
    public static final int COLOR_DARK_TEAL   = Engine.packRgb(0, 51, 51);
    public static final int COLOR_DEEP_TEAL   = Engine.packRgb(0, 34, 34);

}
