/*
 * Base for tools that hold one integer value for each of the red, green and blue channels, set and
 * read through a ColorSet.
 */
package editor.photo.warm.light.warmlight.effect;

public abstract class ColorTool extends Effect {
    public enum ColorSet {
        RED, GREEN, BLUE;

        /**
         * Gives a 1-based index: RED is 1, GREEN is 2 and BLUE is 3.
         */
        public int getIndex() {
            switch(this) {
                case RED:
                    return 1;
                case GREEN:
                    return 2;
                case BLUE:
                    return 3;
                default:
                    throw new IllegalStateException("Unknown ColorSet!");
            }
        }
    }
    public abstract void setValue(ColorSet colorSet, int value);
    public abstract int getValue(ColorSet colorSet);
}
