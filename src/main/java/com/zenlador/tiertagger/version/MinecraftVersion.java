package com.zenlador.tiertagger.version;

import java.util.Arrays;

/**
 * A dotted version with an optional pre-release suffix after '-', such as "1.21.4" or
 * "17.0.0-beta.2". Used for Minecraft and Mod Menu versions alike.
 */
public final class MinecraftVersion implements Comparable<MinecraftVersion> {
    private final String text;
    private final int[] releaseParts;
    private final String[] preReleaseParts;

    private MinecraftVersion(String text, int[] releaseParts, String[] preReleaseParts) {
        this.text = text;
        this.releaseParts = releaseParts;
        this.preReleaseParts = preReleaseParts;
    }

    public static MinecraftVersion parse(String text) {
        int dash = text.indexOf('-');
        String release = dash < 0 ? text : text.substring(0, dash);
        String[] preRelease = dash < 0 ? new String[0] : text.substring(dash + 1).split("\\.");
        int[] releaseParts = Arrays.stream(release.split("\\.")).mapToInt(Integer::parseInt).toArray();
        return new MinecraftVersion(text, releaseParts, preRelease);
    }

    public boolean isBetweenInclusive(MinecraftVersion minimum, MinecraftVersion maximum) {
        return compareTo(minimum) >= 0 && compareTo(maximum) <= 0;
    }

    /**
     * Numeric parts compare in order, a missing part counting as 0, so "1.21" equals "1.21.0". A
     * pre-release sorts before its release, and pre-releases compare part by part, numbers by value:
     * "17.0.0-beta.2" < "17.0.0-beta.10" < "17.0.0".
     */
    @Override
    public int compareTo(MinecraftVersion other) {
        for (int i = 0; i < Math.max(releaseParts.length, other.releaseParts.length); i++) {
            int difference = Integer.compare(releasePart(i), other.releasePart(i));
            if (difference != 0) {
                return difference;
            }
        }

        boolean release = preReleaseParts.length == 0;
        boolean otherRelease = other.preReleaseParts.length == 0;
        if (release || otherRelease) {
            return Boolean.compare(release, otherRelease);
        }

        for (int i = 0; i < Math.min(preReleaseParts.length, other.preReleaseParts.length); i++) {
            int difference = comparePreReleasePart(preReleaseParts[i], other.preReleaseParts[i]);
            if (difference != 0) {
                return difference;
            }
        }
        return Integer.compare(preReleaseParts.length, other.preReleaseParts.length);
    }

    @Override
    public String toString() {
        return text;
    }

    private int releasePart(int index) {
        return index < releaseParts.length ? releaseParts[index] : 0;
    }

    /**
     * Numbers compare by value and sort before words; words compare as text.
     */
    private static int comparePreReleasePart(String part, String otherPart) {
        boolean numeric = part.chars().allMatch(Character::isDigit);
        boolean otherNumeric = otherPart.chars().allMatch(Character::isDigit);
        if (numeric && otherNumeric) {
            return Long.compare(Long.parseLong(part), Long.parseLong(otherPart));
        }
        if (numeric != otherNumeric) {
            return numeric ? -1 : 1;
        }
        return part.compareTo(otherPart);
    }
}
