/*
 * Turns a player, a profile object or raw display text into one player name for lookups. A raw
 * string is first normalized. It is then tried against the online player list, then TierCache and
 * SpecialRoles, then its separator-split segments, then its username-shaped tokens. If none of
 * these match, the normalized string itself is returned. Profile names are read reflectively,
 * first through getName and then through a declared name field.
 */
package com.zenlador.tiertagger.client.util;

import com.zenlador.tiertagger.cache.TierCache;
import com.zenlador.tiertagger.config.SpecialRoles;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

@Environment(EnvType.CLIENT)
public final class PlayerNameResolver {
    /**
     * Removes a section sign followed by a color or style code in either case. For example,
     * "§aSteve" becomes "Steve".
     */
    private static final Pattern LEGACY_FORMATTING_PATTERN = Pattern.compile("§[0-9A-FK-ORa-fk-or]");
    /**
     * Matches a run of 1 to 16 letters, digits or underscores that does not touch another such
     * character, so "[VIP] Steve" yields "VIP" and "Steve".
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("(?<![A-Za-z0-9_])([A-Za-z0-9_]{1,16})(?![A-Za-z0-9_])");
    private static final Pattern SEGMENT_SEPARATOR_PATTERN = Pattern.compile("\\s*[|»•·]\\s*");

    private PlayerNameResolver() {
    }

    public static String resolvePlayerName(class_1657 player) {
        // Returns null only when the profile is missing. An unreadable profile name falls back to
        // the method_5477 text.
        if (player == null || player.method_7334() == null) {
            return null;
        }

        String profileName = resolveProfileName(player.method_7334());
        return profileName != null ? profileName : resolvePlayerName(player.method_5477());
    }

    public static String resolveProfileName(Object profile) {
        if (profile == null) {
            return null;
        }

        // Any failure here, or a non-String result, moves on to the field lookup.
        try {
            Method getNameMethod = profile.getClass().getMethod("getName");
            Object name = getNameMethod.invoke(profile);
            if (name instanceof String nameString) {
                return normalize(nameString);
            }
        } catch (Throwable ignored) {
            // Fall through to field access.
        }

        try {
            // getDeclaredField searches only the profile's own class, not its superclasses. Any
            // failure here yields null.
            Field nameField = profile.getClass().getDeclaredField("name");
            nameField.setAccessible(true);
            Object name = nameField.get(profile);
            if (name instanceof String nameString) {
                return normalize(nameString);
            }
        } catch (Throwable ignored) {
            return null;
        }

        return null;
    }

    public static String resolvePlayerName(class_2561 text) {
        return text == null ? null : resolvePlayerName(text.getString());
    }

    public static String resolvePlayerName(String rawValue) {
        String normalized = normalize(rawValue);
        if (normalized == null) {
            return null;
        }

        // Online players are checked before the caches, and the whole string is checked before any
        // part of it.
        String onlineMatch = resolveAgainstOnlinePlayers(normalized);
        if (onlineMatch != null) {
            return onlineMatch;
        }

        if (isKnownLookupTarget(normalized)) {
            return normalized;
        }

        String segmentedMatch = resolveFromSegments(normalized);
        if (segmentedMatch != null) {
            return segmentedMatch;
        }

        String tokenMatch = resolveFromKnownTokens(normalized);
        if (tokenMatch != null) {
            return tokenMatch;
        }

        return normalized;
    }

    private static String resolveFromSegments(String normalized) {
        String[] segments = SEGMENT_SEPARATOR_PATTERN.split(normalized);
        if (segments.length <= 1) {
            return null;
        }

        // Walks the segments from last to first, so "[VIP] Steve | Guild" tries "Guild" before
        // "[VIP] Steve". Segments are not split further.
        for (int i = segments.length - 1; i >= 0; i--) {
            String segment = normalize(segments[i]);
            if (segment == null || segment.equals(normalized)) {
                continue;
            }

            String onlineMatch = resolveAgainstOnlinePlayers(segment);
            if (onlineMatch != null) {
                return onlineMatch;
            }

            if (isKnownLookupTarget(segment)) {
                return segment;
            }

            String tokenMatch = resolveFromKnownTokens(segment);
            if (tokenMatch != null) {
                return tokenMatch;
            }
        }

        return null;
    }

    private static String resolveFromKnownTokens(String normalized) {
        Matcher matcher = USERNAME_PATTERN.matcher(normalized);
        String lastKnownMatch = null;
        // Keeps the last known token, so "[VIP] Steve" with both tokens known returns "Steve".
        while (matcher.find()) {
            String token = matcher.group(1);
            if (isKnownLookupTarget(token)) {
                lastKnownMatch = token;
            }
        }
        return lastKnownMatch;
    }

    private static String resolveAgainstOnlinePlayers(String normalized) {
        class_634 networkHandler = class_310.method_1551().method_1562();
        if (networkHandler == null) {
            return null;
        }

        LinkedHashSet<String> containedMatches = new LinkedHashSet<>();
        for (class_640 entry : networkHandler.method_2880()) {
            String profileName = resolveProfileName(entry.method_2966());
            if (profileName == null) {
                continue;
            }

            // Equality with the profile name or display name ignores case and returns at once,
            // ahead of any partial match.
            if (normalized.equalsIgnoreCase(profileName)) {
                return profileName;
            }

            class_2561 displayName = entry.method_2971();
            if (displayName != null) {
                String normalizedDisplayName = normalize(displayName.getString());
                if (normalized.equalsIgnoreCase(normalizedDisplayName)) {
                    return profileName;
                }
            }

            if (containsWholeName(normalized, profileName)) {
                containedMatches.add(profileName);
            }
        }

        // A contained name counts only if exactly one distinct player matches. "Steve and Alex"
        // with both online gives two matches and so null.
        return containedMatches.size() == 1 ? containedMatches.iterator().next() : null;
    }

    private static boolean isKnownLookupTarget(String candidate) {
        return TierCache.hasPlayer(candidate) || SpecialRoles.hasRole(candidate);
    }

    private static boolean containsWholeName(String haystack, String needle) {
        String lowerHaystack = haystack.toLowerCase(Locale.ROOT);
        String lowerNeedle = needle.toLowerCase(Locale.ROOT);
        int fromIndex = 0;

        while (true) {
            int index = lowerHaystack.indexOf(lowerNeedle, fromIndex);
            if (index < 0) {
                return false;
            }

            int endIndex = index + lowerNeedle.length();
            // Boundaries use isUsernameChar on the original string, so "xSteve" does not contain
            // "Steve" but "[Steve]" does.
            boolean validStart = index == 0 || !isUsernameChar(haystack.charAt(index - 1));
            boolean validEnd = endIndex >= haystack.length() || !isUsernameChar(haystack.charAt(endIndex));
            if (validStart && validEnd) {
                return true;
            }

            // Restarts one character past the last hit, so a later occurrence can still qualify.
            fromIndex = index + 1;
        }
    }

    private static boolean isUsernameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private static String normalize(String value) {
        if (value == null) {
            return null;
        }

        // For example, " §aFoo   Bar " becomes "Foo Bar". A result that is blank after cleaning
        // becomes null.
        String cleaned = LEGACY_FORMATTING_PATTERN.matcher(value).replaceAll("").trim().replaceAll("\\s+", " ");
        return cleaned.isBlank() ? null : cleaned;
    }
}
