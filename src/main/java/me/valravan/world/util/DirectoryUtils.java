package me.valravan.world.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Utility methods for filesystem operations.
 */
public final class DirectoryUtils {

    private DirectoryUtils() {
        // NO INSTANTIATION
    }

    /**
     * Lists all direct child directories of a parent path.
     *
     * @param parent The directory to search.
     * @return List of subdirectories (never null).
     */
    public static List<Path> getSubDirectories(Path parent) {
        // Files.list is lazy and keeps a directory handle open, so the stream is closed here; only
        // direct children are returned, not deeper levels.
        try (Stream<Path> stream = Files.list(parent)) {
            return stream.filter(Files::isDirectory).toList();
        } catch (IOException e) {
            throw new RuntimeException("Failed to list directories in " + parent, e);
        }
    }

    /**
     * Recursively deletes a directory and all its contents.
     *
     * @param path The directory to delete.
     */
    public static void deleteRecursively(Path path) {
        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse order puts every entry before its parent, e.g. "a/b/c" before "a/b" before
            // "a", so each directory is already empty when it is deleted.
            walk.sorted(Comparator.reverseOrder())
                    .forEach(p -> {
                        try {
                            Files.deleteIfExists(p);
                        } catch (IOException e) {
                            // forEach cannot throw checked exceptions, so the first failure is
                            // wrapped and stops the remaining deletions.
                            throw new RuntimeException("Failed deleting: " + p, e);
                        }
                    });
        } catch (IOException e) {
            throw new RuntimeException("Failed walking directory: " + path, e);
        }
    }
}
