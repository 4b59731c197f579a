/*
 * Spinner text alignment; fromId maps a numeric id to its constant and returns CENTER for unknown
 * ids such as 5.
 */
package app.ui.spinner;

public enum TextAlignment {
    START(0),
    END(1),
    CENTER(2);

    private final int id;

    TextAlignment(int id) {
        this.id = id;
    }

    public static TextAlignment fromId(int id) {
        for (TextAlignment value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return CENTER;
    }
}
