/*
 * Holds a fixed palette of avatar background colors, each with a hex code, a display label and a
 * numeric index, and converts between these forms. getPresets supplies the choices for a
 * ColorPicker, the two from methods map a stored index or a picked hex back to a constant, and
 * random picks a constant from the first character of a text.
 */
package com.torvaren.ui.user_profile;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.vaadin.addons.tatu.ColorPicker;

@Getter
public enum AvatarColor {
    PINK("#DF0B92", "Pink", 0),
    PURPLE("#650ACC", "Purple", 1),
    CERULEAN("#097FAA", "Teal", 2),
    MAI_TAI("#AD6200", "Pumpkin", 3),
    VIOLET("#BF16F3", "Violet", 4),
    BLUE("#084391", "Blue", 5),
    GREEN("#078836", "Green", 6);

    private final String color;
    private final String name;
    private final int index;

    AvatarColor(String color, String name, int index) {
        this.color = color;
        this.name = name;
        this.index = index;
    }

    public static List<ColorPicker.ColorPreset> getPresets() {
        List<ColorPicker.ColorPreset> presets = new ArrayList<>();
        for (AvatarColor ac : AvatarColor.values()) {
            presets.add(new ColorPicker.ColorPreset(ac.color, ac.name));
        }
        return presets;
    }

    /**
     * Scans the constants for a matching index; an index outside 0 to 6, such as -1 or 7, falls
     * back to BLUE.
     */
    public static AvatarColor from(int index) {
        AvatarColor color = BLUE;

        for (AvatarColor ac : AvatarColor.values()) {
            if (ac.getIndex() == index) {
                color = ac;
                break;
            }
        }
        return color;
    }

    /**
     * The match is exact and case-sensitive, so "#df0b92" or any custom color gives the BLUE
     * fallback.
     */
    public static AvatarColor from(String hex) {
        AvatarColor color = BLUE;

        for (AvatarColor ac : AvatarColor.values()) {
            if (ac.getColor().equals(hex)) {
                color = ac;
                break;
            }
        }
        return color;
    }

    /**
     * Upper-cases the text and takes its first char code mod 7; "alice" gives 'A' = 65 and 65 % 7
     * = 2, so CERULEAN. Empty text throws StringIndexOutOfBoundsException.
     */
    public static AvatarColor random(String text) {
        return AvatarColor.from(text.toUpperCase().charAt(0) % 7);
    }
}
