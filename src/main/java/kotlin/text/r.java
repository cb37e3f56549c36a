package kotlin.text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public final class r {
    private static final kotlin.b.d b(MatchResult result) {
        return kotlin.b.f.a(result.start(), result.end());
    }

    private static final i b(Matcher matcher, CharSequence input) {
        if (matcher.matches()) {
            return new j(matcher, input);
        }
        return null;
    }

    // Combines the values of all flags into one bit mask.
    private static final int b(Iterable<? extends e> flags) {
        int mask = 0;
        for (e flag : flags) {
            mask |= flag.getValue();
        }
        return mask;
    }

    public static final int a(Iterable flags) {
        return b(flags);
    }

    public static final kotlin.b.d a(MatchResult result) {
        return b(result);
    }

    public static final i a(Matcher matcher, CharSequence input) {
        return b(matcher, input);
    }

    private static final kotlin.b.d b(MatchResult result, int index) {
        return kotlin.b.f.a(result.start(index), result.end(index));
    }

    public static final kotlin.b.d a(MatchResult result, int index) {
        return b(result, index);
    }

    private static final i b(Matcher matcher, int index, CharSequence input) {
        if (matcher.find(index)) {
            return new j(matcher, input);
        }
        return null;
    }

    public static final i a(Matcher matcher, int index, CharSequence input) {
        return b(matcher, index, input);
    }
}
