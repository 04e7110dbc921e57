/*
 * Turns MiniMessage markup into item text. createSingle parses one line. createLore parses a
 * block, cuts it into styled plain-text runs and word-wraps them into lines, either at 32
 * characters or at the tag-stripped length of a reference string. Every line is a gray, non-italic
 * parent with the runs as its children, so each run keeps its own colour and decorations.
 */
package me.valravan.fluxapi.util.itemdesign;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

// Builds item names and lore from MiniMessage text; <br> breaks a line, long lines are word-wrapped
public final class LoreDesigner {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final int DEFAULT_WIDTH = 32;

    /**
     * A piece of plain text together with the full style it takes from its parents.
     */
    private record Run(String text, Style style) {}

    private LoreDesigner() {}

    public static Component createSingle(String text) {
        return MINI_MESSAGE.deserialize(text).decoration(TextDecoration.ITALIC, false);
    }

    public static List<Component> createLore(String text) {
        return wrap(text, DEFAULT_WIDTH, NamedTextColor.GRAY);
    }

    public static List<Component> createLore(String text, String widthReference) {
        return createLore(text, widthReference, NamedTextColor.GRAY);
    }

    // The lines are wrapped to the visible width of widthReference
    public static List<Component> createLore(String text, String widthReference, TextColor defaultColor) {
        // Example: the reference "<gold>Sword of Flames</gold>" strips to 15 characters, so lines
        // wrap at about 15.
        return wrap(text, MINI_MESSAGE.stripTags(widthReference).length(), defaultColor);
    }

    private static List<Component> wrap(String text, int width, TextColor color) {
        // Null text gives no lines, while empty text gives a single empty line.
        if (text == null) return new ArrayList<>();
        List<Run> runs = new ArrayList<>();
        flatten(MINI_MESSAGE.deserialize(text), Style.empty(), runs);

        List<Component> lore = new ArrayList<>();
        List<Run> line = new ArrayList<>();
        int length = 0;
        for (Run run : runs) {
            // A <br> tag arrives as a newline in the text; limit -1 keeps trailing empty parts, so
            // a break at the end still closes the line.
            String[] parts = run.text().split("\n", -1);
            for (int i = 0; i < parts.length; i++) {
                // Each newline closes the current line even when it is empty, so two breaks in a
                // row give a blank line.
                if (i > 0) {
                    lore.add(buildLine(line, color));
                    length = 0;
                }
                // The lookbehind splits after each space and keeps the space on the word: "a big
                // cat" gives "a ", "big " and "cat".
                for (String word : parts[i].split("(?<= )")) {
                    // A word wraps only when the line already holds text, so a word longer than
                    // the width gets a line of its own. Its trailing space does not count: at
                    // width 10, "a big " (6) plus "cattle" (6) makes 12, so "cattle" starts a new
                    // line.
                    if (length > 0 && length + word.stripTrailing().length() > width) {
                        lore.add(buildLine(line, color));
                        length = 0;
                    }
                    // Empty pieces, such as those from an empty run, add nothing to the line.
                    if (word.isEmpty()) continue;
                    // Neighbouring words with the same style are merged into one run, which keeps
                    // the number of child components low.
                    if (!line.isEmpty() && line.getLast().style().equals(run.style())) {
                        line.add(new Run(line.removeLast().text() + word, run.style()));
                    } else {
                        line.add(new Run(word, run.style()));
                    }
                    // The trailing space is counted here, so a following word has to fit after it.
                    length += word.length();
                }
            }
        }
        // The last line is always added, even when it is empty.
        lore.add(buildLine(line, color));
        return lore;
    }

    // Cuts the parsed text into runs of plain text with their full style, so colours survive the wrapping
    private static void flatten(Component component, Style parent, List<Run> runs) {
        // In the merge, the child's own style settings win over the ones it inherits.
        Style style = parent.merge(component.style());
        // Only text components give runs; other kinds of component contribute only through their
        // children.
        if (component instanceof TextComponent text) runs.add(new Run(text.content(), style));
        for (Component child : component.children()) flatten(child, style, runs);
    }

    private static Component buildLine(List<Run> line, TextColor color) {
        // The parent's colour applies only to runs that have no colour of their own.
        TextComponent.Builder builder = Component.text().color(color).decoration(TextDecoration.ITALIC, false);
        for (int i = 0; i < line.size(); i++) {
            Run run = line.get(i);
            // Only the last run loses its trailing space, which is the space left behind by the
            // split at a wrap.
            builder.append(Component.text(i == line.size() - 1 ? run.text().stripTrailing() : run.text(), run.style()));
        }
        // Clears the shared buffer so the next line starts empty.
        line.clear();
        return builder.build();
    }
}
