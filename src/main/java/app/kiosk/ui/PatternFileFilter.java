package app.kiosk.ui;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class PatternFileFilter implements FileFilter {
    /**
     * The pattern that accepted file names must match.
     */
    public final Pattern pattern;

    /**
     * Constructs the file filter with the given name pattern.
     *
     * @param pattern the name pattern to match
     */
    public PatternFileFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean accept(File file) {
        // matches() requires the whole file name, without its directory, to match. For example,
        // "log\d+" accepts "log12" but not "log12.txt".
        return pattern.matcher(file.getName()).matches();
    }
}
